/*
 * Shows the driver's current bookings in a list and lets the driver open, reject, start or stop
 * each one. When the view is created, a GET request is sent if the network is up. Its JSON reply
 * is parsed into string maps that are appended to bookingList, and then an adapter with click
 * handlers is built over that list. Rejecting opens a dialog that collects a reason and sends a
 * second GET; on the expected confirmation the list is cleared and loaded again. Starting a ride
 * records a location fix in the static startLocation, and stopping passes the PNR on to the
 * total-amount screen.
 */
package com.renrimex.driver.CurrentBooking;

import android.app.Dialog;
import android.app.Fragment;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.Container;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.GetLocation;
import com.renrimex.driver.Holder;
import com.renrimex.driver.R;
import com.renrimex.driver.Total_Amount_Detail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentBookingPage extends Fragment {


    private ListView bookingListView;

    /**
     * Each entry is one booking, keyed by the JSON field names plus start_stop_btn_status, which
     * is "0" on load and "1" once started. This list object is handed by reference to
     * CurrentBookingDetailPage on a name click.
     */
    ArrayList<HashMap<String, String>> bookingList = new ArrayList<>();


    CurrentBookingAdapter currentBookingAdapter;

    CustomLoader loader;
    Preferences pref;
    /**
     * url is rebuilt before each request. res_msg holds the last status or message read. reason is
     * set by the radio group in the reject dialog and read when the reject URL is built.
     */
    String url, res_msg, reason;
    /**
     * Set by rejectClick just before the dialog opens and read by Hit_Reject_Booking_Api, so the
     * reject request targets the row tapped last.
     */
    String PNR_NO;
    Float approximate_Distance;


    /**
     * Static so other screens can read the start fix. It is set to null on each start click and
     * filled only when this click obtained a fix.
     */
    public static Location startLocation;
    Location location;
    GetLocation gl;

    /**
     * Hold the last coordinates from getCurrentLocation. They stay 0.0 until a lookup succeeds and
     * are not reset when a later lookup fails.
     */
    double latitude = 0.0;
    double longitude = 0.0;


    public CurrentBookingPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.old_booking_page, container, false);

        // Shown as non-cancelable before each request and cancelled in the response handlers.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(getActivity());

        bookingListView = (ListView) view.findViewById(R.id.listView);

        // Container exposes its header views as statics, so this fragment sets their visibility
        // directly.
        Container.rlHeader.setVisibility(View.VISIBLE);
        Container.llOneway.setVisibility(View.GONE);
        Container.llAvailable.setVisibility(View.GONE);

        ((Container) getActivity()).changesForCurrent();

        // Without a network no request is sent, so the loader never shows and the list view gets
        // no adapter.
        if (Utils.isNetworkConnectedMainThread(getActivity())) {
            loader.show();
            loader.setCancelable(false);
            Hit_Current_Booking_Api();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Builds a fresh adapter over bookingList and attaches it; the parse methods call this after a
     * load or a failed reject. Click positions arrive as strings and are parsed into list indexes,
     * so they must follow bookingList order.
     */
    private void currentBookingAdapter() {
        currentBookingAdapter = new CurrentBookingAdapter(getActivity(), bookingList) {


            @Override
            protected void onNameClick(View v, String position) {
                // The detail page reads these statics, so both are set before switching to view 9.
                CurrentBookingDetailPage.detailList = bookingList;
                Log.d("pnr", bookingList.get(Integer.parseInt(position)).get("PNR"));
                CurrentBookingDetailPage.PNR_No = bookingList.get(Integer.parseInt(position)).get("PNR");
                ((Container) CurrentBookingPage.this.getActivity()).displayView(9);
            }

            @Override
            protected void rejectClick(View v, String position) {
                PNR_NO = bookingList.get(Integer.parseInt(position)).get("PNR");
                showCancelDialog();
            }


            @Override
            protected void startClick(View v, String position) {

                // Marks the row as started in memory, saves its position string under
                // start_btn_status in preferences, then refreshes the list so the row redraws.
                bookingList.get(Integer.parseInt(position)).put("start_stop_btn_status", "1");
                pref.set("start_btn_status", position);
                pref.commit();
                currentBookingAdapter.notifyDataSetChanged();

                // Holder's static buttons are switched directly: start is hidden, reject and stop
                // are shown.
                Holder.start_ride.setVisibility(View.GONE);
                Holder.reject_ride.setVisibility(View.VISIBLE);
                Holder.stop_ride.setVisibility(View.VISIBLE);

                // getCurrentLocation changes latitude and longitude only when GPS and network are
                // on and a fix exists. The check below repeats those conditions, so startLocation
                // only uses coordinates from this call.
                getCurrentLocation();

                // Without a fix taken now no start is recorded, so no distance is counted from 0,0 or an old fix.
                startLocation = null;
                if (GetLocation.isGPSEnabled && Utils.isNetworkConnectedMainThread(getActivity()) && location != null) {
                    startLocation = new Location("");
                    startLocation.setLatitude(latitude);
                    startLocation.setLongitude(longitude);
                }

            }

            @Override
            protected void stopClick(View v, String position) {
                // The PNR is passed through a static field on Total_Amount_Detail before switching
                // to view 10.
                Total_Amount_Detail.PNR_No = bookingList.get(Integer.parseInt(position)).get("PNR");
                ((Container) CurrentBookingPage.this.getActivity()).displayView(10);

            }
        };
        bookingListView.setAdapter(currentBookingAdapter);
    }


    private void Hit_Current_Booking_Api() {
        // The server and path segment come from Utils and the driver UUID from preferences, all
        // sent as query parameters of a GET.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) +
                "/driver-current-booking.php?" +
                "DriverUid=" + pref.get("UUID") +
                "&submit=" + "Submit";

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
                        // On any failure the loader is closed and a toast is shown; no adapter is
                        // built in this path.
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Only a "status" equal to the string "true" fills the list; any other status shows the
     * no-booking toast, and a missing key does neither. Rows are appended, so a reload must clear
     * bookingList first, as parseJson2 does. For example, a data array of three objects sets the
     * header to "3 Current Booking" and adds three maps.
     */
    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {

                    JSONArray data = response.getJSONArray("data");
                    // The header count comes from the array length, before any row is parsed.
                    Container.headerText.setText(data.length() + " Current Booking");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // Any missing key throws JSONException and ends the loop. Rows already
                        // added stay, so if the third of three objects lacks "mobile", two rows
                        // show while the header says 3.
                        map.put("PNR", obj.getString("PNR"));
                        map.put("pickUpAddress", obj.getString("pickUpAddress"));
                        map.put("pickUpDate", obj.getString("pickUpDate"));
                        map.put("pickUpTime", obj.getString("pickUpTime"));
                        map.put("noOfPassenger", obj.getString("noOfPassenger"));
                        map.put("DropOffAddress", obj.getString("DropOffAddress"));
                        map.put("tripType", obj.getString("tripType"));
                        map.put("travellerName", obj.getString("travellerName"));
                        map.put("VehicleNo", obj.getString("VehicleNo"));
                        map.put("vehicle", obj.getString("vehicle"));
                        map.put("mobile", obj.getString("mobile"));
                        map.put("PickupCity", obj.getString("PickupCity"));
                        map.put("advancePayment", obj.getString("advancePayment"));
                        map.put("t_amount", obj.getString("t_amount"));
                        // Each row starts at "0"; startClick switches it to "1".
                        map.put("start_stop_btn_status", "0");

                        bookingList.add(map);
                        Log.d("tag", obj.getString("PNR"));
                    }

                } else {
                    Toast.makeText(getActivity(), "No Booking Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after success, a non-true status or a parse error, so after a load response the
        // loader is always closed and the adapter rebuilt.
        loader.cancel();
        currentBookingAdapter();
    }


    public void bookingListValues() {
        HashMap<String, String> map = new HashMap<>();
        map.put("From", "IGI Airport New Delhi");
        map.put("To", "Karnal, Haryana");
        map.put("Date", "05-11-2016  9:10PM");
        map.put("Trip", "OneWay");
        map.put("Fare", "10256");
        bookingList.add(map);

        HashMap<String, String> map1 = new HashMap<>();
        map1.put("From", "New Delhi");
        map1.put("To", "Karnal, Haryana");
        map1.put("Date", "05-11-2016  9:10PM");
        map1.put("Trip", "OneWay");
        map1.put("Fare", "10256");
        bookingList.add(map1);
    }


    public void showCancelDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.reject_layout);

        RelativeLayout rlDontReject = (RelativeLayout) dialog.findViewById(R.id.rl_dontreject);
        RelativeLayout rlReject = (RelativeLayout) dialog.findViewById(R.id.rl_reject);
        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) dialog.findViewById(checkedId);
                // Keeps the chosen button's text with whitespace runs collapsed to one space, so
                // "Car  broke\n down" becomes "Car broke down".
                reason = rb.getText().toString().replaceAll("\\s+", " ");

            }
        });

        rlDontReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rlReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isNetworkConnectedMainThread(getActivity())) {
                    // -1 means no button is checked; the dialog stays open so the driver can pick
                    // one.
                    if (rg.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(getActivity(), "Select an Appropriate Reason", Toast.LENGTH_SHORT).show();
                    } else {
                        loader.show();
                        loader.setCancelable(false);

                        // The loader stays up until parseJson2 or onError closes it.
                        Hit_Reject_Booking_Api();
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }


            }
        });

        dialog.show();
    }


    private void Hit_Reject_Booking_Api() {
        // PNR_NO and reason are read when this URL is built, so they hold the values from the last
        // rejectClick and radio selection.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) +
                "/driver-accept-booking.php?" +
                "pnrno=" + PNR_NO +
                "&DriverUid=" + pref.get("UUID") +
                "&acceptvalue=" + 2 +
                "&reason=" + reason +
                "&submit=" + "Submit";

        Log.v("hitPostJobApi", url);
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJson2(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Success is recognised only by the exact message "Cancellation Reason Updated."; any other
     * message is only shown in a toast.
     */
    private void parseJson2(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("message")) {

                res_msg = response.getString("message");
                if (res_msg.equals("Cancellation Reason Updated.")) {
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                    // Cleared before reloading because parseJson appends rows.
                    bookingList.clear();
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Current_Booking_Api();
                    // Returns early so the loader, shown again above, stays up until the reload
                    // answers and parseJson closes it.
                    return;
                } else {
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // For any other outcome the adapter is rebuilt over the unchanged list.
        currentBookingAdapter();
        loader.cancel();

    }


    /**
     * Creates a new GetLocation on each call and always overwrites the location field with its
     * result, even when GPS is off. The coordinates change only when GPS and network are on and a
     * fix exists. The toast appears only when both are on but no fix is found; otherwise the call
     * is silent.
     */
    public void getCurrentLocation() {
        gl = new GetLocation(getActivity());
        location = gl.getLocation();
        if (GetLocation.isGPSEnabled) {
            if (Utils.isNetworkConnectedMainThread(getActivity())) {
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    Toast.makeText(getActivity(), "No location found, may be slow connection.", Toast.LENGTH_SHORT).show();

                }
            }
        }

    }


}
