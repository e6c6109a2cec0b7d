/*
 * Application object that, at process start, builds the menu's game list, records the device
 * language and country, and sets up OneSignal push notifications. A static instance set in the
 * constructor lets other code reach the game list and the shared Config through getInstance. When
 * a notification action with id "id0" is opened, the handler marks in preferences that the app was
 * opened from a rate prompt and sends the user to the app's store page.
 */
package bralatec.cantajuegos;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import bralatec.cantajuegos.game.Game;
import bralatec.cantajuegos.model.Config;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CantajuegosApplication extends Application {

    private List<Game> games;
    /**
     * Assigned when the system constructs the Application, so it is set before any activity runs.
     */
    protected static CantajuegosApplication instancia;
    public static String locale;
    public static String country;
    public CantajuegosApplication() {instancia = this;}
    public static CantajuegosApplication getInstance(){
        return instancia;
    }
    public static final String EXTRA_VIDEO_INDEX = "index";
    public static final String EXTRA_NOTIFICATION = "extra_notification";
    private Config config;

    /**
     * Returns the live list, which holds three games once onCreate has run and is null before
     * then.
     */
    public List<Game> getGameList(){
        return CantajuegosApplication.getInstance().games;
    }

    public Game getGame(int position){
        // Positions follow the order used in onCreate: 0 persons, 1 pairs, 2 puzzle; any other
        // index throws IndexOutOfBoundsException.
        return CantajuegosApplication.getInstance().games.get(position);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // creación de juegos disponibles
        games = new ArrayList<>();

        Game personGame = new Game();
        personGame.setName(getResources().getString(R.string.button_persons));
        personGame.setImage(getResources().getDrawable(R.drawable.adivina_menu));
        games.add(personGame);

        Game pairsGame = new Game();
        pairsGame.setName(getResources().getString(R.string.button_pairs));
        pairsGame.setImage(getResources().getDrawable(R.drawable.parejas_menu));
        games.add(pairsGame);

        Game puzzleGame = new Game();
        puzzleGame.setName(getResources().getString(R.string.button_puzzle));
        puzzleGame.setImage(getResources().getDrawable(R.drawable.ordena_menu));
        games.add(puzzleGame);

        // obtención de locale del teléfono
        locale = Locale.getDefault().getDisplayLanguage();
        // The language is stored as display text for the current locale, while the country is the
        // three-letter ISO code.
        country = Locale.getDefault().getISO3Country();
        // notificaciones
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler(this))
                .init();
        // A device with no tags yet is given broadcast=yes so it can be targeted by that tag; a
        // device that already has any tag is left unchanged.
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                if (tags == null || tags.length() == 0){
                    OneSignal.sendTag("broadcast", "yes");
                }
            }
        });
    }

    /**
     * Null until some caller uses setConfig.
     */
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        private final Application application;

        public NotificationHandler(final Application application){
            this.application = application;
        }

        @Override
        public void notificationOpened(final OSNotificationOpenResult result) {
            // A result with no action or actionID raises a NullPointerException, which is caught
            // and logged so opening the notification does not crash.
            try {
                // Only the "id0" action is handled; any other action does nothing.
                if (result.action.actionID.equals("id0")){
                    PreferencesHelper.getInstance(application).setOpenFromRate(true);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(application.getString(R.string.appirator_market_url), application.getPackageName())));
                    // The Application context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
