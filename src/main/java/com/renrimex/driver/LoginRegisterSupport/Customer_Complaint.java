/*
 * Collects a complaint from the driver (PNR, phone, customer name and remark) and submits it to
 * the server. The button listener checks the fields in order. When they pass and the network is
 * up, it shows the loader and calls Hit_Customer_Complaint_Api, which sends a Volley POST with the
 * encoded fields in the query string. parseJson shows the server's message, clears the form when
 * status is "true", and always cancels the loader. The back row returns to view 0 of Container.
 */
package com.renrimex.driver.LoginRegisterSupport;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.renrimex.driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Customer_Complaint extends Fragment {

    private EditText etPnr,etPhone,etName,etRemark;
    private Button complaint;
    private ListView mylistview;
    private OnFragmentInteractionListener mListener;
    String res_msg,PNR_N0,reason = "";
    TextView heading_tv;
    RelativeLayout rl_back;
    View rootview;
    String url;
    CustomLoader loader;
    Preferences pref;
    LatLng source, destination;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.customer_complaint, container, false);
        // Full-screen translucent loader, shown while a request runs and cancelled by parseJson or
        // the error listener.
        loader = new CustomLoader(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        //**************************Initializing Views*************************
        etPnr=(EditText)rootview.findViewById(R.id.pnr);
        etName=(EditText)rootview.findViewById(R.id.name);
        etPhone=(EditText)rootview.findViewById(R.id.phone);
        etRemark=(EditText)rootview.findViewById(R.id.remark);
        // Hides the shared footer and mode panels held as static fields of Container, and sets
        // this screen's header title.
        Container.rlFooter.setVisibility(View.GONE);
        Container.llOneway.setVisibility(View.GONE);
        Container.llAvailable.setVisibility(View.GONE);
        Container.headerText.setVisibility(View.VISIBLE);
        Container.headerText.setText("Customer Complaint");

        //************************Setting Listeners*****************************
        complaint=(Button) rootview.findViewById(R.id.complaint);

        complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Name=etName.getText().toString();
                String PNR=etPnr.getText().toString();
                String Phone=etPhone.getText().toString();
                String Remark=etRemark.getText().toString();

                // All four empty gives a single message. Otherwise the checks run PNR, phone,
                // name, remark, and the first failure focuses its field.
                if (Name.isEmpty() && PNR.isEmpty() && Phone.isEmpty() && Remark.isEmpty()) {
                    Toast.makeText(getActivity(), "All Fields cannot be empty", Toast.LENGTH_SHORT).show();
                }

                else if (PNR.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter your PNR number", Toast.LENGTH_SHORT).show();
                    etPnr.requestFocus();
                }
                else if (Phone.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter your Phone number", Toast.LENGTH_SHORT).show();
                    etPhone.requestFocus();
                }

                else if(Name.isEmpty() || Name.length()<3)
                {
                    // A name must have at least 3 characters, e.g. "Jo" is rejected.
                    Toast.makeText(getActivity(), "Enter a valid name", Toast.LENGTH_SHORT).show();
                    etName.requestFocus();
                }

                else if (Remark.isEmpty()) {
                    Toast.makeText(getActivity(), " Please Write your Complain", Toast.LENGTH_SHORT).show();
                    etRemark.requestFocus();
                }
                else {
                    // When offline, only a toast appears and the form keeps its contents.
                    if (Utils.isNetworkConnectedMainThread(getActivity())) {
                        loader.show();
                        loader.setCancelable(false);
                        Hit_Customer_Complaint_Api();
                    }else {
                        Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        rl_back=(RelativeLayout)rootview.findViewById(R.id.rl_back);

        // Returns to view 0 of Container without sending anything.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Container)getActivity()).displayView(0);

            }
        });
        return rootview;
    }

    /**
     * Forwards the Uri only when a listener has been set in mListener. Otherwise it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Callback type that receives a Uri from this fragment through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private void Hit_Customer_Complaint_Api()
    {

        // Each field is trimmed and percent-encoded with Uri.encode, e.g. "late pickup" becomes
        // "late%20pickup", so spaces and '&' cannot break the query string.
        url="http://"+Utils.getServerName(getActivity())+"/"+Utils.getIntermediatoryName(getActivity())+"/driver-complaint.php?pnrNo="+Uri.encode(etPnr.getText().toString().trim())+"&phone="+Uri.encode(etPhone.getText().toString().trim())+"&cName="+Uri.encode(etName.getText().toString().trim())+"&Remark="+Uri.encode(etRemark.getText().toString().trim())+"&submit=Submit";
        Log.v("url",""+url);
        // A new Volley queue is created for each submit.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                createJsonObject(),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("reponse",""+response);
                        parseJson(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        loader.cancel();
                        Toast.makeText(getActivity(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // 25000 ms timeout with zero retries, so one failed attempt reaches the error listener,
        // which cancels the loader.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy( 25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);

    }


    /**
     * Returning null gives the request no JSON body, so every parameter is carried in the URL.
     */
    public JSONObject createJsonObject(){
        return null;
    }

    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {

            // A "status" of exactly "true" clears the form. Either way the server's "message" is
            // shown, and if it is missing, the JSONException path shows an "Error:" toast instead.
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {
                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();

                    etName.setText("");
                    etPhone.setText("");
                    etPnr.setText("");
                    etRemark.setText("");
                } else {
                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after every parse outcome, so the loader never stays up once a response arrives.
        loader.cancel();
    }

}
