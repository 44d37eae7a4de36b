/*
 * Shows the driver's upcoming bookings fetched from the server, and lets the driver open one
 * booking's details or reject it with a reason. onCreateView updates the shared header in
 * Container, shows the loader and calls Hit_Active_Booking_Api. The response goes to parseJson,
 * which adds one map per booking to bookingList and then builds the list adapter. A row's reject
 * hook stores its PNR in PNR_NO and opens the reason dialog, where the chosen radio text goes into
 * reason. Hit_Reject_Booking_Api sends both values, and on the success message parseJson2 clears
 * the list and fetches it again.
 */
package com.renrimex.driver.LaterBooking;

import android.app.Dialog;
import android.app.Fragment;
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
import com.renrimex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaterBookingPage extends Fragment{
    private ListView bookingListView;
    /**
     * One map per booking, keyed by the server's field names. parseJson appends to it, parseJson2
     * clears it before a reload, and the adapter and the detail page read this same list.
     */
    ArrayList<HashMap<String,String>> bookingList = new ArrayList<>();
    LaterBookingAdapter laterBookingAdapter;
    CustomLoader loader;
    Preferences pref;
    /**
     * Class-wide PNR of the booking being rejected. RejectClick sets it and Hit_Reject_Booking_Api
     * reads it once the dialog is confirmed.
     */
    public static String PNR_NO;
    /**
     * url is rebuilt before each request, res_msg holds the last status or message read, and
     * reason holds the selected reject reason with all whitespace removed.
     */
    String url,res_msg,reason;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.later_booking_page, container, false);
        loader = new CustomLoader(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(getActivity());
        bookingListView = (ListView) view.findViewById(R.id.listView);

        // The header views are static fields of Container, so this screen switches them to its own
        // layout each time it is created.
        Container.rlHeader.setVisibility(View.VISIBLE);
        Container.llOneway.setVisibility(View.GONE);
        Container.llAvailable.setVisibility(View.GONE);
        Container.headerText.setText("Later Bookings");

        ((Container) getActivity()).changesForLater();
        // When offline, only a toast appears: no request is sent, no adapter is set and the list
        // stays blank.
        if(Utils.isNetworkConnectedMainThread(getActivity())){
            loader.show();
            loader.setCancelable(false);
            Hit_Active_Booking_Api();
        }else {
            Toast.makeText(getActivity(),"No Internet Connection.",Toast.LENGTH_SHORT).show();
        }
        return view;
    }


    /**
     * Adds three fixed entries keyed From/To/Date/Trip/Fare to bookingList. These keys differ from
     * the ones parseJson writes.
     */
    public void bookingListValues() {

        HashMap<String,String> map = new HashMap<String, String>();
        map.put("From","IGI Airport New Delhi");
        map.put("To","Karnal, Haryana");
        map.put("Date","05-11-2016  9:10PM");
        map.put("Trip","OneWay");
        map.put("Fare","10256");
        bookingList.add(map);
        HashMap<String,String> map1 = new HashMap<String, String>();
        map1.put("From","New Delhi");
        map1.put("To","Karnal, Haryana");
        map1.put("Date","05-11-2016  9:10PM");
        map1.put("Trip","OneWay");
        map1.put("Fare","10256");
        bookingList.add(map1);
        HashMap<String,String> map2 = new HashMap<String, String>();
        map2.put("From","IGI Airport");
        map2.put("To","Haryana");
        map2.put("Date","05-11-2016  9:10PM");
        map2.put("Trip","OneWay");
        map2.put("Fare","10256");
        bookingList.add(map2);
    }

    /**
     * Builds the adapter over bookingList with both row hooks overridden. The adapter passes each
     * row index as a String, which is parsed back with Integer.parseInt to pick the map, e.g. "2"
     * selects the third booking. parseJson calls this after filling the list, so every load
     * installs a fresh adapter.
     */
    private void LaterBookingAdapter() {
        laterBookingAdapter = new LaterBookingAdapter(getActivity(),bookingList) {
            @Override
            protected void RejectClick(View v, String pos) {
                // The PNR must be stored before the dialog opens, because the reject request reads
                // PNR_NO only after the driver confirms.
                PNR_NO = bookingList.get(Integer.parseInt(pos)).get("PNR");
                dialog();

            }

            @Override
            protected void DetailClick(View v, String pos) {
                // The detail page receives this same list reference plus the tapped PNR before
                // displayView(5) switches the screen.
                LaterBookingDetailPage.detailList=bookingList;
                LaterBookingDetailPage.PNR_No =bookingList.get(Integer.parseInt(pos)).get("PNR");
                ((Container) getActivity()).displayView(5);

            }

        };
        bookingListView.setAdapter(laterBookingAdapter);
    }

    /**
     * Builds the reject dialog. Tapping outside or on "don't reject" closes it without a request,
     * and the reject button sends the request only when a reason is chosen and the network is up.
     */
    public void dialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.reject_layout);
        RelativeLayout rlDontReject,rlReject;
        rlDontReject = (RelativeLayout) dialog.findViewById(R.id.rl_dontreject);
        rlReject = (RelativeLayout) dialog.findViewById(R.id.rl_reject);
        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) dialog.findViewById(checkedId);
                // Stores the radio text with every whitespace run removed, e.g. "Vehicle Not
                // Ready" becomes "VehicleNotReady". This is the value appended as the reason
                // parameter.
                reason= rb.getText().toString().replaceAll("\\s+","");
            }
        });
        rlDontReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkConnectedMainThread(getActivity())) {
                    // -1 means no radio button is checked in this dialog. Without this check, the
                    // request could go out with reason still null or left over from an earlier
                    // dialog.
                    if(rg.getCheckedRadioButtonId() == -1){
                        Toast.makeText(getActivity(),"Select an Appropriate Reason",Toast.LENGTH_SHORT).show();
                    }else {
                        // The loader stays up after the dialog closes. parseJson2 or onError
                        // cancels it.
                        loader.show();
                        loader.setCancelable(false);
                        Hit_Reject_Booking_Api();
                        dialog.dismiss();
                    }

                }else {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
    private void Hit_Active_Booking_Api() {
        // A GET request whose query carries the driver UUID from Preferences. The host and path
        // segment come from Utils.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) + "/driver-activebooking.php?DriverUid="+pref.get("UUID")+"&submit=Submit";
        Log.v("reponse", url);
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // parseJson always cancels the loader itself, so it is not cancelled here.
                        parseJson(response);
                    }
                    @Override
                    public void onError(ANError error) {
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        // A zero error code has no server response to report, so only the detail
                        // is logged in that case.
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });

    }
    /**
     * Only a "status" of exactly "true" reads the data array. Any other status shows "No Booking
     * Available.", and a missing status key adds nothing. On a JSONException partway through, the
     * maps added so far stay in the list. Whichever path runs, the adapter is rebuilt and the
     * loader cancelled afterwards.
     */
    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if(response.has("status")){
                res_msg=response.getString("status");
                if (res_msg.equals("true")) {
                    JSONArray data = response.getJSONArray("data");
                    // The header shows the count, e.g. a three-element array gives "3 Later
                    // Booking".
                    Container.headerText.setText(data.length()+" Later Booking");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        HashMap<String,String> map = new HashMap<String, String>();
                        map.put("PNR",obj.getString("PNR"));
                        map.put("pickUpAddress",obj.getString("pickUpAddress"));
                        map.put("pickUpDate",obj.getString("pickUpDate"));
                        map.put("pickUpTime",obj.getString("pickUpTime"));
                        map.put("noOfPassenger",obj.getString("noOfPassenger"));
                        map.put("DropOffAddress",obj.getString("DropOffAddress"));
                        map.put("tripType",obj.getString("tripType"));
                        map.put("travellerName",obj.getString("travellerName"));
                        map.put("VehicleNo",obj.getString("VehicleNo"));

                        map.put("vehicle",obj.getString("vehicle"));
                        map.put("mobile",obj.getString("mobile"));
                        map.put("PickupCity",obj.getString("PickupCity"));
                        map.put("advancePayment",obj.getString("advancePayment"));
                        map.put("t_amount",obj.getString("t_amount"));
                        // This flag is not read from the server. Every fetched booking starts at
                        // "0".
                        map.put("start_stop_btn_status","0");
                        bookingList.add(map);
                    }
                }else{
                    Toast.makeText(getActivity(),"No Booking Available.",Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace(); Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after the try/catch, so the list (even an empty one) is shown and the loader is
        // dismissed on every parse outcome.
        LaterBookingAdapter();
        loader.cancel();
    }
    private void Hit_Reject_Booking_Api() {
        // A GET request carrying PNR_NO, the driver UUID, a fixed acceptvalue of 2 and the
        // whitespace-stripped reason.
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) + "/driver-accept-booking.php?pnrno="+PNR_NO+"&DriverUid="+pref.get("UUID")+"&acceptvalue=2&reason="+reason+"&submit=Submit";
        Log.v("reponse", url);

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
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });


    }

    /**
     * Only the exact message "Cancellation Reason Updated." counts as success. Any other message
     * is just shown, and a missing "message" key shows nothing.
     */
    private void parseJson2(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if(response.has("message")){
                res_msg=response.getString("message");
                if(res_msg.equals("Cancellation Reason Updated.")){
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                    // The list is cleared before the reload because parseJson appends. Without
                    // clearing, every booking would appear twice.
                    bookingList.clear();
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Active_Booking_Api();
                    // Returning early skips loader.cancel(), so the loader stays up until
                    // parseJson finishes the reload.
                    return;
                }else{
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace(); Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        loader.cancel();
    }
}
