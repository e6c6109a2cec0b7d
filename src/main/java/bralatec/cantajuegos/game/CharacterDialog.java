/*
 * Runs one round of a naming quiz: the dialog shows an animal picture, a hint giving the letter
 * count of its name, and an input field, and it checks the typed word when the check button is
 * pressed. The constructor reads the localized names once from string resources, and the code
 * picks the expected name by comparing the drawable id against nine known pictures. A correct
 * answer shows the correct icon, marks the dialog resolved and stores the solved state for the
 * grid position in Preferences. A wrong answer shows the incorrect icon and leaves the dialog open
 * for another try, and only the exit button closes it.
 */
package bralatec.cantajuegos.game;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bralatec.cantajuegos.R;

public class CharacterDialog extends Dialog implements View.OnClickListener
{
    private Button checkButton, exitButton;
    private View layout;
    private ImageView characterPicture, characterIcon;
    private EditText characterInput;
    private TextView personText;
    /**
     * imageId is the drawable shown and also selects which name is expected; imageGridPosition is
     * the 1-based slot key passed on to Preferences.
     */
    private int imageId, imageGridPosition;
    private boolean resolved;
    private Context context;
    /**
     * Localized answers; the names ending in 2 are accepted as alternate answers for the owl,
     * hippo and mouse pictures but are never used for the letter-count hint.
     */
    private String ARDILLA, BALLENA, BUHO, BUHO2, CEBRA, HIPOPOTAMO, HIPOPOTAMO2, KOALA, MARIPOSA, OVEJA, RATON, RATON2;

    public CharacterDialog(Context context, int imageId, int imageGridPosition)
    {
        super(context);

        this.context = context;

        resolved = false;
        this.imageId = imageId;
        this.imageGridPosition = imageGridPosition;

        ARDILLA = context.getString(R.string.animal_ardilla);
        BALLENA = context.getString(R.string.animal_ballena);
        BUHO = context.getString(R.string.animal_buho);
        BUHO2 = context.getString(R.string.animal_buho2);
        CEBRA = context.getString(R.string.animal_cebra);
        HIPOPOTAMO = context.getString(R.string.animal_hipopotamo);
        HIPOPOTAMO2 = context.getString(R.string.animal_hipopotamo2);
        KOALA = context.getString(R.string.animal_koala);
        MARIPOSA = context.getString(R.string.animal_mariposa);
        OVEJA = context.getString(R.string.animal_oveja);
        RATON = context.getString(R.string.animal_raton);
        RATON2 = context.getString(R.string.animal_raton2);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.person_alert_view, null);

        setContentView(layout);

        characterPicture = findViewById(R.id.imagePerson);
        characterPicture.setImageDrawable(context.getResources().getDrawable(this.imageId));

        characterIcon = findViewById(R.id.personAnswer);

        checkButton = findViewById(R.id.continueButton);
        exitButton = findViewById(R.id.exitButton);
        exitButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);

        characterInput = findViewById(R.id.personEditText);

        personText = findViewById(R.id.personText);

        // The hint formats text_person with the length of the primary name, so if a name resource
        // held 5 characters the player would be told the answer has 5 letters. An image id outside
        // the nine listed leaves the hint text as the layout defines it.
        if(this.imageId == R.drawable.ardilla216)
            personText.setText(context.getResources().getString(R.string.text_person, ARDILLA.length()));
        else if(this.imageId == R.drawable.ballena216)
            personText.setText(context.getResources().getString(R.string.text_person, BALLENA.length()));
        else if(this.imageId == R.drawable.buho216)
            personText.setText(context.getResources().getString(R.string.text_person, BUHO.length()));
        else if(this.imageId == R.drawable.cebra216)
            personText.setText(context.getResources().getString(R.string.text_person, CEBRA.length()));
        else if(this.imageId == R.drawable.hipototamo216)
            personText.setText(context.getResources().getString(R.string.text_person, HIPOPOTAMO.length()));
        else if(this.imageId == R.drawable.koala216)
            personText.setText(context.getResources().getString(R.string.text_person, KOALA.length()));
        else if(this.imageId == R.drawable.mariposa216)
            personText.setText(context.getResources().getString(R.string.text_person, MARIPOSA.length()));
        else if(this.imageId == R.drawable.oveja216)
            personText.setText(context.getResources().getString(R.string.text_person, OVEJA.length()));
        else if(this.imageId == R.drawable.raton216)
            personText.setText(context.getResources().getString(R.string.text_person, RATON.length()));

        // Together with the inert exit path of outside taps, this keeps the dialog open until a
        // button is used.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v)
    {
        // Any click that is not the exit button is treated as a check, since these two buttons are
        // the only views this dialog listens to.
        if(v == exitButton)
        {
            cancel();
        }
        else
        {
            String answer = characterInput.getText().toString();
            // Stays false unless one of the branches below finds a match, including when the image
            // id matches none of them.
            boolean result = false;

            if(answer != null)
            {
                // Matching uses equalsIgnoreCase on the raw text, so letter case is ignored but
                // spaces are not trimmed: an answer with a trailing space counts as wrong.
                if(this.imageId == R.drawable.ardilla216)
                {
                    if(!answer.equalsIgnoreCase(ARDILLA))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.ballena216)
                {
                    if(!answer.equalsIgnoreCase(BALLENA))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.buho216)
                {
                    // Two spellings are accepted here: the answer is wrong only when it matches
                    // neither BUHO nor BUHO2.
                    if(!answer.equalsIgnoreCase(BUHO) && !answer.equalsIgnoreCase(BUHO2))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.cebra216)
                {
                    if(!answer.equalsIgnoreCase(CEBRA))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.hipototamo216)
                {
                    if(!answer.equalsIgnoreCase(HIPOPOTAMO) && !answer.equalsIgnoreCase(HIPOPOTAMO2))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.koala216)
                {
                    if(!answer.equalsIgnoreCase(KOALA))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.mariposa216)
                {
                    if(!answer.equalsIgnoreCase(MARIPOSA))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.oveja216)
                {
                    if(!answer.equalsIgnoreCase(OVEJA))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
                else if(this.imageId == R.drawable.raton216)
                {
                    if(!answer.equalsIgnoreCase(RATON) && !answer.equalsIgnoreCase(RATON2))
                        setCharacterIncorrecto();
                    else
                    {
                        setCharacterCorrecto();
                        result = true;
                    }
                }
            }

            // Only a correct answer saves progress; a wrong answer changes nothing but the icon.
            // Once set, resolved is never set back to false within this dialog.
            if(result)
            {
                resolved = true;
                updatePreferences(imageGridPosition);
            }
        }
    }

    /**
     * Both outcomes draw into the same view, so each check replaces the icon left by the previous
     * one.
     */
    private void setCharacterCorrecto()
    {
        characterIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        characterIcon.setVisibility(View.VISIBLE);
    }

    private void setCharacterIncorrecto()
    {
        characterIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));
        characterIcon.setVisibility(View.VISIBLE);
    }

    /**
     * True once any correct answer has been given in this dialog instance.
     */
    public boolean isResolved()
    {
        return resolved;
    }

    /**
     * Writes true for this slot; CharactersGameActivity.setStates reads the same keys, 1 to 9, to
     * draw the solved marks.
     */
    public void updatePreferences(int imageGridPosition)
    {
        Log.e("VALOR", "" + imageGridPosition);
        Preferences.getInstance(context).setPersonsGameState(true, imageGridPosition);
    }
}
