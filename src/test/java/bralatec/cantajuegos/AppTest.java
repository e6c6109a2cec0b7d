package bralatec.cantajuegos;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import bralatec.cantajuegos.game.Preferences;
import bralatec.cantajuegos.list.ListActivity;
import bralatec.cantajuegos.restclient.RequestClient;

import com.squareup.picasso.PicassoProvider;

import contentserver.ContentServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part for every test: the content stand-in on loopback, the app pointed at it, the
 * singletons that outlive a test cleared, Picasso's provider created; then the app started the way
 * Android starts it, from the manifest's launcher entry.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ContentServer server;

    @Before
    public void host() throws Exception {
        server = serve(new File("stubs/contentserver/content.json"));
        clear(PreferencesHelper.class, "instancia");
        clear(Preferences.class, "instancia");
        Robolectric.setupContentProvider(PicassoProvider.class, "bralatec.cantajuegos.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ContentServer serve(File data) throws Exception {
        ContentServer contentServer = new ContentServer(data);
        System.setProperty("cantajuegos.api_url", contentServer.getUrl());
        clear(RequestClient.class, "sApiClient");
        return contentServer;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Serves a copy of the stand-in's data, changed first (its "apps" and "videos"). */
    protected void serveData(Consumer<JsonObject> change) throws Exception {
        File source = new File("stubs/contentserver/content.json");
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(source.toPath()), UTF_8)).getAsJsonObject();
        change.accept(data);
        File copy = File.createTempFile("content", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.toString().getBytes(UTF_8));
        server.stop();
        server = serve(copy);
    }

    /** Serves the app config with one field changed. */
    protected void serveConfig(String field, Object value) throws Exception {
        serveData(data -> data.getAsJsonObject("apps").getAsJsonObject("app_174").add(field, new Gson().toJsonTree(value)));
    }

    /** Lets the animations under this window root run: they only advance when it is drawn. */
    public static void settle(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    public static void settle(Activity activity) {
        settle(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds, as Retrofit answers from its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The launcher activity, created, started and resumed, with the config and songs loading. */
    protected ActivityController<ListActivity> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<ListActivity> type = (Class<ListActivity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup();
    }

    /** Launches the app, closes the first run's cookies notice and taps the enter button. */
    protected ListActivity enter() throws Exception {
        final ListActivity activity = launch().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View enter = activity.findViewById(R.id.enter_button);
        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
