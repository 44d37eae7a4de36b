/*
 * Shows the full fare breakdown of one past booking and lets the driver open a route map for it.
 * On creation it hides the shared header. If the network is up, it shows a non-cancellable loader
 * and posts to the fare-details endpoint with the static PNR_No. parseJson fills the static
 * detailList, and setValues copies the entry at the static position into the text views. Tapping
 * the route area posts to the coordinates endpoint, and parseJson1 stores the two points in
 * FindRoute's static fields before starting that activity.
 */
package com.renrimex.driver.OldBooking;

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
import com.google.android.gms.maps.model.LatLng;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.Container;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.FindRoute;
import com.renrimex.driver.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OldBookingDetailPage extends Fragment implements View.OnClickListener {

    /**
     * Must be set before the view is created, because onCreateView sends the detail request at
     * once and both request URLs embed this value as is.
     */
    public static String PNR_No;
    /**
     * Static, so its contents outlive the fragment. parseJson clears it only when a response
     * carries a status field.
     */
    public static ArrayList<HashMap<String, String>> detailList = new ArrayList<HashMap<String, String>>();
    /**
     * Index into detailList, kept as a string and parsed on each read. parseJson leaves at most
     * one entry, so "0" selects it.
     */
    public static String position = "0";
    private TextView tvPickup, tvDrop, tvDate, tvDays, tvFarepkm, tvMinkm, tvMinHr, tvNightCharge, tvAllowance, tvStateTax;
    private TextView tvName, tvPassenger, tvEmail, tvPhone, tvPnr, tv_total, tv_ExtraHours, tv_NoOfDays, tv_serviceTax, tv_tolltax;
    private TextView tv_otherCharges, tv_advance, tv_amountToPay, tv_parking;


    public static String cancel_reason = "";
    public static String cancel_date = "";

    private RelativeLayout rlFindRoute, rlBack;
    Preferences pref;
    CustomLoader loader;

    /**
     * Shared by both request builders, and each call overwrites it.
     */
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_detail_page, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(getActivity());

        tvPickup = view.findViewById(R.id.tv_pickup);
        tvDrop = view.findViewById(R.id.tv_drop);
        tvDate = view.findViewById(R.id.tv_date);
        tvDays = view.findViewById(R.id.tv_days);
        tvFarepkm = view.findViewById(R.id.tv_fare);
        tvMinkm = view.findViewById(R.id.tv_minkm);
        tvMinHr = view.findViewById(R.id.tv_minhr);
        tvNightCharge = view.findViewById(R.id.tv_nightcharge);
        tvAllowance = view.findViewById(R.id.tv_allounce);
        tvStateTax = view.findViewById(R.id.tv_statetax);
        tvName = view.findViewById(R.id.tv_name);
        tvPassenger = view.findViewById(R.id.tv_passenger);
        tvEmail = view.findViewById(R.id.tv_email);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvPnr = view.findViewById(R.id.tv_pnr);
        tv_total = view.findViewById(R.id.tv_total);
        tv_ExtraHours = view.findViewById(R.id.tv_ExtraHours);
        tv_NoOfDays = view.findViewById(R.id.tv_NoOfDays);



        tv_serviceTax = view.findViewById(R.id.tv_serviceTax);
        tv_tolltax = view.findViewById(R.id.tv_tolltax);
        tv_otherCharges = view.findViewById(R.id.tv_otherCharges);
        tv_advance = view.findViewById(R.id.tv_advance);
        tv_amountToPay = view.findViewById(R.id.tv_amountToPay);
        tv_parking = view.findViewById(R.id.tv_parking);


        rlFindRoute = (RelativeLayout) view.findViewById(R.id.rl_findroute);
        rlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);


        // The header stays hidden while this page shows, and the back handler makes it visible
        // again.
        Container.rlHeader.setVisibility(View.GONE);


        if (Utils.isNetworkConnectedMainThread(getActivity())) {
            // The loader cannot be dismissed by the user, so each response and error path below
            // has to call loader.cancel() itself.
            loader.show();
            loader.setCancelable(false);
            Hit_Get_Detail_Api();
        } else
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();


        rlFindRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnectedMainThread(getActivity())) {
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Get_Coordinate_Api();
                } else
                    Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();


            }
        });

        return view;
    }

    private void Hit_Get_Detail_Api() {
        // The PNR and the submit flag travel in the query string even though the method is POST.
        url = "http://"+Utils.getServerName(getActivity())+"/"+ Utils.getIntermediatoryName(getActivity()) + "/driver-booking-fare-details.php?pnrno=" + PNR_No + "&submit=Submit";


        Log.v("url", "" + url);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // With a null body Volley sends the POST without a JSON payload, but the reply is still
        // parsed as a JSON object.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, createJsonObject1(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("reponse", "" + response);
                        parseJson(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The loader must be closed here because parseJson, which normally closes
                        // it, is not reached when the request fails.
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });

        // A 25 second timeout, zero retries and a backoff multiplier of 1 give a slow server one
        // attempt before the error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
        queue.add(jsObjRequest);
    }

    // No request body; the parameters travel in the URL.
    public JSONObject createJsonObject1() {
        return null;
    }

    /**
     * Last status string read by either parser. It is only used inside the parse call that set it.
     */
    String res_msg;

    /**
     * Turns the fare-details reply into one map in detailList. It then fills the views and closes
     * the loader.
     */
    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");
                // The list is cleared before the status value is checked. A "false" status
                // therefore wipes any earlier booking, and setValues is skipped.
                detailList.clear();

                if (res_msg.equals("true")) {
                    // Each field is read with getString, which throws if a key is absent. In that
                    // case the map is never added, and the catch below shows the exception
                    // message.
                    JSONObject obj = response.getJSONObject("data");
                    HashMap<String, String> map = new HashMap<String, String>();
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
                    map.put("tolltax", obj.getString("tolltax"));
                    map.put("othercharge", obj.getString("othercharge"));
                    map.put("advancePayment", obj.getString("advancePayment"));
                    map.put("parking", obj.getString("parking"));
                    detailList.add(map);

                } else {
                    Toast.makeText(getActivity(), "No Coordinates Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // This guard is needed because setValues indexes into the list. When the reply had no
        // status field, entries from an earlier load remain and are shown again.
        if (!detailList.isEmpty()) {
            setValues();
        }
        // Reached after a success, a false status or a JSON error alike, so the loader closes once
        // a reply has been parsed.
        loader.cancel();
    }

    /**
     * Copies the selected booking's fields into the views and works out the amount still to pay.
     */
    private void setValues() {

        String s = detailList.get(Integer.parseInt(position)).get("pickUpTime");
        // The server time is expected in 24-hour HH:mm:ss form. For example, "14:05:00" parses and
        // is shown as "2:05pm" through f2 and toLowerCase.
        DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        try {
            // A failed parse leaves d null, and the raw string is then shown instead.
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
        tvPhone.setText(detailList.get(Integer.parseInt(position)).get("mobile"));
        tvEmail.setText(detailList.get(Integer.parseInt(position)).get("email"));
        tvPassenger.setText(detailList.get(Integer.parseInt(position)).get("noOfPassenger"));
        tvPickup.setText(detailList.get(Integer.parseInt(position)).get("pickUpAddress"));
        tvDrop.setText(detailList.get(Integer.parseInt(position)).get("DropOffAddress"));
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

        tv_NoOfDays.setText(detailList.get(Integer.parseInt(position)).get("days"));
        tv_parking.setText(detailList.get(Integer.parseInt(position)).get("parking"));


        tv_serviceTax.setText(detailList.get(Integer.parseInt(position)).get("serviceTax"));
        tv_tolltax.setText(detailList.get(Integer.parseInt(position)).get("tolltax"));
        tv_otherCharges.setText(detailList.get(Integer.parseInt(position)).get("othercharge"));
        tv_advance.setText(detailList.get(Integer.parseInt(position)).get("advancePayment"));

        // Worked from the texts just set: a total of "1500.50" minus an advance of "500" gives
        // "1000.50". BigDecimal keeps the decimal digits exact. A non-numeric or empty value
        // throws NumberFormatException, which leaves the amount-to-pay view unchanged.
        BigDecimal amountToPay;
        try {
            amountToPay = new BigDecimal(tv_total.getText().toString().trim()).subtract(new BigDecimal(tv_advance.getText().toString().trim()));
            tv_amountToPay.setText(amountToPay.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the pickup and drop coordinates of PNR_No and hands the reply to parseJson1. It
     * uses the same no-body POST and timeout as the detail request.
     */
    private void Hit_Get_Coordinate_Api() {
        url = "http://"+Utils.getServerName(getActivity())+"/"+ Utils.getIntermediatoryName(getActivity()) + "/driver-booking-source-destination-cordinates.php?pnrno=" + PNR_No + "&submit=Submit";

        Log.v("reponse", "" + url);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, createJsonObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("reponse", "" + response);
                        parseJson1(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the loader is closed, and no message is shown on failure.
                        loader.cancel();
                    }
                });


        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
        queue.add(jsObjRequest);
    }

    // No request body; the parameters travel in the URL.
    public JSONObject createJsonObject() {
        return null;
    }

    /**
     * Reads the two coordinate strings, builds LatLng points from them and opens FindRoute. It
     * shows a message when the status is not "true" or the values cannot be parsed.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // In this reply the two address fields hold coordinates as "lat,lng" text.
                    map.put("pickUpAddress", response.getString("pickUpAddress"));
                    map.put("DropOffAddress", response.getString("DropOffAddress"));

                    // For example, "28.61,77.20" splits into "28.61" and "77.20", which gives
                    // LatLng(28.61, 77.20). A space after the comma is accepted because
                    // Double.parseDouble ignores surrounding whitespace.
                    String[] str1 = map.get("pickUpAddress").split(",");
                    String[] str2 = map.get("DropOffAddress").split(",");

                    try {
                        // The points pass through FindRoute's static fields. They are set before
                        // startActivity, so both are in place when the activity is launched.
                        FindRoute.source = new LatLng(Double.parseDouble(str1[0]), Double.parseDouble(str1[1]));
                        FindRoute.destination = new LatLng(Double.parseDouble(str2[0]), Double.parseDouble(str2[1]));

                       Intent intent = new Intent(getActivity(), FindRoute.class);
                       startActivity(intent);
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Location Cannot be shown", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Coordinates Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs for every parsed reply, whether it succeeded or not.
        loader.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands control back to Container with view index 2 and restores the header that
            // onCreateView hid.
            case R.id.rl_back:
                ((Container) getActivity()).displayView(2);
                Container.rlHeader.setVisibility(View.VISIBLE);
                break;


        }
    }
}
