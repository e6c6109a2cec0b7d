/*
 * Checks the OneSignal tag the application sets at start, what a notification's rate action does,
 * and the rate dialog that follows returns from songs. Notification opens go straight through
 * OneSignal.notificationOpened and starts through the application's onCreate, so the first two
 * tests need no activity.
 */
package bralatec.cantajuegos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import bralatec.cantajuegos.list.ListActivity;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RateAndPushTest extends AppTest {

    /**
     * The value is taken right after getTags returns, so this holds only what the callback set
     * during the call, and null otherwise.
     */
    private static JSONObject tags() {
        AtomicReference<JSONObject> tags = new AtomicReference<>();
        OneSignal.getTags(tags::set);
        return tags.get();
    }

    @Test
    public void startTagsOnlyADeviceWithoutTags() throws Exception {
        // The static tags field is reached by reflection to drop broadcast, so onCreate sees a
        // device without that tag and sets it to yes.
        Field field = OneSignal.class.getDeclaredField("tags");
        field.setAccessible(true);
        JSONObject stored = (JSONObject) field.get(null);
        stored.remove("broadcast");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("yes", tags().getString("broadcast"));

        // After the tag is set to no, a second onCreate leaves it as it is, so the start writes
        // the tag only when it is missing.
        OneSignal.sendTag("broadcast", "no");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("no", tags().getString("broadcast"));
    }

    /**
     * Without an action, result.action stays null, which is the case the app must also handle.
     */
    private static void open(String actionId, boolean withAction) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        if (withAction) {
            result.action = new OSNotificationAction();
            result.action.actionID = actionId;
        }
        OneSignal.notificationOpened(result);
    }

    @Test
    public void theRateActionOpensTheStoreAndTheNextStartCloses() {
        Application application = RuntimeEnvironment.getApplication();
        // Neither an action of id1 nor an open without an action starts anything or sets the
        // open-from-rate flag.
        open("id1", true);
        open(null, false);
        assertNull(shadowOf(application).getNextStartedActivity());
        assertFalse(PreferencesHelper.getInstance(application).isOpenFromRate());

        // id0 sets the flag and opens the store. NEW_TASK is needed because the start comes from
        // the application context, not from an activity.
        open("id0", true);
        assertTrue(PreferencesHelper.getInstance(application).isOpenFromRate());
        Intent store = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bralatec.cantajuegos", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A ListActivity created while the flag is set finishes at once and clears the flag, so
        // the next start is normal.
        ListActivity list = Robolectric.buildActivity(ListActivity.class).create().get();
        assertTrue(list.isFinishing());
        assertFalse(PreferencesHelper.getInstance(application).isOpenFromRate());
    }

    @Test
    public void theThirdReturnShowsTheRateDialog() throws Exception {
        ListActivity activity = enter();
        ListView songs = activity.findViewById(R.id.video_list);
        // The cookies dialog is still the latest before each of the three returns, so the first
        // two show nothing and the third brings the rate dialog.
        Dialog cookies = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++) {
            assertSame(cookies, ShadowDialog.getLatestDialog());
            songs.performItemClick(null, 1, 1);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        }
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=bralatec.cantajuegos", store.getDataString());

        shadowOf(activity).clearNextStartedActivities();
        // rateApp shows the dialog directly. Rate later and cancel each close it without starting
        // anything.
        for (int button : new int[] {R.id.rateLater, R.id.cancel}) {
            AppiraterHelper.rateApp(activity);
            Dialog again = ShadowDialog.getLatestDialog();
            again.findViewById(button).performClick();
            assertFalse(again.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
