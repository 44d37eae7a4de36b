/*
 * Runs a self-rescheduling Runnable on a Handler. Each run reads the last known position and
 * recomputes the straight-line distance from CurrentBookingPage.startLocation into
 * EndTrip.estimate_distance. It then reports the position to the service with a GET.
 */
package com.renrimex.driver;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.CurrentBooking.CurrentBookingPage;

import org.json.JSONObject;

/**
 * While Container runs, sends the driver's position to the service every so often and keeps
 * EndTrip.estimate_distance as the km driven since the ride started.
 */
public class LocationUpdaterService extends Service {

    /**
     * The delay between runs, in milliseconds: 30 seconds.
     */
    static final long INTERVAL_MS = 30 * 1000;

    private final Handler handler = new Handler();
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            updateLocation();
            // Reposts itself after each run, so the loop goes on until its callbacks are removed.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing any pending run first means a repeated start restarts the loop instead of
        // running two loops at once.
        handler.removeCallbacks(update);
        handler.post(update);
        // Asks the system to recreate the service after it is killed, which restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(update);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    private void updateLocation() {
        Location location = new GetLocation(this).getLocation();
        Location start = CurrentBookingPage.startLocation;
        // With no ride start, or no value yet, the distance reads "0"; this reset happens even
        // when no position is available below.
        if (start == null || EndTrip.estimate_distance.isEmpty()) {
            EndTrip.estimate_distance = "0";
        }
        if (location == null) {
            return;
        }
        if (start != null) {
            // distanceTo gives metres; dividing by 10, rounding and dividing by 100 gives km to
            // two places, so 12345 m becomes 1234.5, then 1235, then 12.35. This measures the
            // straight line from the start, not the path driven.
            EndTrip.estimate_distance = String.valueOf(Math.round(start.distanceTo(location) / 10f) / 100.0);
        }
        String url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this)
                + "/driver-update-location.php?DriverUid=" + new Preferences(this).get("UUID")
                + "&lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&submit=Submit";
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("response", response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; the next run sends a fresh position.
                        Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                    }
                });
    }
}
