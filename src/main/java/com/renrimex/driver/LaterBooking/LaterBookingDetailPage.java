/*
 * Shows the fare and trip details of the booking whose PNR is held in the static PNR_No, and lets
 * the driver open a route map for it. When the view is created, the fragment hides the shared
 * header and, if the network is up, shows a blocking loader and POSTs to the fare-details
 * endpoint. parseJson stores the reply as a single map in the static detailList, and setValues
 * copies that map into the text views. The find-route button calls the coordinates endpoint;
 * parseJson1 splits its lat/lng replies into FindRoute's static source and destination and starts
 * that activity. Back asks the Container to display view 3 and shows the header again.
 */
package com.renrimex.driver.LaterBooking;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LaterBookingDetailPage extends Fragment implements
        View.OnClickListener {
    private RelativeLayout rlBack, rlFindRoute;
    private TextView tvName, tvPassenger, tvEmail, tvDrop, tvPickup, tvPnr, tvDays, tvDate, tvFarepkm,
            tvMinkm, tvMinHr, tvNightCharge, tvStateTax, tvAllowance, tvPhone, tv_total, tv_ExtraHours, tv_NoOfDays,tv_serviceTax;
    /**
     * Static, so it outlives the fragment; parseJson clears it and then adds at most one map, so
     * after a reply it holds zero or one booking.
     */
    public static ArrayList<HashMap<String, String>> detailList = new ArrayList<HashMap<String, String>>();
    CustomLoader loader;
    String url,res_msg;
    /**
     * String index into detailList, parsed with Integer.parseInt on each use; since parseJson
     * stores one map, only "0" lets setValues run.
     */
    public static String position = "0";
    /**
     * Must be set before this fragment's view is created, because both request URLs embed it; if
     * it is null, the query becomes "pnrno=null".
     */
    public static String PNR_No;
    Preferences pref;
    public static String cancel_reason = "", cancel_date = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_detail_page, container,
                false);
        // A full-screen translucent loader; it is shown before each request and cancelled by the
        // matching parse method or error listener.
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
        // rlHeader is a static view on Container; it stays hidden while this page is up and is
        // made visible again only in the back handler.
        Container.rlHeader.setVisibility(View.GONE);
        rlBack.setOnClickListener(this);
        // Without a connection no request is made and the loader is never shown, so the page stays
        // blank apart from the toast.
        if (Utils
                .isNetworkConnectedMainThread(getActivity())) {
            loader.show();
            loader.setCancelable(false);
            Hit_Get_Detail_Api();
        } else {
            Toast.makeText(
                    getActivity(),
                    "No Internet Connection.",
                    Toast.LENGTH_SHORT).show();
        }
        // Follows the same pattern as the detail load: check the network, show a loader that
        // cannot be cancelled, then fire the coordinates request, whose handlers close the loader.
        rlFindRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils
                        .isNetworkConnectedMainThread(getActivity())) {
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Get_Coordinate_Api();
                } else {
                    Toast.makeText(
                            getActivity(),
                            "No Internet Connection.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void Hit_Get_Detail_Api() {
        // The server and intermediary path segments come from Utils for the current context; the
        // PNR and a fixed submit flag travel only in the query string.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) + "/driver-booking-fare-details.php?pnrno=" + PNR_No + "&submit=Submit";
        Log.v("reponse", "" + url);
        // Creates a new Volley queue on every call rather than sharing one queue.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, createJsonObject1(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("reponse", "" + response);
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.cancel();
                Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        // A 25-second timeout with zero retries means one attempt only; on failure, the error
        // listener closes the loader and shows a toast.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }

    public JSONObject createJsonObject1() {
        // Returning null makes Volley send the POST with no JSON body, so the server sees only the
        // URL parameters.
        return null;
    }

    private void parseJson(JSONObject response) {
        JSONObject obj;
        Log.v("response", response.toString());
        try {
            // A reply without a status key leaves detailList as it was and shows nothing.
            if (response.has("status")) {
                res_msg = response.getString("status");
                // Cleared before any parsing, so a status other than "true", or a parse error
                // below, leaves the list empty and setValues is skipped.
                detailList.clear();
                if (res_msg.equals("true")) {
                    // Every field is read from the nested data object, and getString throws
                    // JSONException if any key is missing. The map is added only after all keys
                    // are read, so a partial booking is never stored.
                    obj = response.getJSONObject("data");


                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    hashMap.put("PNR",obj.getString("PNR"));
                    hashMap.put("travellerName",obj.getString("travellerName"));
                    hashMap.put("mobile",obj.getString("mobile") );
                    hashMap.put("email",obj.getString("email"));
                    hashMap.put("PickupCity",obj.getString("PickupCity"));
                    hashMap.put("pickUpAddress",obj.getString("pickUpAddress"));
                    hashMap.put("DropOffAddress",obj.getString("DropOffAddress"));
                    hashMap.put("distance",obj.getString("distance"));
                    hashMap.put("pickUpDate",obj.getString("pickUpDate"));
                    hashMap.put("pickUpTime",obj.getString("pickUpTime"));
                    hashMap.put("noOfPassenger",obj.getString("noOfPassenger"));
                    hashMap.put("tripType",obj.getString("tripType"));
                    hashMap.put("mode",obj.getString("mode"));
                    hashMap.put("advancePayment",obj.getString("advancePayment"));
                    hashMap.put("t_amount",obj.getString("t_amount"));
                    hashMap.put("drivername",obj.getString("drivername"));
                    hashMap.put("DriverMobile",obj.getString("DriverMobile"));
                    hashMap.put("VehicleNo",obj.getString("VehicleNo"));
                    hashMap.put("vehicle",obj.getString("vehicle"));
                    hashMap.put("identityType",obj.getString("identityType"));
                    hashMap.put("identity",obj.getString("identity"));
                    hashMap.put("fixedFare",obj.getString("fixedFare"));
                    hashMap.put("minKm",obj.getString("minKm"));
                    hashMap.put("driverCharge",obj.getString("driverCharge"));
                    hashMap.put("farePerKm",obj.getString("farePerKm"));
                    hashMap.put("stateEntryTax",obj.getString("stateEntryTax"));
                    hashMap.put("days",obj.getString("days"));
                    hashMap.put("nightCharge",obj.getString("nightCharge"));
                    hashMap.put("minHours",obj.getString("minHours"));
                    hashMap.put("perHourCharge",obj.getString("perHourCharge"));
                    hashMap.put("serviceTax",obj.getString("serviceTax"));
                    hashMap.put("travelMinutes",obj.getString("travelMinutes"));
                    hashMap.put("waitingTime",obj.getString("waitingTime"));
                    hashMap.put("waitingTimeCharge",obj.getString("waitingTimeCharge"));
                    hashMap.put("perMinuteCharge",obj.getString("perMinuteCharge"));
                    hashMap.put("via",obj.getString("via"));
                    hashMap.put("extraHours",obj.getString("extraHours"));
                    detailList.add(hashMap);
                } else {
                    Toast.makeText(getActivity(), "No Coordinates Available.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        // Only show values when the selected booking was loaded
        if (detailList.size() > Integer.parseInt(position)) {
            // With one stored map and position "0", the check is 1 > 0, so the views are filled;
            // an empty list leaves them unchanged.
            setValues();
        }
        // Reached after both success and JSON failure, so the loader closes either way.
        loader.cancel();
    }

    private void setValues() {
        // pickUpTime is expected in 24-hour form such as "14:05:00"; other formats make parse fail
        // and leave date1 null.
        String oldTime = detailList.get(Integer.parseInt(position)).get("pickUpTime");
        Date date1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            date1 = sdf.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // In an English locale, "14:05:00" parses and formats as "2:05PM", which the lowercase
        // call below turns into "2:05pm".
        SimpleDateFormat sdf1 = new SimpleDateFormat("h:mma");

        if (detailList.get(Integer.parseInt(position))
                .get("tripType")
                .equals("1")) {
        } else if (detailList.get(Integer.parseInt(position))
                .get("tripType")
                .equals("2")) {
        } else if (detailList.get(Integer.parseInt(position))
                .get("tripType")
                .equals("3")) {
        } else if (detailList.get(Integer.parseInt(position))
                .get("tripType")
                .equals("4")) {
        }

        tvPnr.setText(detailList.get(Integer.parseInt(position))
                .get("PNR"));
        tvName.setText(detailList.get(Integer.parseInt(position))
                .get("travellerName"));
        tvName.setText(detailList.get(Integer.parseInt(position))
                .get("travellerName"));
        tvPhone.setText(detailList.get(Integer.parseInt(position))
                .get("mobile"));
        tvEmail.setText(detailList.get(Integer.parseInt(position))
                .get("email"));

        tvPassenger.setText(detailList.get(Integer.parseInt(position))
                .get("noOfPassenger"));

        tvPickup.setText(detailList.get(Integer.parseInt(position))
                .get("pickUpAddress"));

        tvDrop.setText(detailList.get(Integer.parseInt(position))
                .get("DropOffAddress"));

        // When parsing failed, the raw time string from the server is shown instead of the
        // reformatted one.
        tvDate.setText(detailList.get(Integer.parseInt(position))
                .get("pickUpDate") + "  " + (date1 == null ? oldTime : sdf1.format(date1).toLowerCase()));

        tvDays.setText(detailList.get(Integer.parseInt(position))
                .get("days"));

        tvFarepkm.setText(detailList.get(Integer.parseInt(position))
                .get("farePerKm"));
        tvMinkm.setText(detailList.get(Integer.parseInt(position))
                .get("minKm"));
        tvMinHr.setText(detailList.get(Integer.parseInt(position))
                .get("minHours"));
        tvNightCharge.setText(detailList.get(Integer.parseInt(position))
                .get("nightCharge"));
        tvAllowance.setText(detailList.get(Integer.parseInt(position))
                .get("driverCharge"));
        tvStateTax.setText(detailList.get(Integer.parseInt(position))
                .get("stateEntryTax"));
        tv_total.setText(detailList.get(Integer.parseInt(position))
                .get("t_amount"));

        tv_ExtraHours.setText(detailList.get(Integer.parseInt(position))
                .get("extraHours"));
        tv_NoOfDays.setText(detailList.get(Integer.parseInt(position))
                .get("days"));

        // The server value is shown as a percentage by adding " %", for example "5" becomes "5 %".
        tv_serviceTax.setText(detailList.get(Integer.parseInt(position))
                .get("serviceTax") + " %");


    }

    private void Hit_Get_Coordinate_Api() {
        // Uses the same host and path and the same PNR query as the detail call, but a different
        // endpoint that returns pickup and drop coordinates.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) + "/driver-booking-source-destination-cordinates.php?pnrno=" + PNR_No + "&submit=Submit";
        Log.v("reponse", "" + url);
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, createJsonObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("reponse", "" + response);
                        parseJson1(response);
                    }
                }, new Response.ErrorListener() {
            // On failure this only closes the loader; no message is shown to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.cancel();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }

    public JSONObject createJsonObject() {
        // Returning null means the POST has no body; the PNR is carried only by the URL.
        return null;
    }

    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {

                        HashMap<String, String> hashMap = new HashMap<String, String>();

                        // Unlike parseJson, these fields are read from the top level of the reply,
                        // not from a nested data object.
                        hashMap.put("pickUpAddress", response.getString("pickUpAddress"));
                        hashMap.put("DropOffAddress", response.getString("DropOffAddress"));

                    // Addresses arrive as "lat,lng"
                    String[] s1 = hashMap.get("pickUpAddress").split(",");
                    // A value with no comma yields a single element, so reading index 1 below
                    // throws ArrayIndexOutOfBoundsException, which the catch handles.
                    String[] s2 = hashMap.get("DropOffAddress").split(",");
                    try {

                        // For "12.97,77.59", s1[0] is "12.97" and s1[1] is "77.59". The intent
                        // below carries no extras, so the points reach FindRoute only through
                        // these static fields, which must be set before startActivity.
                        FindRoute.source = new LatLng(Double.parseDouble(s1[0]), Double.parseDouble(s1[1]));
                        FindRoute.destination = new LatLng(Double.parseDouble(s2[0]), Double.parseDouble(s2[1]));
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
            Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        // Runs after success, a non-true status and JSON errors alike, so the loader shown by the
        // find-route click always closes on a received reply.
        loader.cancel();
    }

    @Override
    public void onClick(View view) {
        // Only rlBack is registered with this listener; rlFindRoute has its own anonymous one.
        switch (view.getId()) {

            case R.id.rl_back:
                ((Container) getActivity())
                        .displayView(3);
                Container.rlHeader.setVisibility(View.VISIBLE);
                break;
        }

    }
}
