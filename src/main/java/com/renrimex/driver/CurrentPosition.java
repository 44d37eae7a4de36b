/*
 * Shows the driver's last known latitude and longitude as text, after calling Container's
 * defaultSettings and making its duty and one-way bars visible.
 */
package com.renrimex.driver;

import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home screen: where the driver is now, with the duty and one-way bars of the header.
 */
public class CurrentPosition extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.current_position, container, false);
        TextView tvPosition = (TextView) view.findViewById(R.id.tv_position);

        ((Container) getActivity()).defaultSettings();
        Container.llAvailable.setVisibility(View.VISIBLE);
        Container.llOneway.setVisibility(View.VISIBLE);

        // Tries GPS first, then the network. It is null when neither has a fix or permission is
        // missing, and then the fallback text is shown; otherwise the text reads "lat, lng".
        Location location = new GetLocation(getActivity()).getLocation();
        if (location != null) {
            tvPosition.setText(location.getLatitude() + ", " + location.getLongitude());
        } else {
            tvPosition.setText("No location found.");
        }
        return view;
    }
}
