/*
 * Lists the bookings offered to the driver, fetched with a GET keyed by the stored driver UUID,
 * using CancelledBookingAdapter rows whose accept and reject views are made visible. Accept calls
 * the accept script with acceptvalue 1. Reject first opens a dialog that demands a reason, then
 * calls the same script with 2 and that reason. Each request shows the blocking loader and every
 * callback cancels it; an accept or reject answer with status "true" runs loadBookings again,
 * which clears and refills bookingList.
 */
package com.renrimex.driver.NewBooking;

import android.app.Dialog;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.CancelledBooking.CancelledBookingAdapter;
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

/**
 * The bookings offered to the driver and not yet accepted. Each row can be accepted, or rejected
 * with a reason; the list reloads after each.
 */
public class NewBookingPage extends Fragment {
    /**
     * Rows for the adapter, with Fare read from the answer's t_amount. The list is cleared on
     * every parse, so reloads do not duplicate rows.
     */
    ArrayList<HashMap<String, String>> bookingList = new ArrayList<>();
    private ListView listView;
    CustomLoader loader;
    Preferences pref;
    /**
     * The last request address, shared by the list request and the accept request.
     */
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.later_booking_page, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(getActivity());
        listView = (ListView) view.findViewById(R.id.listView);

        // Header on and the one-way and duty bars off for this screen, before changesForNew runs.
        Container.rlHeader.setVisibility(View.VISIBLE);
        Container.llOneway.setVisibility(View.GONE);
        Container.llAvailable.setVisibility(View.GONE);
        ((Container) getActivity()).changesForNew();

        loadBookings();
        return view;
    }

    private void loadBookings() {
        // Offline, nothing is requested and the current rows stay.
        if (!Utils.isNetworkConnectedMainThread(getActivity())) {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        loader.show();
        loader.setCancelable(false);
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity())
                + "/driver-new-booking.php?DriverUid=" + pref.get("UUID") + "&submit=Submit";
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
                        // A failed request hides the spinner but keeps the previous rows.
                        loader.cancel();
                    }
                });
    }

    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        // Cleared before parsing, so a reload replaces the rows and an answer without status
        // "true" leaves the list empty.
        bookingList.clear();
        try {
            if (response.getString("status").equals("true")) {
                JSONArray data = response.getJSONArray("data");
                // For example, two entries give "2 New Booking".
                Container.headerText.setText(data.length() + " New Booking");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("PNR", obj.getString("PNR"));
                    map.put("tripType", obj.getString("tripType"));
                    map.put("pickUpAddress", obj.getString("pickUpAddress"));
                    map.put("DropOffAddress", obj.getString("DropOffAddress"));
                    map.put("pickUpDate", obj.getString("pickUpDate"));
                    // Fare is taken from t_amount here, under the same Fare key the adapter reads.
                    map.put("Fare", obj.getString("t_amount"));
                    bookingList.add(map);
                }
            } else {
                // Any status other than "true" resets the header and reports no bookings; the
                // empty list is still set below.
                Container.headerText.setText("New Bookings");
                Toast.makeText(getActivity(), "No Booking Available.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing field ends parsing; rows added before it stay and are shown.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Set after every parse, including failures, so the list always matches bookingList.
        listView.setAdapter(new CancelledBookingAdapter(getActivity(), bookingList) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View vi = super.getView(position, convertView, parent);
                // Read on each call, so a recycled row's listeners act on the booking now at this
                // position.
                final String pnr = bookingList.get(position).get("PNR");
                View accept = vi.findViewById(R.id.rl_accept);
                View reject = vi.findViewById(R.id.rl_reject);
                accept.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accept sends acceptvalue 1 with an empty reason.
                        Hit_Accept_Booking_Api(pnr, 1, "");
                    }
                });
                reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rejectDialog(pnr);
                    }
                });
                return vi;
            }
        });
        loader.cancel();
    }

    private void rejectDialog(final String pnr) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside the dialog or pressing Back closes it without rejecting.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.reject_layout);
        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        dialog.findViewById(R.id.rl_dontreject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rl_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no reason was chosen, and then no request is sent.
                if (rg.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getActivity(), "Select an Appropriate Reason", Toast.LENGTH_SHORT).show();
                } else {
                    RadioButton rb = (RadioButton) dialog.findViewById(rg.getCheckedRadioButtonId());
                    // The chosen button's text is sent as the reason with acceptvalue 2, and the
                    // dialog closes right after sending.
                    Hit_Accept_Booking_Api(pnr, 2, rb.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /** acceptvalue 1 accepts the booking, 2 rejects it with the reason. */
    private void Hit_Accept_Booking_Api(String pnr, int acceptvalue, String reason) {
        // Offline, the click only shows a warning.
        if (!Utils.isNetworkConnectedMainThread(getActivity())) {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        loader.show();
        loader.setCancelable(false);
        // Only the reason is URL-encoded; the PNR goes in exactly as the list answer gave it.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity())
                + "/driver-accept-booking.php?pnrno=" + pnr + "&DriverUid=" + pref.get("UUID")
                + "&acceptvalue=" + acceptvalue + "&reason=" + Uri.encode(reason) + "&submit=Submit";
        Log.v("hitPostJobApi", url);
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        // optString yields "" for a missing key, so a partial answer never throws
                        // here: it shows an empty toast and skips the reload.
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_LONG).show();
                        if (response.optString("status").equals("true")) {
                            // Refetches the list so it reflects the accepted or rejected booking.
                            loadBookings();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        // On failure the list is not reloaded.
                        loader.cancel();
                    }
                });
    }
}
