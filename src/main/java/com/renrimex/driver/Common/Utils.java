/*
 * Static helpers that supply the service address parts used in every request URL and read the
 * device's network state and Android ID.
 */
package com.renrimex.driver.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Where the driver service lives, and what the calls to it need to know about the device.
 */
public class Utils {

    public static String getServerName(Context context) {
        return "www.cabservice.example";
    }

    public static String getIntermediatoryName(Context context) {
        return "webservices/driver";
    }

    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as offline.
     */
    public static boolean isNetworkConnectedMainThread(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
