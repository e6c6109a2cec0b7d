/*
 * Drives the launcher activity against the served content: the first-run cookies notice, the
 * no-internet dialog, the default config, the drawer and its three rows, song and game taps, and
 * when an interstitial is built on return. AppTest starts each test with a fresh server and
 * cleared singletons, so changes made through serveData or serveConfig last only for that test.
 * They must come before launch or enter, because the config and songs are fetched when the
 * activity starts.
 */
package bralatec.cantajuegos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bralatec.cantajuegos.game.CharactersGameActivity;
import bralatec.cantajuegos.game.PairsGameActivity;
import bralatec.cantajuegos.game.PuzzleGameActivity;
import bralatec.cantajuegos.list.ListActivity;
import bralatec.cantajuegos.model.Video;
import bralatec.cantajuegos.video.VideoActivity;

import com.appbrain.AppBrainBanner;
import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListActivityTest extends AppTest {

    @Test
    public void splashStoresTheConfigAndShowsTheCookiesNoticeOnTheFirstRunOnly() throws Exception {
        // The wait is needed because the config and songs arrive on Retrofit's threads. Until the
        // notice is closed, the enter button stays invisible.
        ListActivity first = launch().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(CantajuegosApplication.getInstance().getConfig().isShowRefCruzada());
        View enter = first.findViewById(R.id.enter_button);
        assertEquals(View.INVISIBLE, enter.getVisibility());
        // Closing with the neutral button records that the first open has passed, which is what
        // lets the second launch skip the notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferencesHelper.getInstance(first).isFirstOpen());
        assertEquals(View.VISIBLE, enter.getVisibility());

        // Resetting the recorded dialogs means a null latest dialog after the second launch proves
        // none was shown, instead of finding the first one again.
        ShadowAlertDialog.reset();
        ListActivity second = launch().get();
        waitFor(() -> second.findViewById(R.id.enter_button).getVisibility() == View.VISIBLE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noSongsOrNoServerShowsTheNoInternetDialogWhoseOkCloses() throws Exception {
        // An empty videos array counts as no songs. The dialog's OK then finishes the activity.
        serveData(data -> data.add("videos", new JsonArray()));
        ListActivity empty = launch().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_no_internet), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());

        ShadowAlertDialog.reset();
        // With the server stopped the calls fail. Only the OK button's presence is checked, and
        // the activity is not finishing since nothing has been pressed.
        server.stop();
        ListActivity offline = launch().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(offline.isFinishing());
    }

    @Test
    public void aFailedConfigCallFallsBackToTheDefaultConfig() throws Exception {
        // Without app_174 the config request fails and the default config is used, which has the
        // cross-promotion flag off. The list then has 4 rows, one fewer than the 5 StartTest
        // counts with the served config.
        serveData(data -> data.getAsJsonObject("apps").remove("app_174"));
        ListActivity activity = enter();
        assertFalse(CantajuegosApplication.getInstance().getConfig().isShowRefCruzada());
        assertEquals(4, ((ListView) activity.findViewById(R.id.video_list)).getAdapter().getCount());
    }

    @Test
    public void enterShowsTheMainViewWithTheDrawerOpenAndTheFallbackBanner() throws Exception {
        ListActivity activity = enter();
        // settle keeps drawing the window so the drawer's opening animation finishes before
        // isDrawerOpen is read.
        settle(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.left_drawer)));
        LinearLayout banner = activity.findViewById(R.id.bannerAd);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AppBrainBanner);
        // Comparing with the flags test below, a non-null interstitial shows the splash ad was
        // requested under the served config.
        assertNotNull(activity.mInterstitialAd);
    }

    @Test
    public void configFlagsSkipTheSplashAdHideTheBannerAndTheMenu() throws Exception {
        // All three flags go off in one served copy, and their effects are checked together: no
        // interstitial, the banner gone and the drawer left closed.
        serveData(data -> {
            com.google.gson.JsonObject config = data.getAsJsonObject("apps").getAsJsonObject("app_174");
            config.addProperty("showSplashAd", false);
            config.addProperty("showBannerAd", false);
            config.addProperty("showMenu", false);
        });
        ListActivity activity = enter();
        settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_splash_view).getVisibility());
        assertNull(activity.mInterstitialAd);
        assertEquals(View.GONE, activity.findViewById(R.id.bannerAd).getVisibility());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.left_drawer)));
    }

    @Test
    public void drawerRowsHomeAndBack() throws Exception {
        ListActivity activity = enter();
        settle(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView menu = activity.findViewById(R.id.left_drawer);
        // Position 1 is the games row. It swaps the song list for the game layout, sets the title
        // and closes the drawer.
        menu.performItemClick(null, 1, 1);
        settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.video_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_layout).getVisibility());
        assertEquals("Juegos", activity.getTitle());
        assertFalse(drawer.isDrawerOpen(menu));

        // android.R.id.home is the toolbar's home button, which opens the drawer again.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(activity);
        assertTrue(drawer.isDrawerOpen(menu));
        menu.performItemClick(null, 0, 0);
        settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_list).getVisibility());
        assertEquals("Canciones", activity.getTitle());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(activity);
        // Position 2 does not switch views. It starts an ACTION_VIEW intent for the store listing.
        menu.performItemClick(null, 2, 2);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bralatec.cantajuegos", store.getDataString());

        // With the drawer open, the first back only closes it. The second back finishes the
        // activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(menu));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songTapsOpenTheVideoOrTheLinkAndAnUnhandledLinkIsIgnored() throws Exception {
        ListActivity activity = enter();
        ListView songs = activity.findViewById(R.id.video_list);
        ShadowActivity shadow = shadowOf(activity);
        // Row 1 is a song. It starts VideoActivity for a result with request code 200 and the
        // served id, title and link as extras.
        songs.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult video = shadow.getNextStartedActivityForResult();
        assertEquals(VideoActivity.class.getName(), video.intent.getComponent().getClassName());
        assertEquals(200, video.requestCode);
        assertEquals("v2", video.intent.getStringExtra("videoID"));
        assertEquals("Cumpleaños feliz", video.intent.getStringExtra("videoTitle"));
        assertEquals("https://www.youtube.com/watch?v=cj0002", video.intent.getStringExtra("videoUrl"));

        // Row 0 carries a link rather than a video, so it goes out as an ACTION_VIEW intent.
        songs.performItemClick(null, 0, 0);
        Intent link = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=bralatec.otrasapps", link.getDataString());

        shadow.clearNextStartedActivities();
        // checkActivities(true) makes Robolectric fail a start that no activity can handle. The
        // test passing shows the tap survives that failure and records no started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        songs.performItemClick(null, 0, 0);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void aLinkWithAPercentEscapeOpensAsGiven() throws Exception {
        // The link keeps its percent escape, and it is compared as a whole string, so any decoding
        // or re-encoding on the way would fail this.
        String link = "https://play.google.com/store/apps/details?id=bralatec.otrasapps&referrer=utm_source%3Dcantajuegos";
        serveConfig("promotedAppLink", link);
        ListActivity activity = enter();
        ((ListView) activity.findViewById(R.id.video_list)).performItemClick(null, 0, 0);
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSongListRefillsAfterAClear() throws Exception {
        ListActivity activity = enter();
        ListView songs = activity.findViewById(R.id.video_list);
        // The unchecked cast relies on the song list's adapter being an ArrayAdapter of Video.
        ArrayAdapter<Video> adapter = (ArrayAdapter<Video>) songs.getAdapter();
        List<Video> videos = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            videos.add(adapter.getItem(i));
        }
        // Clearing and re-adding the same items checks that rows are rebuilt from the refilled
        // data. settle lets the list lay out before row 1's title is read.
        adapter.clear();
        adapter.addAll(videos);
        settle(activity);
        assertEquals(videos.get(1).getTitle(), ((TextView) songs.getChildAt(1).findViewById(R.id.list_item_title)).getText().toString());
    }

    @Test
    public void gameRowsOpenTheirGames() throws Exception {
        ListActivity activity = enter();
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        ListView games = activity.findViewById(R.id.game_list);
        // Game rows are expected in this order, and each starts for a result with request code
        // 200, the same as songs.
        Class<?>[] expected = {CharactersGameActivity.class, PairsGameActivity.class, PuzzleGameActivity.class};
        for (int i = 0; i < expected.length; i++) {
            games.performItemClick(null, i, i);
            ShadowActivity.IntentForResult game = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(expected[i].getName(), game.intent.getComponent().getClassName());
            assertEquals(200, game.requestCode);
        }
    }

    @Test
    public void returningTriesTheListAdOnlyWhenTheConfigSaysSo() throws Exception {
        // The private interstitialBuilder is read by reflection. The splash ad is turned off
        // first, so the launch path does not set the field being checked.
        serveConfig("showSplashAd", false);
        ListActivity activity = enter();
        Field builder = ListActivity.class.getDeclaredField("interstitialBuilder");
        builder.setAccessible(true);
        ListView songs = activity.findViewById(R.id.video_list);
        songs.performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotNull(builder.get(activity));
        assertEquals(View.VISIBLE, songs.getVisibility());

        // Turning showListAd off on the live config and nulling the builder resets the state. A
        // builder still null after the second return then shows the list ad was skipped.
        activity.mConfig.setShowListAd(false);
        builder.set(activity, null);
        songs.performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(builder.get(activity));
    }
}
