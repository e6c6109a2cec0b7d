/*
 * Drives PuzzleGameActivity under Robolectric and checks the Puzzle board it keeps in the private
 * field myPuzzle, which the tests read and replace by reflection. The open method builds the
 * activity and chooses a level but does not press play, so a test first sees the sorted board.
 * Pieces are views whose id is size*row+column. The tests cover board sizes per level, the shuffle
 * on play, sliding a piece beside the blank, the tries counter, the best easy 3x3 score with the
 * result sent on solving, Puzzle's own move rules, and the back dialog.
 */
package bralatec.cantajuegos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PuzzleGameTest extends AppTest {

    private static PuzzleGameActivity open(int level) {
        PuzzleGameActivity activity = Robolectric.buildActivity(PuzzleGameActivity.class).setup().get();
        // The looper is idled once after setup and again after the selection, so the board for the
        // chosen level is laid out before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Spinner) activity.findViewById(R.id.level_spinner)).setSelection(level);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * The Field itself is returned, not its value, so solve can also put a board of its own into
     * the activity.
     */
    private static Field puzzle() throws Exception {
        Field field = PuzzleGameActivity.class.getDeclaredField("myPuzzle");
        field.setAccessible(true);
        return field;
    }

    private static String tries(Activity activity) {
        return ((TextView) activity.findViewById(R.id.try_text)).getText().toString();
    }

    /**
     * A piece's view id is size*row+column; on a 3x3 board, row 1, column 1 is view 4.
     */
    private static Drawable face(Activity activity, int row, int column, int size) {
        return activity.findViewById(size * row + column).getBackground();
    }

    @Test
    public void levelsShowTheSortedBoardAndPlayShufflesIt() throws Exception {
        PuzzleGameActivity activity = open(0);
        TableLayout table = activity.findViewById(R.id.table_layout);
        assertEquals(3, table.getChildCount());
        assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
        // Before play the board is sorted: the middle cell shows piece5_3, the blank sits at
        // [2][2] and pieces do not respond to taps.
        assertEquals(R.drawable.piece5_3, shadowOf(face(activity, 1, 1, 3)).getCreatedFromResId());
        assertTrue(((Puzzle) puzzle().get(activity)).getTablero()[2][2].isHueco());
        assertFalse(activity.findViewById(0).isClickable());

        activity = open(1);
        table = activity.findViewById(R.id.table_layout);
        assertEquals(4, table.getChildCount());
        assertEquals(4, ((TableRow) table.getChildAt(3)).getChildCount());
        activity.findViewById(R.id.play_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.level_layout).getVisibility());
        assertEquals("Intentos: 0", tries(activity));
        // On the 4x4 level, play must leave at least 8 pieces out of place and make the pieces
        // tappable; view 15 is the bottom-right cell, 4*3+3.
        assertTrue(((Puzzle) puzzle().get(activity)).unsortedPieces() >= 8);
        assertTrue(activity.findViewById(15).isClickable());
    }

    @Test
    public void aTapNextToTheBlankMovesThePiece() throws Exception {
        PuzzleGameActivity activity = open(0);
        activity.findViewById(R.id.play_button).performClick();
        Puzzle board = (Puzzle) puzzle().get(activity);
        Pair<Integer> blank = board.getBlankPosition();
        // row is the cell just above the blank, or just below when the blank is on the top row.
        // far always differs from the blank's row, and the column is shifted by one modulo 3. The
        // tapped cell is therefore never beside the blank; a blank at (1, 2), for example, gives
        // view 3*2+0 = 6.
        int row = blank.getRow() == 0 ? 1 : blank.getRow() - 1;
        int far = blank.getRow() == 2 ? 0 : 2;
        // The drawables are taken before the move so the test can check that the move swaps them:
        // the piece's image goes to the blank's old cell and the hole's image moves up or down.
        Drawable piece = face(activity, row, blank.getColumn(), 3);
        Drawable hole = face(activity, blank.getRow(), blank.getColumn(), 3);

        activity.findViewById(3 * far + (blank.getColumn() + 1) % 3).performClick();
        assertEquals("Intentos: 0", tries(activity));
        // An ignored tap adds no try and leaves the blank where it was.
        assertEquals(blank.getRow(), board.getBlankPosition().getRow());

        activity.findViewById(3 * row + blank.getColumn()).performClick();
        assertEquals("Intentos: 1", tries(activity));
        assertEquals(row, (int) board.getBlankPosition().getRow());
        assertEquals(piece, face(activity, blank.getRow(), blank.getColumn(), 3));
        assertEquals(hole, face(activity, row, blank.getColumn(), 3));
    }

    /** Plays a 3x3 board that is one move from solved, and solves it. */
    private static PuzzleGameActivity solve() throws Exception {
        PuzzleGameActivity activity = open(0);
        activity.findViewById(R.id.play_button).performClick();
        // A fresh Puzzle built from a copy of the game's images starts sorted. Moving the blank
        // from (2, 2) to (2, 1) leaves it one slide from solved.
        Puzzle board = new Puzzle(activity, 3, 3, new ArrayList<>(((Puzzle) puzzle().get(activity)).getListaImagenes()));
        board.moveBlank(2, 2, 2, 1);
        puzzle().set(activity, board);
        // newGame is called after the field is replaced, so the game that follows uses this board.
        // Tapping view 8, cell (2, 2), then solves it in one try.
        Method newGame = PuzzleGameActivity.class.getDeclaredMethod("newGame");
        newGame.setAccessible(true);
        newGame.invoke(activity);
        activity.findViewById(8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.continueButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void solvingKeepsTheBestScoreAndReportsANewRecord() throws Exception {
        PuzzleGameActivity first = solve();
        // The first solve stores 1 as the easy 3x3 best and reports 1 in EXTRA_NOTIFICATION. A
        // second solve in one try only ties that best and reports 0.
        assertEquals(1, Preferences.getInstance(RuntimeEnvironment.getApplication()).getPuzzleScoreEasy3x3());
        assertEquals(1, shadowOf(first).getResultIntent().getIntExtra(CantajuegosApplication.EXTRA_NOTIFICATION, -1));
        assertEquals(0, shadowOf(solve()).getResultIntent().getIntExtra(CantajuegosApplication.EXTRA_NOTIFICATION, -1));
    }

    @Test
    public void theBlankMovesOnlyToAnAdjacentCell() {
        // All nine pieces share the same image and no context is given, yet the board still tracks
        // order.
        ArrayList<Drawable> images = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            images.add(RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.piece1_3));
        }
        Puzzle board = new Puzzle(null, 3, 3, images);
        assertTrue(board.isResolved());
        // Rejected moves: a diagonal step, a target outside the 3x3 board, and a source cell that
        // is not the blank.
        assertFalse(board.moveBlank(2, 2, 1, 1));
        assertFalse(board.moveBlank(2, 2, 3, 2));
        assertFalse(board.moveBlank(1, 1, 1, 2));
        assertTrue(board.moveBlank(2, 2, 1, 2));
        assertEquals(1, (int) board.getBlankPosition().getRow());
        // One slide leaves two pieces out of place (the blank and the piece it swapped with), even
        // though every image is alike. Sliding back restores the solved board.
        assertEquals(2, board.unsortedPieces());
        assertFalse(board.isResolved());
        assertTrue(board.moveBlank(1, 2, 2, 2));
        assertTrue(board.isResolved());
    }

    @Test
    public void backAsksBeforeLeaving() {
        PuzzleGameActivity activity = open(0);
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
