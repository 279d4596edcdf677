/*
 * Maps the active network from ConnectivityManager to one of three int codes, and each code to a
 * description followed by a comma and a 1 or 0 online flag.
 */
package com.brivenia.appypie.taxi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Reads the device's connectivity for NetworkChangeReceiver and the screens. */
public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = 0, TYPE_WIFI = 1, TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Both cases count as offline: no active network at all, or one that exists but is not
        // connected.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as TYPE_MOBILE.
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /** A description and the status after a comma: "1" online, "0" offline. */
    public static String getConnectivityStatusString(Context context) {
        switch (getConnectivityStatus(context)) {
            case TYPE_WIFI:
                return "Wifi enabled,1";
            case TYPE_MOBILE:
                return "Mobile data enabled,1";
            default:
                return "Not connected to Internet,0";
        }
    }
}
