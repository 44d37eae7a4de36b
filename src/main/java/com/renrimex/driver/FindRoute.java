/*
 * Opens a maps URL for the route from source to destination in whichever app handles it, then
 * closes itself.
 */
package com.renrimex.driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

/**
 * Hands the route from source to destination to the device's maps app.
 */
public class FindRoute extends Activity {

    /**
     * Both must be set before this activity starts, because onCreate reads their coordinates
     * directly.
     */
    public static LatLng source, destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri route = Uri.parse("http://maps.google.com/maps?saddr=" + source.latitude + "," + source.longitude
                + "&daddr=" + destination.latitude + "," + destination.longitude);
        startActivity(new Intent(Intent.ACTION_VIEW, route));
        // Finished at once, so this activity does not stay on the back stack.
        finish();
    }
}
