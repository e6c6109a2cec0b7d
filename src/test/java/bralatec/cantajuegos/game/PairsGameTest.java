/*
 * Drives PairsGameActivity under Robolectric and checks the state it keeps in private fields
 * (cards, matches, turns), which the tests read and set by reflection. The play method builds an
 * activity, chooses a level on the spinner and presses play. Each test then clicks card views
 * whose id is column*100+row. face reads which drawable resource a card's background was created
 * from, so a turned card can be told from one showing wall. The tests cover the dealt grid, the
 * "Intentos" counter, hiding found pairs, turning back misses, the best easy score kept in
 * Preferences, the end dialog with the result it sets, and the back dialog.
 */
package bralatec.cantajuegos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bralatec.cantajuegos.AppTest;
import bralatec.cantajuegos.CantajuegosApplication;
import bralatec.cantajuegos.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PairsGameTest extends AppTest {

    /**
     * The field is always looked up on PairsGameActivity, whatever the target's class.
     * setAccessible lets a test read private state, and callers cast the boxed value it returns.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = PairsGameActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Field.setInt throws IllegalArgumentException unless the named field is a primitive that an
     * int widens to.
     */
    private static void set(Object target, String name, int value) throws Exception {
        Field field = PairsGameActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(target, value);
    }

    private static PairsGameActivity play(int level) {
        PairsGameActivity activity = Robolectric.buildActivity(PairsGameActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.level_spinner)).setSelection(level);
        // Running what the main looper has queued over the next 100 ms lets the spinner selection
        // settle before play_button is clicked. Otherwise the board could be dealt for the default
        // level.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.play_button).performClick();
        return activity;
    }

    private static String tries(Activity activity) {
        return ((TextView) activity.findViewById(R.id.try_text)).getText().toString();
    }

    /**
     * Robolectric's shadow gives the resource id the background drawable was created from, so a
     * value of R.drawable.wall means the card is face down.
     */
    private static int face(View card) {
        return shadowOf(card.getBackground()).getCreatedFromResId();
    }

    /** Two cells {column, row} holding the same image when same is true, else two different ones; neither shows avoid. */
    private static int[][] cells(int[][] cards, boolean same, int avoid) {
        // cards is indexed [column][row], with cards.length columns. Each linear index is split
        // into column a % columns and row a / columns; with 4 columns, a = 6 gives {2, 1}.
        // Starting b above a tries each unordered pair of cells once and never pairs a cell with
        // itself. The grid must be non-empty and rectangular.
        for (int a = 0; a < cards.length * cards[0].length; a++) {
            for (int b = a + 1; b < cards.length * cards[0].length; b++) {
                int[] first = {a % cards.length, a / cards.length};
                int[] second = {b % cards.length, b / cards.length};
                int image = cards[first[0]][first[1]];
                // The first pair whose images are equal (or differ, as asked) and where neither is
                // avoid wins. Passing -1 as avoid excludes nothing, since images index an array in
                // the deal test and so are never negative.
                if ((image == cards[second[0]][second[1]]) == same && image != avoid && cards[second[0]][second[1]] != avoid) {
                    return new int[][] {first, second};
                }
            }
        }
        throw new AssertionError();
    }

    private static View card(Activity activity, int[] cell) {
        // The view id rebuilds column*100+row, so cell {2, 3} is view 203.
        return activity.findViewById(cell[0] * 100 + cell[1]);
    }

    @Test
    public void levelsDealTheirRowsWithEachImageTwice() throws Exception {
        // Level 0 deals 4 rows, level 1 deals 5 and level 2 deals 6, each 4 cards wide. That gives
        // rows*2 images to find twice each; at level 1 this is 20 cards and 10 images. An image id
        // at or above rows*2 would fail here with an index error.
        int[] rows = {4, 5, 6};
        for (int level = 0; level < rows.length; level++) {
            PairsGameActivity activity = play(level);
            TableLayout table = activity.findViewById(R.id.table_layout);
            assertEquals(rows[level], table.getChildCount());
            assertEquals(4, ((TableRow) table.getChildAt(0)).getChildCount());
            assertEquals(View.GONE, activity.findViewById(R.id.level_layout).getVisibility());
            assertEquals("Intentos: 0", tries(activity));
            int[] count = new int[rows[level] * 2];
            for (int[] column : (int[][]) field(activity, "cards")) {
                for (int image : column) {
                    count[image]++;
                }
            }
            for (int c : count) {
                assertEquals(2, c);
            }
        }
    }

    @Test
    public void everyImageCanBeDealtToTheFirstCard() throws Exception {
        PairsGameActivity activity = play(0);
        // loadCards is called on the same activity again and again, so the deal can be sampled
        // without building new activities.
        Method deal = PairsGameActivity.class.getDeclaredMethod("loadCards");
        deal.setAccessible(true);
        Set<Integer> first = new HashSet<>();
        // After 200 deals every one of the easy level's 8 images must have landed on cell [0][0]
        // at least once. If each were equally likely, one image would be missed with chance
        // (7/8)^200, about 2.5e-12.
        for (int i = 0; i < 200; i++) {
            deal.invoke(activity);
            first.add(((int[][]) field(activity, "cards"))[0][0]);
        }
        assertEquals(8, first.size());
    }

    @Test
    public void turnsHideAPairAndTurnBackAMiss() throws Exception {
        PairsGameActivity activity = play(0);
        int[][] cards = (int[][]) field(activity, "cards");
        // The miss cells avoid the pair's image, so they stay in play after the pair is hidden.
        int[][] pair = cells(cards, true, -1);
        int[][] miss = cells(cards, false, cards[pair[0][0]][pair[0][1]]);
        View first = card(activity, pair[0]);
        View second = card(activity, pair[1]);
        first.performClick();
        // A second tap on the card already turned does not complete a turn, so the count stays at
        // 0.
        first.performClick();
        assertEquals("Intentos: 0", tries(activity));
        second.performClick();
        assertEquals("Intentos: 1", tries(activity));
        // This tap comes while the found pair is still shown and adds no try. The same card is
        // tapped again below to start the next turn.
        card(activity, miss[0]).performClick();
        assertEquals("Intentos: 1", tries(activity));
        // Found cards become INVISIBLE rather than GONE, which keeps their place in the table so
        // the other cards do not move.
        waitFor(() -> second.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, first.getVisibility());

        View third = card(activity, miss[0]);
        View fourth = card(activity, miss[1]);
        third.performClick();
        fourth.performClick();
        settle(activity);
        // While a miss is face up, both cards show a face other than wall and the two faces
        // differ.
        assertTrue(face(third) != R.drawable.wall && face(fourth) != face(third));
        // After a miss both cards return to wall but stay VISIBLE, and the miss still counts as
        // the second try.
        waitFor(() -> face(third) == R.drawable.wall);
        assertEquals(R.drawable.wall, face(fourth));
        assertEquals(View.VISIBLE, third.getVisibility());
        assertEquals("Intentos: 2", tries(activity));
    }

    /** Plays the easy level down to its last pair, found at the given turn. */
    private static PairsGameActivity finish(int turns) throws Exception {
        PairsGameActivity activity = play(0);
        set(activity, "matches", 7);
        set(activity, "turns", turns - 1);
        // With matches at 7 of the easy level's 8 pairs and turns one below the wanted count, this
        // pair is the last one. The game then ends with exactly that many tries; finish(9) sets 8,
        // and the final turn makes 9.
        int[][] pair = cells((int[][]) field(activity, "cards"), true, -1);
        // Keeping the dialog shown before lets the wait skip an end dialog left by an earlier
        // finish call in the same test.
        Dialog before = ShadowDialog.getLatestDialog();
        card(activity, pair[0]).performClick();
        card(activity, pair[1]).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof NotificationDialog);
        return activity;
    }

    @Test
    public void theLastPairKeepsTheBestScoreAndTheEndDialogCloses() throws Exception {
        // The easy score persists across the three games and keeps the lowest tries. It is 9 after
        // the first game, stays 9 after 12 (whose dialog has no record line), and drops to 8.
        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        PairsGameActivity activity = finish(9);
        assertEquals(9, preferences.getMemoryScoreEasy());
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("Nivel Fácil superado", ((TextView) end.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Lo has conseguido en 9 intentos\n¡Nuevo récord!", ((TextView) end.findViewById(R.id.alertBody)).getText().toString());
        end.findViewById(R.id.continueButton).performClick();
        // Idling runs what the continue click queued, so finishing and the result are in place
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // For this first, record-setting game the result intent carries 1 in EXTRA_NOTIFICATION.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(CantajuegosApplication.EXTRA_NOTIFICATION, -1));

        finish(12);
        assertEquals(9, preferences.getMemoryScoreEasy());
        assertEquals("Lo has conseguido en 12 intentos", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertBody)).getText().toString());
        finish(8);
        assertEquals(8, preferences.getMemoryScoreEasy());
    }

    @Test
    public void backAsksBeforeLeaving() {
        PairsGameActivity activity = play(0);
        activity.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave instanceof BackDialog);
        // Continue dismisses the back dialog and keeps the game. A second back press followed by
        // exit finishes the activity.
        leave.findViewById(R.id.continueButton).performClick();
        assertFalse(leave.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
