/*
 * Reports network state from the system ConnectivityManager; isWifiConnected takes the active
 * network from getActiveNetworkInfo and requires it to be connected and of Wi-Fi type.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isWifiConnected(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        return (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A missing service yields null, which isWifiConnected treats as not connected.
            if (cm == null) {
                return null;
            }

            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // Any failure, such as a null context, is printed and reported as no active network.
            e.printStackTrace();

            return null;
        }
    }
}
