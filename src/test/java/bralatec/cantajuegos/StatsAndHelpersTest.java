/*
 * Covers the stats dialog opened from the list, the online check and the progress dialog helper.
 * Scores and solved animals are written to Preferences before entering, so the dialog shows them
 * when it opens. The network and progress tests use only the application context or a bare
 * activity.
 */
package bralatec.cantajuegos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import bralatec.cantajuegos.game.Preferences;
import bralatec.cantajuegos.game.StatsDialog;
import bralatec.cantajuegos.list.ListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StatsAndHelpersTest extends AppTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric records the resource id a drawable was made from, which tells the plus and less
     * icons apart.
     */
    private static int icon(Dialog dialog, int id) {
        return shadowOf(((ImageButton) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void statsShowTheScoresAndTheSolvedShareAndItsSectionsToggle() throws Exception {
        // Only easy memory and easy 4x4 puzzle get scores, so every other label must show the
        // no-score text.
        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setMemoryScoreEasy(12);
        preferences.setPuzzleScoreEasy4x4(40);
        // Five of the nine animals are solved. 5 of 9 is 55.5%, shown as 55%, so the share is cut
        // down, not rounded.
        for (int i = 1; i <= 5; i++) {
            preferences.setPersonsGameState(true, i);
        }
        ListActivity activity = enter();
        activity.findViewById(R.id.button_stats).performClick();
        Dialog stats = ShadowDialog.getLatestDialog();
        assertTrue(stats instanceof StatsDialog);
        assertEquals("Mejor puntuación: 12", text(stats, R.id.text_easy_puntuation));
        assertEquals("Sin puntuación", text(stats, R.id.text_medium_puntuation));
        assertEquals("Sin puntuación", text(stats, R.id.text_hard_puntuation));
        assertEquals("Sin puntuación", text(stats, R.id.text_3x3_puntuation_easy));
        assertEquals("Mejor puntuación: 40", text(stats, R.id.text_4x4_puntuation_easy));
        assertEquals("Animales acertados: 55%", text(stats, R.id.text_stats_persons));

        // Each row holds a section's header, body and toggle button. The first header tap switches
        // the icon to plus at once, but the body stays visible until settle lets the collapse
        // animation finish. A second tap shows the body again with the less icon.
        for (int[] section : new int[][] {{R.id.memoryHeader, R.id.memoryAlertBody, R.id.memoryAlertButton},
                {R.id.pairsHeader, R.id.pairsAlertBody, R.id.pairsAlertButton}}) {
            View body = stats.findViewById(section[1]);
            stats.findViewById(section[0]).performClick();
            assertEquals(R.drawable.plus, icon(stats, section[2]));
            assertEquals(View.VISIBLE, body.getVisibility());
            settle(stats.getWindow().getDecorView());
            assertEquals(View.GONE, body.getVisibility());
            stats.findViewById(section[0]).performClick();
            assertEquals(R.drawable.less, icon(stats, section[2]));
            assertEquals(View.VISIBLE, body.getVisibility());
        }

        // Both the continue button and back close the dialog. The second opening builds a new
        // dialog, which is why the latest one is fetched again.
        stats.findViewById(R.id.continueButton).performClick();
        assertFalse(stats.isShowing());
        activity.findViewById(R.id.button_stats).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlineOnlyWithAConnectedWifiOrMobileNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each index is one case: wifi connected, mobile connected, both disconnected, and wifi
        // only connecting.
        NetworkInfo.DetailedState[] wifi = {NetworkInfo.DetailedState.CONNECTED, NetworkInfo.DetailedState.DISCONNECTED,
                NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.DetailedState.CONNECTING};
        NetworkInfo.DetailedState[] mobile = {NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.DetailedState.CONNECTED,
                NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED};
        boolean[] online = {true, true, false, false};
        for (int i = 0; i < online.length; i++) {
            // The last argument marks a network as connected only when its state is CONNECTED, so
            // the connecting wifi of case 4 must count as offline.
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    wifi[i], ConnectivityManager.TYPE_WIFI, 0, true, wifi[i] == NetworkInfo.DetailedState.CONNECTED));
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                    mobile[i], ConnectivityManager.TYPE_MOBILE, 0, true, mobile[i] == NetworkInfo.DetailedState.CONNECTED));
            assertEquals(online[i], ConnectionHelper.isInternetOnline(context));
        }
    }

    @Test
    public void progressDialogSpinsAndBackDoesNotCancelIt() throws Exception {
        // A bare Activity is enough, because the helper only needs a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogHelper dialog = ProgressDialogHelper.show(activity, "t", "m", true, true);
        assertTrue(dialog.isShowing());
        // The first child of the content view is the spinner.
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
