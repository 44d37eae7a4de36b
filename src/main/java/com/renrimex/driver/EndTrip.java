/*
 * Lets a driver look up the fare details of a booking by PNR and shows them in the
 * total_amount_detail layout. Tapping the PNR button sends a GET request built from the Utils
 * server settings. The JSON reply is copied field by field into a HashMap, which is stored in the
 * static Current_Booking_Detail_List. setValues then reads the entry picked by the static position
 * string, fills the fare views and combines them with the static estimate_distance. Because these
 * three fields are static, other code can set them before this screen runs, and their values
 * outlive the activity.
 */
package com.renrimex.driver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.Common.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for three views, and onClick routes the back area and the
 * PNR button.
 */
public class EndTrip extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the parsed booking maps. parseJson1 clears it and adds at most one map per successful
     * reply, so after a fetch only index 0 can exist.
     */
    public static ArrayList<HashMap<String, String>> Current_Booking_Detail_List = new ArrayList<>();
    public static String PNR_No;
    /**
     * position is run through Integer.parseInt on every lookup, so it must be a decimal index
     * inside the list. estimate_distance must hold a numeric string when setValues runs, since
     * Double.parseDouble is applied to it there.
     */
    public static String position = "0",estimate_distance = "";
    /**
     * Full-screen translucent progress dialog shown while the fare request is in flight.
     */
    CustomLoader loader;
    EditText edt_pnr;
    TextView fixed_fare_tv, fixed_km_tv, fare_per_km_tv, per_min_charges_tv, driver_charge_tv, advance_tv, estimated_km_tv,
            total_km_tv, other_taxes_tv, service_tax_tv, total_amount_tv,
            night_charges_tv,total_running_tv,total_minutes_tv,approx_amount_tv;

    EditText parking_et,start_km_et,end_km_et, state_entry_tx_et, days_et, extra_hours_charge_et, toll_tax_et, amount_to_pay_tv, remarks_et, extra_min_et, extra_hours_et,extra_km_et;
    /**
     * Loaded once in onCreate and reused by setValues for each money field it styles.
     */
    Typeface tf;
    Button btnGetPnr;
    RelativeLayout submit;
    private RelativeLayout rlBack;
    /**
     * PNR read from edt_pnr on each button tap and used as the query value in getPnr.
     */
    String pnrNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_amount_detail);


        loader = new CustomLoader(EndTrip.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        edt_pnr = (EditText) findViewById(R.id.edt_pnr);
        fixed_fare_tv = (TextView) findViewById(R.id.tvv1);
        fixed_km_tv = (TextView) findViewById(R.id.tvv2);
        fare_per_km_tv = (TextView) findViewById(R.id.tvv3);
        driver_charge_tv = (TextView) findViewById(R.id.tvv5);
        estimated_km_tv = (TextView) findViewById(R.id.tvv10);
        total_km_tv = (TextView) findViewById(R.id.tvv13);
        other_taxes_tv = (TextView) findViewById(R.id.tvv16);
        service_tax_tv = (TextView) findViewById(R.id.tvv17);
        total_amount_tv = (TextView) findViewById(R.id.tvv18);
        advance_tv = (TextView) findViewById(R.id.tvv19);
        per_min_charges_tv = (TextView) findViewById(R.id.tvv23);
        night_charges_tv = (TextView) findViewById(R.id.tvv24);
        total_running_tv = (TextView) findViewById(R.id.tvv26);
        total_minutes_tv = (TextView) findViewById(R.id.tvv27);
        approx_amount_tv = (TextView) findViewById(R.id.tvv28);


        // Unlike the TextViews above, these are editable inputs; setValues fills state entry tax
        // and days from the reply and blanks the amount to pay.
        state_entry_tx_et = (EditText) findViewById(R.id.tvv4);
        days_et = (EditText) findViewById(R.id.tvv6);
        extra_hours_et = (EditText) findViewById(R.id.tvv7);
        extra_hours_charge_et = (EditText) findViewById(R.id.tvv8);
        parking_et = (EditText) findViewById(R.id.tvv9);
        start_km_et= (EditText) findViewById(R.id.tvv11);
        end_km_et= (EditText) findViewById(R.id.tvv12);
        extra_km_et= (EditText) findViewById(R.id.tvv14);
        toll_tax_et = (EditText) findViewById(R.id.tvv15);
        amount_to_pay_tv = (EditText) findViewById(R.id.tvv20);
        remarks_et = (EditText) findViewById(R.id.tvv21);
        extra_min_et = (EditText) findViewById(R.id.tvv25);
        btnGetPnr = (Button) findViewById(R.id.btnGetPnr);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);

        submit = (RelativeLayout) findViewById(R.id.rl22);

        btnGetPnr.setOnClickListener(EndTrip.this);
        rlBack.setOnClickListener(this);
        submit.setOnClickListener(this);


        tf = Typeface.createFromAsset(getAssets(), "font/Rupee_Foradian.ttf");


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rl_back:
                onBackPressed();
                break;


            case R.id.btnGetPnr:
                // Trimming makes input of only spaces count as empty, so no request is sent for
                // it.
                pnrNo = edt_pnr.getText().toString().trim();
                if (pnrNo.equals("")) {
                    Toast.makeText(EndTrip.this, "Enter PNR Number", Toast.LENGTH_SHORT).show();
                } else {
                    getPnr();
                }

                break;


        }
    }

    /**
     * Shows the loader, then issues an asynchronous GET. Both callbacks dismiss the loader before
     * anything else, so it is gone after either a reply or a failure.
     */
    private void getPnr() {
        loader.show();
        // The trimmed PNR is appended to the query as typed, followed by submit=Submit as a second
        // parameter.
        String url = "http://" + Utils.getServerName(EndTrip.this) + "/" + Utils.getIntermediatoryName(EndTrip.this) + "/driver-booking-fare-details.php?" + "pnrno=" + pnrNo + "&submit=Submit";

        Log.v("hitPostJobApi", url);

        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.dismiss();
                        parseJson1(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.dismiss();
                        // The same toast appears for every failure, whether the server returned an
                        // error or the connection failed; only the log output differs.
                        Toast.makeText(EndTrip.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        // A non-zero code means the server answered with an HTTP error, so its
                        // body is logged too. Code 0 covers failures without a response, where
                        // only the detail is available.
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());

                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());

                        }
                    }
                });
    }

    /**
     * Turns the reply into one booking map and calls setValues when a map is present. The list is
     * cleared only when a status key exists. A reply without status leaves any earlier map in
     * place, and setValues then shows that older booking again.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());

        try {

            if (response.has("status")) {
                String res_msg = response.getString("status");
                Current_Booking_Detail_List.clear();
                // status is compared as the string "true". Any other value leaves the list empty
                // and shows a toast.
                if (res_msg.equals("true")) {
                    JSONObject obj = response.getJSONObject("data");
                    // Every key is read with getString, so one missing key throws JSONException
                    // before the map is added. The list, already cleared above, then stays empty
                    // and no views are filled.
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

                    Current_Booking_Detail_List.add(map);

                } else {
                    Toast.makeText(EndTrip.this, "No Coordinates Available.", Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(EndTrip.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

        }

        // only fill the views when booking details were loaded
        if (!Current_Booking_Detail_List.isEmpty()) {
            setValues();
        }
    }

    /**
     * Fills the fare views from the map at position and works out the running distance. It needs
     * an entry at that index and a numeric estimate_distance.
     */
    public void setValues() {
        fixed_fare_tv.setTypeface(tf);
        fixed_fare_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("fixedFare"));
        fixed_km_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("minKm"));

        fare_per_km_tv.setTypeface(tf);
        fare_per_km_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("farePerKm"));
        driver_charge_tv.setTypeface(tf);
        driver_charge_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("driverCharge"));

        // Estimated km is blanked here and refilled from the distance field further down.
        estimated_km_tv.setText("");
        total_km_tv.setText("");
        other_taxes_tv.setText("");
        service_tax_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("serviceTax"));
        total_amount_tv.setTypeface(tf);
        // The server's t_amount goes to the approximate amount view, while total_amount_tv only
        // receives the font.
        approx_amount_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("t_amount"));
        advance_tv.setTypeface(tf);
        advance_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("advancePayment"));
        amount_to_pay_tv.setText("");
        per_min_charges_tv.setTypeface(tf);
        per_min_charges_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("perMinuteCharge"));
        night_charges_tv.setTypeface(tf);
        night_charges_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("nightCharge"));
        days_et.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("days"));
        Double total_fixed_km = 0.0;
        // The fixed distance is minKm times days and is computed only when both strings are
        // non-empty; otherwise it stays 0.0. For example, minKm 250 and days 2 give 500.0.
        if(!Current_Booking_Detail_List.get(Integer.parseInt(position)).get("minKm").isEmpty() && !days_et.getText().toString().isEmpty()){
            total_fixed_km = Double.parseDouble(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("minKm")) * Double.parseDouble(days_et.getText().toString());
        }
        estimated_km_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("distance"));
        total_running_tv.setText(String.valueOf(roundTwoDecimals(Double.parseDouble(estimate_distance))));
        // Shows the larger of the estimated and fixed distances. An estimate of 320 against a
        // fixed 500.0 shows 500.0, while an estimate of 620 shows the raw string 620. A tie shows
        // the fixed value, and with a fixed value of 0.0 any positive estimate wins.
        if(Double.parseDouble(estimate_distance) > total_fixed_km){
            total_running_tv.setText(estimate_distance);}
        else {
            total_running_tv.setText(String.valueOf(total_fixed_km));

        }
        state_entry_tx_et.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("stateEntryTax"));
        total_minutes_tv.setText(Current_Booking_Detail_List.get(Integer.parseInt(position)).get("travelMinutes"));

    }

    /**
     * Rounds to at most two decimals by formatting the number and parsing it back. 12.3456 becomes
     * "12.35" and then 12.35, while 5.0 formats as "5". Locale.ROOT keeps the decimal point a dot,
     * so Double.valueOf can parse the text whatever the device locale.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(twoDForm.format(d));
    }
}
