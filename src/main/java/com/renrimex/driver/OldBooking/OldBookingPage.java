/*
 * Shows a driver's completed bookings in a list. On creation it inflates the list layout, adjusts
 * the hosting Container's shared header, and, when a network is available, shows a blocking loader
 * and sends a GET request for the driver's done bookings, keyed by the stored UUID. The JSON reply
 * is parsed into bookingList, one string map per booking. An adapter is then bound to the ListView
 * and the loader is dismissed. Tapping a row passes the whole list and the chosen PNR to
 * OldBookingDetailPage through its static fields, then asks the Container to show view 12.
 */
package com.renrimex.driver.OldBooking;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

public class OldBookingPage extends Fragment {
    /**
     * One map per booking, filled from the server reply; it is shared with the adapter and, on
     * tap, with the detail page, and is only appended to, never cleared here.
     */
    ArrayList<HashMap<String, String>> bookingList = new ArrayList<>();
    OldBookingAdapter oldBookingAdapter;
    private ListView bookingListView;
    Preferences pref;
    CustomLoader loader;
    /**
     * url keeps the last request address and res_msg the last status string read from a reply.
     */
    String url, res_msg;
    public OldBookingPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View m_view = inflater.inflate(R.layout.current_booking_page, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(getActivity());
        bookingListView = (ListView) m_view.findViewById(R.id.listView);
        // These header views are reached through the Container class itself, so the activity must
        // have set them before this fragment builds its view.
        Container.llOneway.setVisibility(View.GONE);
        Container.llAvailable.setVisibility(View.GONE);
        Container.headerText.setText("Old Bookings");

        ((Container) getActivity()).changesForOld();
        ((Container) getActivity()).rlHeader.setVisibility(View.VISIBLE);

        // With no connection, no request is sent, the loader never appears and the ListView gets
        // no adapter.
        if (Utils.isNetworkConnectedMainThread(getActivity())) {
            loader.show();
            // Made non-cancelable so only the request callbacks can dismiss it.
            loader.setCancelable(false);
            Hit_Old_Booking_Api();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }


        return m_view;
    }
    private void previousBookingAdapter() {
        oldBookingAdapter = new OldBookingAdapter(getActivity(), bookingList) {
            @Override
            protected void onNameClick(View v, String id) {
                OldBookingDetailPage.detailList = bookingList;
                // id is the row position as text, parsed back to an index; for example, id "2"
                // picks the PNR of the third map.
                OldBookingDetailPage.PNR_No = bookingList.get(Integer.parseInt(id)).get("PNR");
                ((Container) getActivity()).displayView(12);
            }
        };
        bookingListView.setAdapter(oldBookingAdapter);
    }

    private void Hit_Old_Booking_Api() {

        // Built from the configured server and intermediary names, with the stored UUID
        // concatenated as-is into the query string.
        url = "http://" + Utils.getServerName(getActivity()) +
                "/"+Utils.getIntermediatoryName(getActivity())+"/driver-done-booking.php?DriverUid=" +
                pref.get("UUID") +
                "&submit=Submit";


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
                        // A code of 0 means no server response was received, so there is no body
                        // to log, only the detail.
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        }
                        // On error, no adapter is bound, so the list stays blank.
                        loader.cancel();
                    }
                });


    }

    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        // A detached fragment has no context for toasts or the adapter, so parsing and binding are
        // skipped.
        if (getActivity() == null) {
            return;
        }

        try {
            // A reply without status adds nothing, but the adapter is still bound below to the
            // empty list.
            if (response.has("status")) {
                res_msg = response.getString("status");
                // Only the exact text "true" counts; getString also turns a JSON boolean true into
                // that text.
                if (res_msg.equals("true")) {
                    JSONArray jsonArrayProduct = response.getJSONArray("data");
                    for (int i = 0; i < jsonArrayProduct.length(); i++) {
                        JSONObject jsonObject = jsonArrayProduct.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        // Each getString throws if its key is missing, which ends the loop; rows
                        // added before that remain in the list.
                        map.put("PNR", jsonObject.getString("PNR"));
                        map.put("pickUpAddress", jsonObject.getString("pickUpAddress"));
                        map.put("pickUpDate", jsonObject.getString("pickUpDate"));
                        map.put("pickUpTime", jsonObject.getString("pickUpTime"));
                        map.put("noOfPassenger", jsonObject.getString("noOfPassenger"));
                        map.put("DropOffAddress", jsonObject.getString("DropOffAddress"));
                        map.put("tripType", jsonObject.getString("tripType"));
                        map.put("travellerName", jsonObject.getString("travellerName"));
                        map.put("VehicleNo", jsonObject.getString("VehicleNo"));
                        map.put("vehicle", jsonObject.getString("vehicle"));
                        map.put("mobile", jsonObject.getString("mobile"));
                        map.put("PickupCity", jsonObject.getString("PickupCity"));
                        map.put("advancePayment", jsonObject.getString("advancePayment"));
                        map.put("t_amount", jsonObject.getString("t_amount"));
                        bookingList.add(map);
                    }
                } else {
                   Toast.makeText(getActivity(), "No Booking Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Reached after success, a false status, or a JSON error, so the list is bound whenever a
        // reply is parsed.
        previousBookingAdapter();
        loader.cancel();
    }

    /**
     * Adds two fixed sample bookings whose keys (From, To, Date, Trip, Fare) differ from the keys
     * parseJson writes.
     */
    public void bookingListValues() {
        HashMap<String, String> itemList = new HashMap<>();
        itemList.put("From", "IGI Airport New Delhi");
        itemList.put("To", "Karnal, Haryana");
        itemList.put("Date", "05-11-2016  9:10PM");
        itemList.put("Trip", "OneWay");
        itemList.put("Fare", "10256");
        bookingList.add(itemList);

        HashMap<String, String> itemList1 = new HashMap<>();
        itemList1.put("From", "New Delhi");
        itemList1.put("To", "Karnal, Haryana");
        itemList1.put("Date", "05-11-2016  9:10PM");
        itemList1.put("Trip", "OneWay");
        itemList1.put("Fare", "10256");
        bookingList.add(itemList1);
    }


}
