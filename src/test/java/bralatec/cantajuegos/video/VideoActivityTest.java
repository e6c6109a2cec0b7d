/*
 * Opens VideoActivity under Robolectric with an intent carrying a video id, title and YouTube URL,
 * after optionally registering the YouTube package with the shadow package manager. The activity's
 * player comes from YouTubePlayerSupportFragment, whose Player records the video loaded, whether
 * it plays, and full screen. The tests read these through activity.mPlayer. They cover the title
 * and up button, the id taken from the URL, share, full screen, home and back handling, the back
 * button, the dialog shown when YouTube is missing and the dialog shown when the player fails.
 */
package bralatec.cantajuegos.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import bralatec.cantajuegos.AppTest;
import bralatec.cantajuegos.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class VideoActivityTest extends AppTest {

    private VideoActivity open(boolean youtubeInstalled) {
        if (youtubeInstalled) {
            // Registering this package makes the app see YouTube as installed; open(false) skips
            // it to reach the no_youtube_app dialog.
            PackageInfo youtube = new PackageInfo();
            youtube.packageName = "com.google.android.youtube";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        }
        // videoID is "v1" while the URL's v parameter is "abc123". The test expects abc123 to be
        // loaded, so the played id comes from the URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoID", "v1")
                .putExtra("videoTitle", "Las vocales")
                .putExtra("videoUrl", "https://www.youtube.com/watch?v=abc123");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @After
    public void playerWorks() {
        // initializationFailure is static and shared by every test, so it is cleared after each
        // one to keep a failure from reaching the next test.
        YouTubePlayerSupportFragment.initializationFailure = null;
    }

    @Test
    public void showsTheTitleAndPlaysTheIdAfterV() {
        VideoActivity activity = open(true);
        assertEquals("Cantajuegos", activity.getTitle());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Las vocales", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentz) instanceof YouTubePlayerSupportFragment);
        assertEquals("abc123", ((YouTubePlayerSupportFragment.Player) activity.mPlayer).videoId);
    }

    @Test
    public void shareFullScreenHomeAndBack() {
        VideoActivity activity = open(true);
        YouTubePlayerSupportFragment.Player player = (YouTubePlayerSupportFragment.Player) activity.mPlayer;
        // Sharing pauses the player, which loadVideo had set playing. It starts a chooser around
        // an ACTION_SEND whose text joins the store link, the title and the video URL with " - ".
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertFalse(player.playing);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=bralatec.cantajuegos - Las vocales - https://www.youtube.com/watch?v=abc123",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_full));
        assertTrue(player.fullscreen);
        // While in full screen, home only leaves full screen and the activity stays open.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(player.fullscreen);
        assertFalse(activity.isFinishing());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_full));
        // Back behaves the same: the first press leaves full screen, and only the second finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(player.fullscreen);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackButtonCloses() {
        VideoActivity activity = open(true);
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutYoutubeOkOpensItsStorePageAndCloses() {
        VideoActivity activity = open(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_youtube_app), shadowOf(dialog).getMessage());
        // OK on the missing-YouTube dialog opens the YouTube store page through a market: URI and
        // finishes the activity. Idling lets the queued work run before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlayerThatFailsShowsTheNoInternetDialog() {
        // The failure is set before open so that initialize reports it to the activity, which
        // shows the no-internet message.
        YouTubePlayerSupportFragment.initializationFailure = YouTubeInitializationResult.NETWORK_ERROR;
        VideoActivity activity = open(true);
        assertEquals(activity.getString(R.string.text_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
