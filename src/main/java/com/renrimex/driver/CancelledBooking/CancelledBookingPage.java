/*
 * Shows the driver's cancelled bookings in a list. On creation it checks for a network, shows the
 * blocking loader and fetches the bookings with a GET keyed by the stored driver UUID. parseJson
 * turns the JSON answer into one map per booking in bookingList, which then backs a
 * CancelledBookingAdapter. The error path and the parse path both cancel the loader, and the back
 * button returns Container to position 0.
 */
package com.renrimex.driver.CancelledBooking;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.Container;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelledBookingPage extends Fragment {
    /**
     * One map per booking, keyed PNR, tripType, pickUpAddress, DropOffAddress, pickUpDate and
     * Fare; parseJson appends to it and the adapter reads it.
     */
    ArrayList<HashMap<String, String>> bookingList = new ArrayList<>();
    private ListView listView;
    private TextView tvTitle;
    CustomLoader loader;
    Preferences pref;
    /**
     * url holds the last request address and res_msg the last answer's status string.
     */
    String url, res_msg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cancelled_booking_page, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(getActivity());
        listView = (ListView) view.findViewById(R.id.listView);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Placeholder title; parseJson replaces it with the count when the answer's status is
        // "true".
        tvTitle.setText("Cancelled Bookings");

        // Back first moves Container to position 0 and then calls defaultSettings, in that order.
        view.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Container) getActivity()).displayView(0);
                ((Container) getActivity()).defaultSettings();
            }
        });

        // Without a network nothing is fetched and the list stays empty. The loader is shown only
        // when a request goes out, so every callback that cancels it follows a show.
        if (Utils.isNetworkConnectedMainThread(getActivity())) {
            loader.show();
            // Not cancelable, so the user cannot dismiss the spinner while the request runs.
            loader.setCancelable(false);
            Hit_Cancelled_Booking_Api();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void Hit_Cancelled_Booking_Api() {
        // The driver UID comes from Preferences, which yields an empty string when UUID was never
        // stored, so the query then carries an empty DriverUid.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity())
                + "/driver-cancelled-booking.php?DriverUid=" + pref.get("UUID") + "&submit=Submit";
        Log.v("hitPostJobApi", url);
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJson(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        // A failed request only hides the spinner; no adapter is set, so the list
                        // stays as it was.
                        loader.cancel();
                    }
                });
    }

    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            // An answer with no status key adds no rows and shows no message, but the adapter is
            // still set below.
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {
                    JSONArray data = response.getJSONArray("data");
                    // For example, three entries give the title "3 Cancelled Booking".
                    tvTitle.setText(data.length() + " Cancelled Booking");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("PNR", obj.getString("PNR"));
                        map.put("tripType", obj.getString("tripType"));
                        map.put("pickUpAddress", obj.getString("pickUpAddress"));
                        map.put("DropOffAddress", obj.getString("DropOffAddress"));
                        map.put("pickUpDate", obj.getString("pickUpDate"));
                        map.put("Fare", obj.getString("Fare"));
                        bookingList.add(map);
                    }
                } else {
                    Toast.makeText(getActivity(), "No Booking Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A missing field stops the loop; rows already added stay in bookingList and are still
            // shown.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Set after the try on every path, so the list shows whatever was parsed, possibly
        // nothing.
        listView.setAdapter(new CancelledBookingAdapter(getActivity(), bookingList) {
        });
        loader.cancel();
    }
}
