/*
 * Runs driver sign-up: on creation it loads a city list into static lists that back the city
 * autocomplete, checks the vendor code with the server while the user types, and on Continue
 * checks the form fields in a fixed order before sending the sign-up request. The vendor check
 * sets the shared check flag, and Continue needs that flag to be true, so an accepted code that is
 * edited later must pass the check again. A successful sign-up saves the returned driver code in
 * preferences and opens the documents screen. Network replies arrive through Volley listeners,
 * which hide the loader or progress bar on success and on error.
 */
package com.renrimex.driver.LoginRegisterSupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.DriverDocuments.Documents;
import com.renrimex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity {
    private EditText etPhone,etLastName,etInviteCode,etEmail,etVendor,etCity,etPassword,etName;
    ImageView imageView;
    private ProgressBar progressBar;
    RelativeLayout rlBack,rlContinue;
    Preferences pref;
    CustomLoader loader;
    String res_msg,url;
    String res_code;
    Spinner spCity;
    /**
     * Static, so its entries outlive a single instance of the activity; onCreate appends the
     * placeholder each time, and getCities clears and refills the list.
     */
    static ArrayList<String> CityList = new ArrayList<String>();
    /**
     * One map per city with the keys "sNo" and "cityName", filled in server order by parseJson1
     * and read by getCities.
     */
    static ArrayList<HashMap<String, String>> CityAdapterList = new ArrayList<HashMap<String, String>>();
    AutoCompleteTextView et_city;
    String city_id,city_name;
    /**
     * True only after a vendor-availability reply with status true; the text watcher resets it to
     * false on every edit of the vendor code.
     */
    boolean check=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        etPhone = (EditText) findViewById(R.id.et_mobile);
        etName = (EditText) findViewById(R.id.et_fname);
        etLastName = (EditText) findViewById(R.id.et_lname);
        etPassword = (EditText) findViewById(R.id.et_password);
        etInviteCode = (EditText) findViewById(R.id.et_invitecode);
        etEmail = (EditText) findViewById(R.id.et_email);
        etVendor=(EditText) findViewById(R.id.et_vendorcode);
        progressBar=(ProgressBar)findViewById(R.id.vendercodeProgress);

        imageView=(ImageView)findViewById(R.id.ivverdor);
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        et_city=(AutoCompleteTextView)findViewById(R.id.et_city);

        loader=new CustomLoader(Register.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);


        rlContinue=(RelativeLayout)findViewById(R.id.rl_continue);

        pref=new Preferences(Register.this);
        // The placeholder stays in the list only until a city reply is parsed, because getCities
        // clears the list before it copies in the names.
        CityList.add("Select City");

        // The city fetch and the loader start only when a connection exists; otherwise only a
        // toast is shown and the list keeps just the placeholder.
        if (Utils.isNetworkConnectedMainThread(Register.this)) {
            loader.show();
            loader.setCancelable(false);
            Hit_getCity_Api();
        } else {
            Toast.makeText(Register.this,"No Internet Connection.",Toast.LENGTH_SHORT).show();
        }

        // The adapter is built over the static CityList itself, so the names that getCities writes
        // into that list are the ones offered; a threshold of 1 starts suggestions after one typed
        // character.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_textview,CityList);
        et_city.setThreshold(1);
        et_city.setAdapter(adapter);
        // The AllCaps filter upper-cases the code as it is typed, so both the availability check
        // and the sign-up send the upper-case form.
        etVendor.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        etVendor.addTextChangedListener(new Mytextwatcher());



        //Continue On Click Listener
        rlContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s_name=etName.getText().toString();
                String s_lastname=etLastName.getText().toString();
                String s_phone =etPhone.getText().toString();

                String s_email=etEmail.getText().toString();
                String  s_pwd=etPassword.getText().toString();
               String s_code=etVendor.getText().toString();

                // The generic prompt appears only when vendor code, first name, last name and
                // phone are all empty; otherwise the branches below run in order, and the first
                // failing field shows its message and, in most branches, takes focus.
                if (s_code.isEmpty() && s_name.isEmpty() && s_lastname.isEmpty() && s_phone.isEmpty() && s_lastname.isEmpty() ){
                    Toast.makeText(Register.this, "Please fill the form", Toast.LENGTH_SHORT).show();
                }
                else if (s_code.isEmpty() || s_code.length()<5 || !check){
                    Toast.makeText(Register.this, "A Valid vendor code required",Toast.LENGTH_SHORT).show();
                    etVendor.requestFocus();
                }
                else if (s_name.isEmpty() || s_name.length()<3){
                    Toast.makeText(Register.this, "A proper name required",Toast.LENGTH_SHORT).show();
                    etName.requestFocus();
                }
                else if (s_lastname.isEmpty() || s_lastname.length()<3) {
                    Toast.makeText(Register.this, "Enter Your sur name",Toast.LENGTH_SHORT).show();
                    etLastName.requestFocus();
                }

                else if (!s_email.equals("") && isValidEmail(s_email) == false) {

                    showAlertBox();
                    etEmail.requestFocus();

                }
                else if (s_phone.isEmpty() || s_phone.length()<10) {
                    Toast.makeText(Register.this, "Enter a valid Mobile Number", Toast.LENGTH_SHORT).show();
                    etPhone.requestFocus();
                }

                else if (s_pwd.isEmpty() || s_pwd.length()<4) {
                    Toast.makeText(Register.this, "Enter a password of minimum 4 characters ", Toast.LENGTH_SHORT).show();
                    etPassword.requestFocus();
                }
                else if (et_city.getText().toString().isEmpty()) {
                    Toast.makeText(Register.this, "Enter Your Current City", Toast.LENGTH_SHORT).show();
                }
                else if (Utils.isNetworkConnectedMainThread(Register.this)) {
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Login_Api();
                } else {
                    Toast.makeText(Register.this,"No Internet Connection.",Toast.LENGTH_SHORT).show();
                }

            }
        });




    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private  class  Mytextwatcher implements TextWatcher{


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the previous tick or cross and the flag on every change, so an earlier result
            // cannot satisfy Continue for the edited code.
            imageView.setVisibility(View.GONE);
            check = false;

            // A request starts only when the trimmed code is longer than two characters: "AB"
            // sends nothing, and "ABC" and each later keystroke send one request each.
            if (etVendor.getText().toString().trim().length()>2) {
                progressBar.setVisibility(View.VISIBLE);
                if (Utils.isNetworkConnectedMainThread(Register.this)) {
                    vendorAvailability();
                        }

                        else
                        {
                            Toast.makeText(Register.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
               }
    }

    /**
     * Builds a new request queue on each call and sends a GET with the trimmed, URI-encoded code;
     * the boolean "status" in the reply sets both check and the tick or cross icon.
     */
    private void vendorAvailability() {
        RequestQueue queue= Volley.newRequestQueue(this);
        String url="http://"+ Utils.getServerName(this)+"/"+Utils.getIntermediatoryName(Register.this)+"/driver-vendor-availability.php?vendorCode="+Uri.encode(etVendor.getText().toString().trim());
        StringRequest stringRequest= new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // A missing or unreadable status goes to the catch, which leaves check false
                    // from the watcher reset and shows no icon.
                    boolean vendorAvailable= jsonObject.getBoolean("status");
                    if (vendorAvailable ==true){
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.tick);
                        check=true;
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.cross);
                        check=false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(Register.this,"Slow Internet Connection",Toast.LENGTH_SHORT).show();
                // On failure check stays false, so Continue keeps rejecting the code until a later
                // edit gets a successful reply.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // 25-second timeout with zero retries; the backoff multiplier of 1 has no effect when
        // there are no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0,1));
        queue.add(stringRequest);


    }

    /**
     * Renders each spinner row, closed and dropped down, with the spinner_textview layout and
     * greys out the placeholder entry.
     */
    public class adapter_spinner extends ArrayAdapter<String>
    {
        ArrayList<String> data;
        public adapter_spinner(Context context, int textViewResourceId,ArrayList<String> arraySpinner_time)
        {
            super(context, textViewResourceId, arraySpinner_time);
            data =arraySpinner_time;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent)
        {

            LayoutInflater inflater=LayoutInflater.from(parent.getContext());
            // A new row is inflated on every call; convertView is not reused.
            View row=inflater.inflate(R.layout.spinner_textview, parent, false);
            TextView label=(TextView)row.findViewById(R.id.tv_spinner_name);
            label.setText(data.get(position).toString());

            // The placeholder is recognised by its exact text, so changing the string in onCreate
            // means changing it here too.
            if(data.get(position).toString().equals("Select City")){
                label.setTextColor(getResources().getColor(R.color.grey_light));
            }

            return row;
        }
    }

    /**
     * Rebuilds CityList from CityAdapterList in the same order; i steps by k = 1, so each map adds
     * exactly one name, and two maps give a list of two names with no placeholder.
     */
    public void getCities(){

        CityList.clear();
        int i = 0;
        int k = 1;
        while (i < CityAdapterList.size()) {
            CityList.add(CityAdapterList.get(i).get("cityName"));
            i += k;
        }


    }

    /**
     * Sends sign-up as a GET, with each form value trimmed, URI-encoded and passed as a query
     * parameter, together with the device ID and an empty invite code; parseJson handles the
     * reply, and an error cancels the loader and shows a toast.
     */
    private void Hit_Login_Api() {
        if(etEmail.getText().toString().trim().equals(""))
            etEmail.setText("");
        url ="http://"+ Utils.getServerName(this)+"/"+Utils.getIntermediatoryName(Register.this)+"/driver-signup.php?vendorCode="+Uri.encode(etVendor.getText().toString().trim())+"&imei="+Utils.getDeviceID(Register.this)+"&firtName="+Uri.encode(etName.getText().toString().trim())+"&lastName="+Uri.encode(etLastName.getText().toString().trim())
                + "&driverEmail="+Uri.encode(etEmail.getText().toString().trim())
                +"&mobile="+Uri.encode(etPhone.getText().toString().trim())
                + "&password="+Uri.encode(etPassword.getText().toString().trim())
                + "&cityName="+Uri.encode(et_city.getText().toString().trim())
                +"&inviteCode="+""
                +"&submit=Submit";

        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url,createJsonObject(),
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
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "Something Wrong ", Toast.LENGTH_LONG).show();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
        queue.add(jsObjRequest);

    }


    public JSONObject createJsonObject() {
        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("username",etName.getText().toString());
            json_data.put("password",etPhone.getText().toString());
            json_data.put("type","1");
            json.put("Recruiter",json_data);
            Log.v("jsonpd",json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Counts as success only when "message" equals "Driver added successfully!" exactly; any other
     * message is shown in a toast, and a reply without "message" only cancels the loader.
     */
    private void parseJson(JSONObject response) {
        Log.v("response",response.toString());
        try {
            if (response.has("message")) {
                res_msg =response.getString("message");
                if (res_msg.equals("Driver added successfully!")) {

                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

                    Log.v("response",response.getJSONObject("data").getString("driverCode"));
                    // The driver code from the "data" object is saved under the "UUID" key and
                    // committed before the documents screen opens; a missing "data" or
                    // "driverCode" goes to the catch and no screen opens.
                    pref.set("UUID",response.getJSONObject("data").getString("driverCode"));
                    pref.commit();
                    // The static flag is set on the Documents class before that activity starts.
                    Documents.docVerifyForNextPage=true;

                    Intent intent=new Intent(Register.this,Documents.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext()," "+res_msg, Toast.LENGTH_LONG).show();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Register.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Placed after the try/catch, so the loader is cancelled on success, on a server message
        // and on a JSON error.
        loader.cancel();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Null gives false; any other value must match the platform EMAIL_ADDRESS pattern as a whole,
     * not just contain an address.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Shows a titleless, cancelable dialog from the alert_box layout with the text "Invalid
     * Email"; OK only dismisses it, and the caller moves focus to the email field.
     */
    public void showAlertBox() {

        final Dialog dialog = new Dialog(Register.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_box);

        TextView text = (TextView) dialog.findViewById(R.id.alert_text);
        text.setText("Invalid Email");

        Button dialogButton1 = (Button) dialog.findViewById(R.id.ok);
        dialogButton1.setText("OK");
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //Code for get cities from api
    private void Hit_getCity_Api() {
       // This address is fixed here, while the vendor check and sign-up build theirs from Utils
       // server and path names.
       url ="http://www.ride-service.example/webservices/driver/driver-city-multiple-use.php";
        Log.v("reponse", ""+url);

        RequestQueue queue = Volley.newRequestQueue(this);
        // createJsonObject1 returns null, so the POST carries no JSON body.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,createJsonObject1(),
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
                        loader.cancel();
                        Toast.makeText(getApplicationContext(), "error: " + error, Toast.LENGTH_LONG).show();
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1));
        queue.add(jsObjRequest);

    }


    public JSONObject createJsonObject1() {
        return null;
    }


    /**
     * Status is compared as the string "true", which getString gives for a boolean true or a
     * "true" string; each "data" entry must have "sNo" and "cityName", or the loop stops in the
     * catch with the list partly filled and getCities not called.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {
                    JSONArray cityArray = response.getJSONArray("data");
                    // Cleared first so that a repeated load replaces the cities instead of adding
                    // duplicates.
                    CityAdapterList.clear();
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject obj = cityArray.getJSONObject(i);
                        HashMap<String, String> cities = new HashMap<String, String>();
                        cities.put("sNo", obj.getString("sNo"));
                        cities.put("cityName", obj.getString("cityName"));
                        CityAdapterList.add(cities);
                    }
                    Log.d("listindata", String.valueOf(CityAdapterList.size()));
                    getCities();
                } else {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

                }
            }
            } catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(Register.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs after the try/catch, so the loader opened in onCreate is cancelled on every parsed
        // outcome.
        loader.cancel();

    }


}
