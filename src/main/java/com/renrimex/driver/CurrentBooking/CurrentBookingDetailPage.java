/*
 * Shows the fare details of one booking, named by the static PNR_No, and can open a route map
 * between its pickup and drop points. When the view is created and the device is online, a
 * blocking loader is shown and a GET fetches the fare details. parseJson stores them as one map in
 * the static detailList, and setValues copies that map into the TextViews. Tapping find-route
 * sends a Volley POST for coordinates; parseJson1 splits the "lat,lng" strings into FindRoute's
 * static source and destination before starting that activity. Callers must set PNR_No (and
 * position) before the fragment is shown.
 */
package com.renrimex.driver.CurrentBooking;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.maps.model.LatLng;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.Container;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.FindRoute;
import com.renrimex.driver.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentBookingDetailPage extends Fragment implements View.OnClickListener {
    /**
     * Static, so it outlives the fragment and is shared by every instance. parseJson clears it and
     * adds at most one map per response, and setValues reads the entry at index position.
     */
    public static ArrayList<HashMap<String, String>> detailList = new ArrayList<>();
    String url;

    /**
     * Index into detailList kept as a decimal string and parsed by Integer.parseInt on every read
     * in setValues. With the single map parseJson adds, "0" selects it.
     */
    public static String position = "0";
    /**
     * Last "status" string received from either endpoint; only the exact text "true" counts as
     * success.
     */
    String res_msg;
    CustomLoader loader;
    Preferences pref;
    private TextView tvPnr, tvName, tvPhone, tvEmail, tvPassenger, tvPickup, tvDrop, tvDate, tvDays, tvFarepkm, tvMinkm;
    private TextView tvMinHr, tvNightCharge, tvAllowance, tvStateTax, tv_total, tv_ExtraHours, tv_NoOfDays, tv_serviceTax;
    private RelativeLayout rlBack, rlFindRoute;

    /**
     * Appended as-is to the pnrno query parameter of both the detail URL and the coordinate URL,
     * so it must be set before onCreateView runs.
     */
    public static String PNR_No;
    public static String cancel_reason = "";
    public static String cancel_date = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_detail_page, container, false);

        // One loader serves both requests; each is shown non-cancelable and stays up until a
        // response or error callback cancels it.
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(getActivity());

        tvPickup = (TextView) view.findViewById(R.id.tv_pickup);
        tvDrop = (TextView) view.findViewById(R.id.tv_drop);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvDays = (TextView) view.findViewById(R.id.tv_days);
        tvFarepkm = (TextView) view.findViewById(R.id.tv_fare);
        tvMinkm = (TextView) view.findViewById(R.id.tv_minkm);
        tvMinHr = (TextView) view.findViewById(R.id.tv_minhr);
        tvNightCharge = (TextView) view.findViewById(R.id.tv_nightcharge);
        tvAllowance = (TextView) view.findViewById(R.id.tv_allounce);
        tvStateTax = (TextView) view.findViewById(R.id.tv_statetax);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvPassenger = (TextView) view.findViewById(R.id.tv_passenger);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvPnr = (TextView) view.findViewById(R.id.tv_pnr);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        tv_ExtraHours = (TextView) view.findViewById(R.id.tv_ExtraHours);
        tv_NoOfDays = (TextView) view.findViewById(R.id.tv_NoOfDays);
        tv_serviceTax = (TextView) view.findViewById(R.id.tv_serviceTax);

        rlFindRoute = (RelativeLayout) view.findViewById(R.id.rl_findroute);
        rlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        rlFindRoute.setVisibility(View.VISIBLE);

        // Container.rlHeader is static, so this hides the host's shared header for as long as this
        // page is showing.
        Container.rlHeader.setVisibility(View.GONE);

        // When offline, no request is sent and the loader is never shown, so the TextViews keep
        // their layout defaults.
        if (Utils.isNetworkConnectedMainThread(getActivity())) {
            loader.show();
            // Set after show so the user cannot dismiss the overlay while the request is in
            // flight.
            loader.setCancelable(false);
            Hit_Get_Detail_Api();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }


        // Uses an anonymous listener rather than this.onClick, and repeats the same connectivity
        // gate before requesting coordinates.
        rlFindRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isNetworkConnectedMainThread(getActivity())) {
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Get_Coordinate_Api();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    private void Hit_Get_Detail_Api() {
        // Built from the server name and intermediary path kept by Utils, plus the fixed
        // submit=Submit parameter the endpoint receives.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) + "/driver-booking-fare-details.php?pnrno=" + PNR_No + "&submit=Submit";
        Log.v("url", url);

        // The response is handed to parseJson, which both fills the views and cancels the loader;
        // the error listener cancels the loader itself.
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        parseJson(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        if (anError.getErrorCode() != 0) {
                            // received ANError from server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Rebuilds detailList from a fare-details response, then fills the views if a map was stored.
     */
    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        JSONObject obj = null;
        try {
            // With no "status" key the list is neither cleared nor refilled, so entries left from
            // an earlier response stay and are displayed again.
            if (response.has("status")) {
                res_msg = response.getString("status");

                // Cleared before the status check, so a "false" status also empties the list and
                // setValues is skipped.
                detailList.clear();

                if (res_msg.equals("true")) {
                    // Every field is read with getString, so a single missing key throws
                    // JSONException before the map is added. The list then stays empty and only
                    // the error toast appears.
                    obj = response.getJSONObject("data");
                    HashMap<String, String> map = new HashMap<>();

                    map.put("PNR", obj.getString("PNR"));
                    map.put("travellerName", obj.getString("travellerName"));
                    map.put("mobile", obj.getString("mobile"));
                    map.put("email", obj.getString("email"));
                    map.put("PickupCity", obj.getString("PickupCity"));
                    map.put("pickUpAddress", obj.getString("pickUpAddress"));
                    map.put("DropOffAddress", obj.getString("DropOffAddress"));
                    map.put("distance", obj.getString("distance"));
                    map.put("pickUpDate", obj.getString("pickUpDate"));
                    map.put("pickUpTime", obj.getString("pickUpTime"));
                    map.put("noOfPassenger", obj.getString("noOfPassenger"));
                    map.put("tripType", obj.getString("tripType"));
                    map.put("mode", obj.getString("mode"));
                    map.put("advancePayment", obj.getString("advancePayment"));
                    map.put("t_amount", obj.getString("t_amount"));
                    map.put("drivername", obj.getString("drivername"));
                    map.put("DriverMobile", obj.getString("DriverMobile"));
                    map.put("VehicleNo", obj.getString("VehicleNo"));
                    map.put("vehicle", obj.getString("vehicle"));
                    map.put("identityType", obj.getString("identityType"));
                    map.put("identity", obj.getString("identity"));
                    map.put("fixedFare", obj.getString("fixedFare"));
                    map.put("minKm", obj.getString("minKm"));
                    map.put("driverCharge", obj.getString("driverCharge"));
                    map.put("farePerKm", obj.getString("farePerKm"));
                    map.put("stateEntryTax", obj.getString("stateEntryTax"));
                    map.put("days", obj.getString("days"));
                    map.put("nightCharge", obj.getString("nightCharge"));
                    map.put("minHours", obj.getString("minHours"));
                    map.put("perHourCharge", obj.getString("perHourCharge"));
                    map.put("serviceTax", obj.getString("serviceTax"));
                    map.put("travelMinutes", obj.getString("travelMinutes"));
                    map.put("waitingTime", obj.getString("waitingTime"));
                    map.put("waitingTimeCharge", obj.getString("waitingTimeCharge"));
                    map.put("perMinuteCharge", obj.getString("perMinuteCharge"));
                    map.put("via", obj.getString("via"));
                    map.put("extraHours", obj.getString("extraHours"));

                    detailList.add(map);
                } else {
                    Toast.makeText(getActivity(), "No Coordinates Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        // Runs only when a map was stored; the loader is cancelled in every case, including after
        // a JSON error.
        if (!detailList.isEmpty()) {
            setValues();
        }
        loader.cancel();
    }

    /**
     * Copies the selected booking map into the TextViews, reformatting the pickup time for
     * display.
     */
    private void setValues() {

        // Example: "14:05:00" is parsed by HH:mm:ss and reformatted by h:mma to "2:05PM" (in an
        // English locale), then lowercased to "2:05pm". If parsing fails, d stays null and the raw
        // string is shown instead.
        String s = detailList.get(Integer.parseInt(position)).get("pickUpTime");
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        Date d = null;

        try {
            d = f1.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat f2 = new SimpleDateFormat("h:mma");

        if (detailList.get(Integer.parseInt(position)).get("tripType").equals("1") || detailList.get(Integer.parseInt(position)).get("tripType").equals("2") || detailList.get(Integer.parseInt(position)).get("tripType").equals("3")) {

        } else if (detailList.get(Integer.parseInt(position)).get("tripType").equals("4")) {

        }

        tvPnr.setText(detailList.get(Integer.parseInt(position)).get("PNR"));
        tvName.setText(detailList.get(Integer.parseInt(position)).get("travellerName"));
        tvName.setText(detailList.get(Integer.parseInt(position)).get("travellerName"));
        tvPhone.setText(detailList.get(Integer.parseInt(position)).get("mobile"));
        tvEmail.setText(detailList.get(Integer.parseInt(position)).get("email"));
        tvPassenger.setText(detailList.get(Integer.parseInt(position)).get("noOfPassenger"));
        tvPickup.setText(detailList.get(Integer.parseInt(position)).get("pickUpAddress"));
        tvDrop.setText(detailList.get(Integer.parseInt(position)).get("DropOffAddress"));
        // Date and time are joined by two spaces; the d == null check falls back to the unparsed
        // time.
        tvDate.setText(detailList.get(Integer.parseInt(position)).get("pickUpDate") + "  " + (d == null ? s : f2.format(d).toLowerCase()));
        tvDays.setText(detailList.get(Integer.parseInt(position)).get("days"));
        tvFarepkm.setText(detailList.get(Integer.parseInt(position)).get("farePerKm"));
        tvMinkm.setText(detailList.get(Integer.parseInt(position)).get("minKm"));
        tvMinHr.setText(detailList.get(Integer.parseInt(position)).get("minHours"));
        tvNightCharge.setText(detailList.get(Integer.parseInt(position)).get("nightCharge"));
        tvAllowance.setText(detailList.get(Integer.parseInt(position)).get("driverCharge"));
        tvStateTax.setText(detailList.get(Integer.parseInt(position)).get("stateEntryTax"));
        tv_total.setText(detailList.get(Integer.parseInt(position)).get("t_amount"));
        tv_ExtraHours.setText(detailList.get(Integer.parseInt(position)).get("extraHours"));
        // The same "days" value also fills tvDays above, so both views always match.
        tv_NoOfDays.setText(detailList.get(Integer.parseInt(position)).get("days"));
        // The tax value is shown as a percentage, e.g. "5" becomes "5 %".
        tv_serviceTax.setText(detailList.get(Integer.parseInt(position)).get("serviceTax") + " %");
    }

    /**
     * Requests the pickup and drop coordinates and routes a successful reply to parseJson1.
     */
    private void Hit_Get_Coordinate_Api() {
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) + "/driver-booking-source-destination-cordinates.php?pnrno=" + PNR_No + "&submit=Submit";
        Log.v("reponse", "" + url);
        // A new RequestQueue is created on every tap instead of reusing one.
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, url, createJsonObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("reponse", "" + response);
                        parseJson1(response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loader.cancel();
            }
        });
        // 25000 ms timeout, 0 retries and backoff multiplier 1.0 give a single attempt. A timeout
        // reaches onErrorResponse, which only cancels the loader and shows no message.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000, 0, 1.0f)
        );

        queue.add(jsObjRequest);
    }

    /**
     * Returns null, so the POST carries no JSON body and the PNR travels only in the URL.
     */
    public JSONObject createJsonObject() {
        return null;

    }

    /**
     * Reads the coordinate reply and, if both points parse, stores them on FindRoute and launches
     * it.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());
        // If the fragment has been detached, this returns before loader.cancel() at the end of the
        // method, so that call is skipped.
        if (getActivity() == null) {
            return;
        }
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");

                if (res_msg.equals("true")) {

                    HashMap<String, String> map = new HashMap<>();
                    // Unlike the fare reply, these fields sit at the top level of the response,
                    // not under "data".
                    map.put("pickUpAddress", response.getString("pickUpAddress"));
                    map.put("DropOffAddress", response.getString("DropOffAddress"));

                    // addresses arrive as "lat,lng"
                    String[] s = map.get("pickUpAddress").split(",");
                    String[] s1 = map.get("DropOffAddress").split(",");

                    try{

                        // Example: "12.97,77.59" splits into ["12.97","77.59"], giving
                        // LatLng(12.97, 77.59). Double.parseDouble trims surrounding spaces, so
                        // "12.97, 77.59" also works. A value with no comma leaves s[1] missing,
                        // and text that is not a number throws; both are caught below.
                        FindRoute.source = new LatLng(Double.parseDouble(s[0]), Double.parseDouble(s[1]));

                        // Both static fields are assigned before startActivity, because FindRoute
                        // reads them from its class fields rather than from the Intent.
                        FindRoute.destination = new LatLng(Double.parseDouble(s1[0]), Double.parseDouble(s1[1]));

                        Intent i = new Intent(getActivity(), FindRoute.class);
                        startActivity(i);

                    }catch(ArrayIndexOutOfBoundsException | NumberFormatException e){
                        e.printStackTrace();
                        // Shown when either address lacks a comma or holds a non-number; the route
                        // screen is then not opened.
                        Toast.makeText(getActivity(), "Location Cannot be shown", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Shown when status is anything other than "true"; a reply with no "status"
                    // key shows nothing.
                    Toast.makeText(getActivity(), "No Coordinates Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        // Reached on success, on a "false" status and after a JSONException; only the
        // detached-fragment return skips it.
        loader.cancel();
    }


    @Override
    public void onClick(View view) {
        // Only rl_back is registered with this listener, so it is the only id handled here.
        switch (view.getId()) {
            case R.id.rl_back:
                // The cast throws ClassCastException if the host activity is not a Container.
                Container container = (Container) getActivity();
                // Asks the host to switch to screen index 7 through its displayView method.
                container.displayView(7);
                break;
        }
    }
}
