/*
 * Returns the active network's type constant from ConnectivityManager, or -1 when the service, an
 * active network or a live connection is missing.
 */
package com.valrira.megw.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeUtils {

    /** -1 no network, 1 Wi-Fi (ConnectivityManager.TYPE_WIFI), any other value mobile data. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // A connected mobile network reports TYPE_MOBILE (0), which counts as mobile data here.
        return info.getType();
    }
}
