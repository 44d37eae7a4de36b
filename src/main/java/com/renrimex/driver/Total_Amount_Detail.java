/*
 * Drives an end-of-trip fare screen: it fetches one booking's fare details, shows them,
 * recalculates the total and the amount to pay as the driver edits trip inputs, and submits the
 * final figures with a chosen payment mode. onCreateView binds the views and starts the detail
 * fetch, parseJson stores the reply in detailList, and setValues copies that entry to the screen
 * before calling calculate. calculate and calculateDistance read detailList at the static
 * position, so they depend on a parsed reply being present. Submitting goes through
 * showFareDialog, then Hit_Post_Detail_Api, then parseJson1, which navigates away on success.
 */
package com.renrimex.driver;

import android.app.Dialog;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Total_Amount_Detail extends Fragment implements View.OnClickListener {

    /**
     * Read-only fare figures filled by setValues, plus outputs written by calculate, such as the
     * total, the service tax and the total km.
     */
    private RelativeLayout rlBack, rlCalculate;
    private Button submit;
    private TextView tvFixedFare, tvFixedKm, tvFarePerKm, tvDriverCharge, tvEstimatedKm, tvTotalKm,
            tvServiceTaxLabel, tvServiceTax, tvTotalAmount, tvAdvance,tvPerMinCharge,
            tvTotalRunning, tvTotalMinute, tvAmountTopay,tvApproxAmount,tvNightCharge;
    /**
     * Read as plain numbers by calculate; etExtraKm is written only by calculateDistance, so it
     * always holds a double string such as "0.0" or "50.0".
     */
    private TextView etExtraKm,etExtraHrCharge;
    /**
     * Driver-entered trip values; several of them are watched so that every edit reruns calculate.
     */
    EditText etDays, etExtraHours,  etParking,
            etStateEntryTax, etStartKm, etEndKm, etTollTax, etOtherCharges,etExtraMin,
            etAmountTopay,etRemarks;
    /**
     * Percentage string taken from the reply in setValues; calculate replaces a null value with
     * "0" before using it.
     */
    String serviceTax;

    /**
     * Index into detailList kept as a string and parsed on every use; parseJson clears the list
     * and adds at most one map, so index 0 is the only entry after a parse.
     */
    public static String position = "0";
    /**
     * Booking number used in both request URLs and handed on to FeedbackSystem after a successful
     * submit.
     */
    public static String PNR_No;
    public static String estimate_distance = "";


    /**
     * pref is used to clear start_btn_status after a successful submit; loader blocks the screen
     * while either request is in flight.
     */
    Preferences pref;
    CustomLoader loader;
    /**
     * checked_value holds the label of the payment mode picked in the dialog, with all whitespace
     * removed, and is sent as PayMode.
     */
    String url, res_msg, checked_value = "";
    /**
     * Last per-minute extra charge computed by calculate and sent unencoded as totalminuteCharge;
     * it keeps its previous value when the reply has no usable perMinuteCharge.
     */
    double Extra_min_charges = 0.0;

    /**
     * Parsed booking details as string maps; every value comes from getString, so a JSON null
     * arrives as the text "null".
     */
    public ArrayList<HashMap<String, String>> detailList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pref = new Preferences(getActivity());
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View rootview = inflater.inflate(R.layout.end_trip_page, container, false);
        rlBack = rootview.findViewById(R.id.rl_back);
        rlCalculate = rootview.findViewById(R.id.rl_calculate);
        submit = rootview.findViewById(R.id.submit);
        tvFixedFare = rootview.findViewById(R.id.tvv1);
        tvFixedKm = rootview.findViewById(R.id.tvv2);
        tvFarePerKm = rootview.findViewById(R.id.tvv3);
        tvDriverCharge = rootview.findViewById(R.id.tvv5);
        tvEstimatedKm = rootview.findViewById(R.id.tvv10);
        tvTotalKm = rootview.findViewById(R.id.tvv13);
        tvServiceTaxLabel = rootview.findViewById(R.id.tv17);
        tvServiceTax = rootview.findViewById(R.id.tvv17);
        tvTotalAmount = rootview.findViewById(R.id.tvv18);
        tvAdvance = rootview.findViewById(R.id.tvv19);
        tvPerMinCharge = rootview.findViewById(R.id.tvv23);
        tvNightCharge = rootview.findViewById(R.id.tvv24);
        tvTotalRunning = rootview.findViewById(R.id.tvv26);
        tvTotalMinute = rootview.findViewById(R.id.tvv27);
        tvApproxAmount = rootview.findViewById(R.id.tvv28);
        // tvAmountTopay and etAmountTopay are both bound to the same id, so writing through either
        // one changes the same widget.
        tvAmountTopay = rootview.findViewById(R.id.tvv20);
        etStateEntryTax = rootview.findViewById(R.id.tvv4);
        etDays = rootview.findViewById(R.id.tvv6);
        etExtraHours = rootview.findViewById(R.id.tvv7);
        etExtraHrCharge = rootview.findViewById(R.id.tvv8);
        etParking = rootview.findViewById(R.id.tvv9);
        etOtherCharges = rootview.findViewById(R.id.tvv16);
        etStartKm = rootview.findViewById(R.id.tvv11);
        etEndKm = rootview.findViewById(R.id.tvv12);
        etExtraKm = rootview.findViewById(R.id.tvv14);
        etTollTax = rootview.findViewById(R.id.tvv15);
        etAmountTopay = rootview.findViewById(R.id.tvv20);
        etRemarks = rootview.findViewById(R.id.tvv21);
        etExtraMin = rootview.findViewById(R.id.tvv25);

        // The activity header stays hidden for as long as this screen is in use; parseJson1 also
        // hides it again before navigating.
        Container.rlHeader.setVisibility(View.GONE);


        rlBack.setOnClickListener(this);
        rlCalculate.setOnClickListener(this);
        submit.setOnClickListener(this);

        // A single watcher is shared so that setValues can detach and reattach it;
        // afterTextChanged reruns the whole calculation on every change, including changes made
        // with setText.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculate();
            }
        };

        // Only these six fields trigger recalculation; changes to extra minutes or extra hours
        // count only on the next recalculation.
        etStartKm.addTextChangedListener(textWatcher);
        etEndKm.addTextChangedListener(textWatcher);
        etTollTax.addTextChangedListener(textWatcher);
        etParking.addTextChangedListener(textWatcher);
        etOtherCharges.addTextChangedListener(textWatcher);
        etDays.addTextChangedListener(textWatcher);

        // The loader is made non-cancelable here and is closed by parseJson or by the error
        // callback.
        if (Utils.isNetworkConnectedMainThread(getActivity())) {
            loader.show();
            loader.setCancelable(false);
            Hit_Get_Detail_Api();
        } else
            Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();

        return rootview;
    }

    /**
     * Created in onCreateView before any listener is attached.
     */
    TextWatcher textWatcher;

    /**
     * Copies the selected detail entry into the views, then computes totals once so the screen is
     * complete without any driver input.
     */
    public void setValues() {
        tvFixedFare.setText(detailList.get(Integer.parseInt(position)).get("fixedFare"));
        tvFixedKm.setText(detailList.get(Integer.parseInt(position)).get("minKm"));
        tvFarePerKm.setText(detailList.get(Integer.parseInt(position)).get("farePerKm"));
        tvDriverCharge.setText(detailList.get(Integer.parseInt(position)).get("driverCharge"));
        tvEstimatedKm.setText("");
        tvTotalKm.setText("");
        tvApproxAmount.setText(detailList.get(Integer.parseInt(position)).get("t_amount"));
        tvAdvance.setText(detailList.get(Integer.parseInt(position)).get("advancePayment"));
        tvPerMinCharge.setText(detailList.get(Integer.parseInt(position)).get("perMinuteCharge"));
        tvNightCharge.setText(detailList.get(Integer.parseInt(position)).get("nightCharge"));

        Double total_min = 0.0;

        if(!(detailList.get(Integer.parseInt(position)).get("minKm").isEmpty()) &&
                !etDays.getText().toString().isEmpty()){
            total_min = Double.parseDouble(detailList.get(Integer.parseInt(position)).get("minKm"))*Double.parseDouble(etDays.getText().toString());
        }

        // The estimated km shown comes from the reply's distance, the same value calculate
        // compares against the day-based minimum.
        tvEstimatedKm.setText(detailList.get(Integer.parseInt(position)).get("distance"));

        etStateEntryTax.setText(detailList.get(Integer.parseInt(position)).get("stateEntryTax"));
        // update days without triggering a recalculation
        etDays.removeTextChangedListener(textWatcher);
        etDays.setText(detailList.get(Integer.parseInt(position)).get("days"));
        etDays.addTextChangedListener(textWatcher);

        tvTotalMinute.setText(detailList.get(Integer.parseInt(position)).get("travelMinutes"));
        serviceTax = detailList.get(Integer.parseInt(position)).get("serviceTax");
        // The label shows the raw percentage; for serviceTax "5" it reads service Tax(5%).
        tvServiceTaxLabel.setText("service Tax(" + serviceTax + "%)");
        // Needed here because etDays was updated with its watcher detached.
        calculate();
    }


    /**
     * Formats with "#.##" and root-locale symbols, so the decimal separator is always '.' and
     * Double.valueOf can parse the result on any device locale; 3.14159 becomes 3.14, and 2.0
     * formats as "2" and parses back to 2.0.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.valueOf(twoDForm.format(d));
    }


    /**
     * Builds the details URL from the server and intermediary names held by Utils plus PNR_No,
     * then GETs it; a JSON reply goes to parseJson, and a failure closes the loader and shows a
     * toast.
     */
    private void Hit_Get_Detail_Api() {
        url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity()) + "/driver-booking-fare-details.php?pnrno=" + PNR_No + "&submit=Submit";
        Log.v("url", url);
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
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        // A non-zero error code comes with a response body that is worth logging;
                        // otherwise only the error detail is available.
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
     * Reads status and, when it is "true", copies every field of data into one map; a missing key
     * throws JSONException, so nothing is added and the error is shown in a toast.
     */
    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());

        try {
            if (response.has("status")) {

                res_msg = response.getString("status");
                // The list is cleared only when status is present; a reply without status leaves
                // any earlier entries in place.
                detailList.clear();
                if (res_msg.equals("true")) {
                    JSONObject obj = response.getJSONObject("data");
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
                    detailList.add(map);

                } else
                    Toast.makeText(getActivity(), "No Coordinates Available.", Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }


        // setValues runs only when an entry was stored, because it indexes detailList directly.
        if (!detailList.isEmpty()) {
            setValues();
        }
        // Reached whether the parse succeeded, failed or found no status, so the loader never
        // stays open after a reply.
        loader.cancel();
    }


    /**
     * Recomputes the extra-km, service-tax, total and amount-to-pay figures from the current
     * inputs and the stored detail entry. Empty fields mostly count as zero, but non-numeric text
     * throws from parseInt, parseDouble or the BigDecimal constructor.
     */
    public void calculate() {
        String inputDays = etDays.getText().toString().trim();
        int noOfDays;
        // An empty days field counts as one day; any other text must parse as an int.
        if (inputDays.isEmpty() || inputDays.equals("")) {
            noOfDays = 1;
        } else {
            noOfDays = Integer.parseInt(inputDays);
        }

        String minDays = detailList.get(Integer.parseInt(position)).get("days");
        int minNoOfDays = Integer.parseInt(minDays);

        // Billing uses the larger of the entered days and the booked minimum; entering 2 against a
        // minimum of 1 bills 2 days, and entering 1 against 3 bills 3.
        int noOfDaysForCalculation = noOfDays > minNoOfDays ? noOfDays : minNoOfDays;

        // Placeholder zeros so that a result is always shown, even when an exception stops the
        // rest of the method.
        if (tvTotalAmount.getText().toString().trim().isEmpty())
            tvTotalAmount.setText("0");

        if (tvAmountTopay.getText().toString().trim().isEmpty())
            tvAmountTopay.setText("0");

        // Also updates etExtraKm, which is read on the next line, so this call must come before
        // the extra-km charge is computed.
        String totalDistance = calculateDistance();
        tvTotalKm.setText(totalDistance);

        // Extra km are charged at the per-km fare; 50.0 km at 12 gives 600.0.
        BigDecimal extraKm = new BigDecimal(etExtraKm.getText().toString().trim());
        BigDecimal farePerKm = new BigDecimal(tvFarePerKm.getText().toString().trim());
        BigDecimal extraKmCharge = extraKm.multiply(farePerKm);

        BigDecimal otherCharge;
        String other  = etOtherCharges.getText().toString().trim();
        if (!other.equals("")) {
            otherCharge = new BigDecimal(other);
        } else {
            otherCharge = new BigDecimal("0.0");
        }

        BigDecimal parkingCharge;
        String parking_ = etParking.getText().toString().trim();
        if (!parking_.equals("")) {
            parkingCharge = new BigDecimal(parking_);
        } else {
            parkingCharge = new BigDecimal("0.0");
        }

        // Extra-km charge plus parking plus other charges; these are the amounts that get their
        // own service tax below.
        BigDecimal totalCharge = extraKmCharge.add(parkingCharge).add(otherCharge);

        if (serviceTax == null) {
            serviceTax = "0";
        }

        BigDecimal serviceChargePercent = new BigDecimal(serviceTax);
        // Applies the percentage to those extra charges; 300.0 at 5 gives 15.0. Dividing by 100
        // always has an exact decimal result, so divide without a scale does not throw here.
        BigDecimal finalCalculatedCharge = totalCharge.multiply(serviceChargePercent).divide(new BigDecimal("100"));
        tvServiceTax.setText(finalCalculatedCharge + "");

        Double total_amount = 0.0;

        Double toll_tax;
        Double extra_hours_charge;
        Double other_charges;

        // Toll and extra-hour charges are summed as doubles into other_charges, which is separate
        // from otherCharge above; empty fields count as zero.
        if (etTollTax.getText().toString().isEmpty())
            toll_tax = 0.0;
        else
            toll_tax = Double.parseDouble(etTollTax.getText().toString());

        if (etExtraHrCharge.getText().toString().isEmpty())
            extra_hours_charge = 0.0;
        else
            extra_hours_charge = Double.parseDouble(etExtraHrCharge.getText().toString());

        other_charges = toll_tax + extra_hours_charge;

        // Skipped when the reply's per-minute rate is JSON null (text "null") or empty; otherwise
        // rate times extra minutes, for example 2 × 30 = 60.0.
        if(!detailList.get(Integer.parseInt(position)).get("perMinuteCharge").equals("null") &&
                !detailList.get(Integer.parseInt(position)).get("perMinuteCharge").equals(""))
            Extra_min_charges = Double.parseDouble(detailList.get(Integer.parseInt(position)).get("perMinuteCharge"))*
                    (etExtraMin.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(etExtraMin.getText().toString()));

        // inputKm is the minimum km for the billed days; 250 km per day over 2 days gives 500.
        BigDecimal minKm = new BigDecimal(detailList.get(Integer.parseInt(position)).get("minKm"));
        BigDecimal inputKm = minKm.multiply(new BigDecimal(noOfDaysForCalculation));
        BigDecimal estKm = new BigDecimal(detailList.get(Integer.parseInt(position)).get("distance"));
        BigDecimal driverChargePerDay = new BigDecimal(detailList.get(Integer.parseInt(position)).get("driverCharge"));
        BigDecimal night_charge;
        // A blank night charge counts as zero.
        if(detailList.get(Integer.parseInt(position)).get("nightCharge").isEmpty())
            night_charge = new BigDecimal("0");
        else
            night_charge = new BigDecimal(detailList.get(Integer.parseInt(position)).get("nightCharge"));
        BigDecimal driverCharge;
        BigDecimal fixedFare;

        // When the estimated distance is above the day-based minimum, the booked t_amount is the
        // base and only the driver charge for days beyond the minimum is added, scaled by the
        // service-tax percentage; for 600 km against 500 the first branch applies.
        if (estKm.compareTo(inputKm) > 0) {
            driverCharge = driverChargePerDay.multiply(new BigDecimal(noOfDaysForCalculation - minNoOfDays)).multiply(serviceChargePercent).divide(new BigDecimal("100"));
            total_amount = Double.parseDouble(detailList.get(Integer.parseInt(position)).get("t_amount"))+other_charges +
                    Double.parseDouble(driverCharge.toString());


        } else {
            // Otherwise the fare is rebuilt from minimums: the driver charge for every billed day
            // plus a night charge for each night, which is days minus one; at 300 per day and 200
            // per night over 2 days this gives 800.
            driverCharge = driverChargePerDay.multiply(new BigDecimal(noOfDaysForCalculation))
                    .add(night_charge.multiply(new BigDecimal(noOfDaysForCalculation - 1)));
            // The fixed fare is minimum km times the per-km fare, so 500 × 12 gives 6000; adding
            // 800 gives 6800, 5% tax adds 340, and toll and extra hours are added on top of the
            // 7140.
            fixedFare = inputKm.multiply(new BigDecimal(detailList.get(Integer.parseInt(position)).get("farePerKm")));

            BigDecimal amount_before_st = fixedFare.add(driverCharge);
            BigDecimal service_tax = amount_before_st.multiply(serviceChargePercent).divide(new BigDecimal("100"));
            BigDecimal amount_before_st_empty = fixedFare.add(driverCharge).add(service_tax);
            total_amount = Double.parseDouble(amount_before_st_empty.toString()) + other_charges;
        }

        // Adds the extra charges and their service tax to the base total and rounds to two
        // decimals.
        total_amount = (roundTwoDecimals(total_amount + Double.parseDouble(finalCalculatedCharge.toString())+Double.parseDouble(totalCharge.toString())));
        tvTotalAmount.setText(String.valueOf(total_amount));

        // The advance is parsed as an int, so it must be a whole-number string; the difference is
        // shown as a double, so 7500.0 minus 500 shows 7000.0.
        Double amount_to_pay = total_amount - Integer.parseInt(tvAdvance.getText().toString());
        etAmountTopay.setText( String.valueOf(amount_to_pay));
    }


    /**
     * Returns the driven km as text and, as a side effect, writes the km above the larger of minKm
     * and distance into etExtraKm, floored at zero. With a start of 1000 and an end of 1650 it
     * returns "650"; against a distance of 600 it writes 50.0.
     */
    public String calculateDistance() {
        String t_km = "";
        int t = 0;
        // Driven km are counted only when both readings are present and the end reading is
        // greater; otherwise t stays 0 and the returned text is empty.
        if (!etStartKm.getText().toString().isEmpty() && !etEndKm.getText().toString().isEmpty()) {
            if ((Integer.parseInt(etStartKm.getText().toString()) < Integer.parseInt(etEndKm.getText().toString()))) {
                t = Integer.parseInt(etEndKm.getText().toString()) - Integer.parseInt(etStartKm.getText().toString());
                t_km = String.valueOf(t);
            }
        }
        // minKm is compared here without multiplying by days, and both values must parse as
        // doubles.
        Double greater_value = 0.0;
        if (Double.parseDouble(detailList.get(Integer.parseInt(position)).get("minKm")) >
                Double.parseDouble(detailList.get(Integer.parseInt(position)).get("distance")))
            greater_value = Double.parseDouble(detailList.get(Integer.parseInt(position)).get("minKm"));
        else
            greater_value = Double.parseDouble(detailList.get(Integer.parseInt(position)).get("distance"));

        Double extrakm = t - greater_value;
        if (extrakm < 0.0) {
            etExtraKm.setText(String.valueOf(0.0));
        } else {
            etExtraKm.setText(String.valueOf(extrakm));
        }
        return t_km;
    }

    /**
     * Shows a non-cancelable payment-mode dialog; choosing a mode in it is the only path that
     * leads to Hit_Post_Detail_Api.
     */
    public void showFareDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.fare_dialog);
        TextView tv1 = dialog.findViewById(R.id.tv1);
        Button dialogButton = dialog.findViewById(R.id.cancelb);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancelb button closes the dialog, stores the checked radio button's label
                // with whitespace removed, and posts only when a network is present.
                dialog.dismiss();
                RadioGroup rg = dialog.findViewById(R.id.radiogroup);
                int selectedId = rg.getCheckedRadioButtonId();
                RadioButton rb = dialog.findViewById(selectedId);
                checked_value = rb.getText().toString().replaceAll("\\s+", "");

                if (Utils.isNetworkConnectedMainThread(getActivity())) {
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Post_Detail_Api();
                }
            }
        });

        // This button only closes the dialog, and nothing is sent.
        Button dialogButton1 = dialog.findViewById(R.id.cancel);
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // Back switches the container to another view; calculate resets the results and recomputes
        // them; submit guards against a zero total before asking for a payment mode.
        switch (view.getId()) {
            case R.id.rl_back:
                ((Container) getActivity()).displayView(7);
                break;

            case R.id.rl_calculate:

                // Clearing etOtherCharges already fires the watcher once, so calculate runs again
                // after the totals are blanked and refilled with placeholders.
                etOtherCharges.setText("");
                tvTotalAmount.setText("");
                tvAmountTopay.setText("");
                calculate();
                break;


            case R.id.submit:

                if (Utils.isNetworkConnectedMainThread(getActivity())) {
                    // A total of exactly "0" or "0.0" is treated as blank and blocks submission.
                    if (tvTotalAmount.getText().toString().matches("0(\\.0)?")) {
                        Toast.makeText(getActivity(), "Total Fare cannot be blank.", Toast.LENGTH_SHORT).show();
                    } else
                        showFareDialog();

                } else {
                    // The dialog still opens without a network, but its confirm handler skips the
                    // request, so only the toast results.
                    if (tvTotalAmount.getText().toString().matches("0(\\.0)?")) {
                        Toast.makeText(getActivity(), "Total Fare cannot be blank.", Toast.LENGTH_SHORT).show();
                    } else
                        showFareDialog();
                    Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends every shown figure as a GET query on a fixed host, with each view value passed through
     * Uri.encode; waiting time, bank name and transaction id are always sent empty, and PayMode
     * and totalminuteCharge are appended without encoding. The reply goes to parseJson1, and a
     * failure closes the loader with a toast.
     */
    private void Hit_Post_Detail_Api() {
        url = "http://www.cabservice.example/webservices/driver/driver-lastbooking-data.php?pnrno=" + PNR_No +
                "&fixedfare=" + Uri.encode(tvFixedFare.getText().toString().trim()) +
                "&fixedkm=" + Uri.encode(tvFixedKm.getText().toString().trim()) +
                "&fareperkm=" + Uri.encode(tvFarePerKm.getText().toString().trim()) +
                "&statetax=" + Uri.encode(etStateEntryTax.getText().toString().trim()) +
                "&drivercharge=" + Uri.encode(tvDriverCharge.getText().toString().trim()) +
                "&nightcharge=" + Uri.encode(tvNightCharge.getText().toString().trim()) +
                "&days=" + Uri.encode(etDays.getText().toString().trim()) +
                "&extrahour=" + Uri.encode(etExtraHours.getText().toString().trim()) +
                "&extrahourcharge=" + Uri.encode(etExtraHrCharge.getText().toString().trim()) +
                "&parking=" + Uri.encode(etParking.getText().toString().trim()) +
                "&estimatekm=" + Uri.encode(tvEstimatedKm.getText().toString().trim()) +
                "&startkm=" + Uri.encode(etStartKm.getText().toString().trim()) +
                "&endkm=" + Uri.encode(etEndKm.getText().toString().trim()) +
                "&totalkm=" + Uri.encode(tvTotalKm.getText().toString().trim()) +
                "&extrakm=" + Uri.encode(etExtraKm.getText().toString().trim()) +
                "&tolltax=" + Uri.encode(etTollTax.getText().toString().trim()) +
                "&othercharge=" + Uri.encode(etOtherCharges.getText().toString().trim()) +
                "&totalminute=" + Uri.encode(tvTotalMinute.getText().toString().trim()) +
                "&perMinCharge=" + Uri.encode(tvPerMinCharge.getText().toString().trim()) +
                "&totalminuteCharge=" + String.valueOf(Extra_min_charges) +
                "&wttime=" +
                "&wtcharge=" +
                "&servicetax=" + Uri.encode(tvServiceTax.getText().toString().trim()) +
                "&totalAmount=" + Uri.encode(tvTotalAmount.getText().toString().trim()) +

                "&amountTopay=" + Uri.encode(etAmountTopay.getText().toString().trim()) +
                "&advanceAmount=" + Uri.encode(tvAdvance.getText().toString().trim()) +
                "&bankName=" +
                "&PayMode=" + checked_value +
                "&transactionId=" +
                "&submit=Submit";
        Log.v("url", url);
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJson1(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        // Error logging matches the detail fetch: the body is logged only when a
                        // non-zero error code is present.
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
     * Handles the submit reply: on status "true" it shows the message, clears start_btn_status,
     * passes the PNR to FeedbackSystem and moves the container to another view; otherwise it shows
     * the message or a generic failure toast.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());

        try {
            if (response.has("status")) {

                // message is read before status is checked, so a reply that has status but no
                // message goes to the JSONException toast.
                res_msg = response.getString("message");
                if (response.getString("status").equals("true")) {
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                    // commit is needed after set for the cleared start_btn_status to be saved.
                    pref.set("start_btn_status", "");
                    pref.commit();
                    FeedbackSystem.PNR_No = PNR_No;
                    Container.rlHeader.setVisibility(View.GONE);
                    ((Container) getActivity()).displayView(11);

                } else {
                    loader.dismiss();
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                }
            } else {
                loader.dismiss();
                Toast.makeText(getActivity(), "Problem Submitting Amount", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after every path that does not throw, including success, so the loader is closed
        // before or while the next view takes over.
        loader.cancel();

    }
}
