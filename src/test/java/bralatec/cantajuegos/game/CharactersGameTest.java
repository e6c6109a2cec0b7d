/*
 * Tests the animal naming game: a grid of nine state icons read from Preferences, the banner
 * switch and the dialog that checks a typed name. Each open puts a fresh Config on the application
 * before building the activity, so the banner flag is set per call. States written to Preferences
 * before open appear in the grid.
 */
package bralatec.cantajuegos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bralatec.cantajuegos.AppTest;
import bralatec.cantajuegos.CantajuegosApplication;
import bralatec.cantajuegos.R;
import bralatec.cantajuegos.model.Config;

import com.appbrain.AppBrainBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CharactersGameTest extends AppTest {

    /**
     * The state icons are in grid order, so index i shows the stored state of animal i + 1.
     */
    private static final int[] STATES = {R.id.character_one_state, R.id.character_two_state, R.id.character_three_state,
            R.id.character_four_state, R.id.character_five_state, R.id.character_six_state, R.id.character_seven_state,
            R.id.character_eight_state, R.id.character_nine_state};

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The config is set before setup because the activity's banner follows it when the views are
     * built.
     */
    private CharactersGameActivity open(boolean banner) {
        Config config = new Config();
        config.setShowBannerAd(banner);
        CantajuegosApplication.getInstance().setConfig(config);
        return Robolectric.buildActivity(CharactersGameActivity.class).setup().get();
    }

    private static void answer(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.personEditText)).setText(name);
        dialog.findViewById(R.id.continueButton).performClick();
    }

    @Test
    public void gridShowsEachAnimalsStateAndTheBannerFollowsTheConfig() {
        // Animal 2 is solved, so index 1 shows the right icon and the other eight show the wrong
        // one.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setPersonsGameState(true, 2);
        CharactersGameActivity activity = open(true);
        for (int i = 0; i < STATES.length; i++) {
            assertEquals(i == 1 ? R.drawable.icono_correcto : R.drawable.icono_incorrecto,
                    image(activity.findViewById(STATES[i])));
        }
        assertTrue(((LinearLayout) activity.findViewById(R.id.bannerAd)).getChildAt(0) instanceof AppBrainBanner);
        assertEquals(View.GONE, open(false).findViewById(R.id.bannerAd).getVisibility());
    }

    @Test
    public void theDialogChecksTheNameAndStoresARightAnswer() {
        CharactersGameActivity activity = open(true);
        // The third animal's dialog shows its picture and a hint with the name's letter count, 5.
        activity.findViewById(R.id.character_three).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CharacterDialog);
        assertEquals(R.drawable.raton216, image(dialog.findViewById(R.id.imagePerson)));
        assertEquals("¿Qué animal es? Tiene 5 letras", ((TextView) dialog.findViewById(R.id.personText)).getText().toString());
        ImageView answer = dialog.findViewById(R.id.personAnswer);

        // An empty name, another animal and the name with a leading space all fail and keep the
        // dialog open, so spaces are not trimmed. Upper case here and lower case below both pass,
        // so case does not matter.
        for (String wrong : new String[] {"", "Ardilla", " ratón"}) {
            answer(dialog, wrong);
            assertEquals(R.drawable.icono_incorrecto, image(answer));
            assertTrue(dialog.isShowing());
        }
        // The state is stored only after a right answer.
        assertFalse(Preferences.getInstance(activity).getPersonsGameState(3));
        answer(dialog, "RATÓN");
        assertEquals(R.drawable.icono_correcto, image(answer));
        assertTrue(Preferences.getInstance(activity).getPersonsGameState(3));

        // Exit closes the dialog, and once the looper runs, the grid icon for animal 3 shows the
        // right answer.
        dialog.findViewById(R.id.exitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.icono_correcto, image(activity.findViewById(R.id.character_three_state)));
    }

    @Test
    public void secondSpellingsAreAccepted() {
        CharactersGameActivity activity = open(true);
        // Spellings without accents are accepted for these three animals. The ninth state being
        // stored shows that the last answer was recorded.
        int[] animals = {R.id.character_three, R.id.character_five, R.id.character_nine};
        String[] names = {"raton", "buho", "hipopotamo"};
        for (int i = 0; i < animals.length; i++) {
            activity.findViewById(animals[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            answer(dialog, names[i]);
            assertEquals(R.drawable.icono_correcto, image(dialog.findViewById(R.id.personAnswer)));
            dialog.findViewById(R.id.exitButton).performClick();
        }
        assertTrue(Preferences.getInstance(activity).getPersonsGameState(9));
    }
}
