/*
 * Process-wide wrapper around the default SharedPreferences. It stores how many times the app was
 * opened, whether this is the first open, and whether the app was opened from a rate prompt; each
 * setter commits synchronously.
 */
package bralatec.cantajuegos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    /**
     * These strings are the keys stored on the device, so changing one makes earlier saved values
     * unreadable.
     */
    private final String PREFERENCES_FIRST_OPEN = "prefrences_first_open";
    private final String PREFERENCES_TIMES_OPENED = "prefrences_times_opened";
    private final String PREFERENCES_OPEN_FROM_RATE = "preferences_horoscope_from_rate";

    protected SharedPreferences sharedPreferences;
    protected Context context;
    protected static PreferencesHelper instancia;

    protected PreferencesHelper(final Context context){
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first caller's context is kept for the life of the process, and later contexts are
     * ignored.
     */
    public static PreferencesHelper getInstance(final Context context){
        if (instancia == null){
            instancia = new PreferencesHelper(context);
        }
        return instancia;
    }

    public int getTimesOpened(){
        return this.sharedPreferences.getInt(PREFERENCES_TIMES_OPENED, 0);
    }

    /**
     * Reads the stored count and writes it back plus one: with 3 stored, 4 is written.
     */
    public void incrementTimesOpened(){
        final int count = this.getTimesOpened();
        this.sharedPreferences.edit().putInt(PREFERENCES_TIMES_OPENED, count + 1).commit();
    }

    /**
     * Stays true until setIsFirstOpen(false) is called.
     */
    public boolean isFirstOpen(){
        return this.sharedPreferences.getBoolean(PREFERENCES_FIRST_OPEN, true);
    }

    public void setIsFirstOpen(boolean firstOpen){
        this.sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_OPEN, firstOpen).commit();
    }

    public boolean isOpenFromRate(){
        return this.sharedPreferences.getBoolean(PREFERENCES_OPEN_FROM_RATE, false);
    }

    public void setOpenFromRate(boolean openFromRate){
        this.sharedPreferences.edit().putBoolean(PREFERENCES_OPEN_FROM_RATE, openFromRate).commit();
    }
}
