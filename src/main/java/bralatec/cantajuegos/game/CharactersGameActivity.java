/*
 * Hosts the animal guessing grid: each of nine images opens a CharacterDialog with a fixed picture
 * and a slot number from 1 to 9, and nine state icons show which slots Preferences records as
 * solved. setStates reads the stored state for every slot. It runs once at creation and again
 * whenever a dialog is dismissed, so a correct answer saved by the dialog appears on the grid
 * after the dialog closes. The slot numbers used in onClick must stay in step with the ones
 * setStates reads.
 */
package bralatec.cantajuegos.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bralatec.cantajuegos.ActivityHelper;
import bralatec.cantajuegos.CantajuegosApplication;
import bralatec.cantajuegos.R;

public class CharactersGameActivity extends ActivityHelper implements View.OnClickListener
{
    /* Views */
    private ImageView firstCharacter, secondCharacter, thirdCharacter, fourCharacter, fiveCharacter, sixCharacter, sevenCharacter, eightCharacter, nineCharacter;
    /**
     * State icons, paired by name with the character images; slot n in setStates draws into the
     * n-th of these.
     */
    private ImageView firstState, secondState, thirdState, fourState, fiveState, sixState, sevenState, eightState, nineState;
    /**
     * Application context, used for Preferences and resources; dialogs are built with the activity
     * instead, because a dialog window needs an activity token.
     */
    private Context context;
    /**
     * Holds only the most recently opened dialog, so onDestroy can dismiss it.
     */
    private Dialog myDialog;
    /**
     * Counts clicks on the grid images and is reset to 0 each time the activity is created.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_characters_game);

        mConfig = CantajuegosApplication.getInstance().getConfig();

        initializeToolbarWithTitle(getString(R.string.title_animal));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();

        // Game images
        firstCharacter = findViewById(R.id.character_one);
        secondCharacter = findViewById(R.id.character_two);
        thirdCharacter = findViewById(R.id.character_three);
        fourCharacter = findViewById(R.id.character_four);
        fiveCharacter = findViewById(R.id.character_five);
        sixCharacter = findViewById(R.id.character_six);
        sevenCharacter = findViewById(R.id.character_seven);
        eightCharacter = findViewById(R.id.character_eight);
        nineCharacter = findViewById(R.id.character_nine);
        firstCharacter.setOnClickListener(this);
        secondCharacter.setOnClickListener(this);
        thirdCharacter.setOnClickListener(this);
        fourCharacter.setOnClickListener(this);
        fiveCharacter.setOnClickListener(this);
        sixCharacter.setOnClickListener(this);
        sevenCharacter.setOnClickListener(this);
        eightCharacter.setOnClickListener(this);
        nineCharacter.setOnClickListener(this);

        // Indicate if animal is resolved
        firstState = findViewById(R.id.character_one_state);
        secondState = findViewById(R.id.character_two_state);
        thirdState = findViewById(R.id.character_three_state);
        fourState = findViewById(R.id.character_four_state);
        fiveState = findViewById(R.id.character_five_state);
        sixState = findViewById(R.id.character_six_state);
        sevenState = findViewById(R.id.character_seven_state);
        eightState = findViewById(R.id.character_eight_state);
        nineState = findViewById(R.id.character_nine_state);

        // setStates must run after every state view above is found, or the icon updates would hit
        // null views.
        count = 0;

        // Set states
        setStates();

        // Show the ad.
        loadBannerAd();
    }

    /**
     * Each slot gets the correct icon when Preferences reports it solved and the incorrect icon
     * otherwise, so slots that have not been played look the same as failed ones.
     */
    public void setStates()
    {
        // Set the image for each position
        if(Preferences.getInstance(context).getPersonsGameState(1))
            firstState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            firstState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(2))
            secondState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            secondState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(3))
            thirdState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            thirdState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(4))
            fourState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            fourState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(5))
            fiveState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            fiveState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(6))
            sixState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            sixState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(7))
            sevenState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            sevenState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(8))
            eightState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            eightState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));

        if(Preferences.getInstance(context).getPersonsGameState(9))
            nineState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_correcto));
        else
            nineState.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_incorrecto));
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing a dialog that is still open before the activity goes away keeps its window
        // from leaking.
        if (myDialog != null)
            myDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        int pictureId = -1, imageGridPosition = -1;

        count += 1;

        // Maps each grid image to its picture and slot; for example, the fifth image opens the owl
        // picture with slot 5, and a correct answer there turns fiveState into the correct icon.
        if(v == firstCharacter)
        {
            pictureId = R.drawable.ardilla216;
            imageGridPosition = 1;
        }
        else if(v == secondCharacter)
        {
            pictureId = R.drawable.mariposa216;
            imageGridPosition = 2;
        }
        else if(v == thirdCharacter)
        {
            pictureId = R.drawable.raton216;
            imageGridPosition = 3;
        }
        else if(v == fourCharacter)
        {
            pictureId = R.drawable.ballena216;
            imageGridPosition = 4;
        }
        else if(v == fiveCharacter)
        {
            pictureId = R.drawable.buho216;
            imageGridPosition = 5;
        }
        else if(v == sixCharacter)
        {
            pictureId = R.drawable.koala216;
            imageGridPosition = 6;
        }
        else if(v == sevenCharacter)
        {
            pictureId = R.drawable.oveja216;
            imageGridPosition = 7;
        }
        else if(v == eightCharacter)
        {
            pictureId = R.drawable.cebra216;
            imageGridPosition = 8;
        }
        else if(v == nineCharacter)
        {
            pictureId = R.drawable.hipototamo216;
            imageGridPosition = 9;
        }

        // A new dialog is created for every click; the activity itself is passed so the dialog can
        // attach to this window.
        myDialog = new CharacterDialog(CharactersGameActivity.this, pictureId, imageGridPosition);
        myDialog.show();

        // When alert is closed - update states
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                setStates();
            }
        });
    }
}
