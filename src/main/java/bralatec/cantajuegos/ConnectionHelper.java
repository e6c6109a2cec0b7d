/*
 * Reports whether Wi-Fi or mobile data is available and fully connected, checking Wi-Fi first.
 */
package bralatec.cantajuegos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {
    public static Boolean isInternetOnline(Context context){
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A network type the device lacks gives null info and is skipped; a network that is
        // available but still connecting counts as offline.
        if (networkInfoWifi != null && networkInfoWifi.isAvailable() && networkInfoWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
            return true;
        }
        if (networkInfoMobile != null && networkInfoMobile.isAvailable() && networkInfoMobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
            return true;
        }
        return false;
    }
}
