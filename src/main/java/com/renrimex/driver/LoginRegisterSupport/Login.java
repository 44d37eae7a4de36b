/*
 * Signs a driver in with two chained GET requests made through AndroidNetworking. After the mobile
 * field (at least 10 characters) and the password are validated, driver-password.php is called
 * with the device id and credentials. A "Login Successfull." reply stores driverCode as UUID in
 * Preferences and triggers driver-get-profile-data.php for that UUID. parseJson1 copies the
 * profile into Preferences, truncates the driver_documents table and routes the driver. A missing
 * document image leads to Documents. Active status with verified documents leads to Container.
 * Blocked or unverified statuses wipe the stored values through valueReset. The loader stays up
 * across both requests because parseJson returns before its final cancel.
 */
package com.renrimex.driver.LoginRegisterSupport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.Common.DB;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.Container;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.DriverDocuments.Documents;
import com.renrimex.driver.MainActivity;
import com.renrimex.driver.R;


import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {
    private EditText etMobile, etPassword;
    private RelativeLayout rlLogin, rlBack;
    private TextView tvForgotPwd, tvSupport;
    /**
     * url is shared by both requests and overwritten by whichever is built last.
     */
    private String url, res_code, res_msg;
    CustomLoader loader;
    /**
     * Holds UUID and the profile fields between screens; values are written with set and persisted
     * with commit.
     */
    Preferences pref;
    DB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref = new Preferences(this);
        db = new DB(this);

        tvSupport = findViewById(R.id.tv_support);
        tvForgotPwd = findViewById(R.id.tv_forgotPswrd);
        rlBack = findViewById(R.id.rl_back);
        rlLogin = findViewById(R.id.rl_login);
        etMobile = findViewById(R.id.et_mobile);
        etPassword = findViewById(R.id.et_pswrd);
        tvForgotPwd.setOnClickListener(this);
        tvSupport.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        // The login button has its own listener, so the activity's onClick handles only back,
        // forgot password and support.
        rlLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // The check counts characters, not digits. Any input of 10 or more characters
                // passes, for example "abcdefghij", while "98765" is rejected.
                if (etMobile.getText().toString().isEmpty() || etMobile.getText().toString().length() < 10)
                {
                    Toast.makeText(Login.this, "Enter a 10 digit mobile number", Toast.LENGTH_SHORT).show();
                    etMobile.requestFocus();
                } else if (etPassword.getText().toString().isEmpty())
                {
                    Toast.makeText(Login.this, "Password not Entered", Toast.LENGTH_SHORT).show();
                    etPassword.requestFocus();
                } else {

                    // Connectivity is checked before the loader is shown, so an offline tap leaves
                    // the screen interactive.
                    if (Utils.isNetworkConnectedMainThread(Login.this))
                    {
                        loader.show();
                        loader.setCancelable(false);
                        Hit_Login_Api();

                    } else{
                        Toast.makeText(Login.this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void Hit_Login_Api() {
        // Uri.encode keeps the user name and password inside their parameters, for example a
        // password "a&b" becomes "a%26b" instead of starting a new parameter.
        url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this) + "/driver-password.php?imei=" + Utils.getDeviceID(this) + "&userName=" + Uri.encode(etMobile.getText().toString().trim()) + "&Dpassword=" + Uri.encode(etPassword.getText().toString().trim()) + "&submit=Submit";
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
                        Toast.makeText(Login.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        // A non-zero code means the server answered, so its body is logged as
                        // well. With code 0 only the error detail is logged.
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

    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("message")) {
                res_msg = response.getString("message");
                // UUID must be committed before Hit_ProfileDetail_Api runs, because that method
                // reads it back from pref to build its URL.
                if (res_msg.equals("Login Successfull.")) {
                    pref.set("UUID", response.getString("driverCode"));
                    pref.commit();
                    // The loader is already showing. The return skips the cancel at the bottom so
                    // it stays up until parseJson1 or the profile error handler closes it.
                    loader.show();
                    loader.setCancelable(false);
                    Hit_ProfileDetail_Api();
                    return;
                } else {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Login.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        // Reached for a rejected login, a reply without "message", or after a JSONException.
        loader.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;

            // Forgot password and support are started without finishing Login, so back returns
            // here.
            case R.id.tv_forgotPswrd:
                Intent i = new Intent(Login.this, ForgotPassword.class);
                startActivity(i);
                break;

            case R.id.tv_support:
                Intent j = new Intent(Login.this, Support.class);
                startActivity(j);
                break;
        }
    }

    /**
     * Back always replaces this screen with MainActivity and finishes Login instead of popping the
     * stack.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Login.this, MainActivity.class);
        startActivity(intent);
        finish();


    }

    private void Hit_ProfileDetail_Api() {
        // The driver code saved by parseJson is the only key for the profile lookup.
        url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this) + "/driver-get-profile-data.php?DriverUid=" + pref.get("UUID") + "&submit=Submit";
        Log.v("reponse", "" + url);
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
                        Toast.makeText(Login.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();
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
     * Any message other than the exact "1 Records Found in Database" skips everything and only
     * closes the loader.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("message")) {
                if (response.getString("message").equals("1 Records Found in Database")) {

                    // Each key is read with getString. A missing key throws JSONException, which
                    // skips the remaining writes, the commit and the routing, and shows the error
                    // toast.
                    pref.set("name", response.getString("Dname"));
                    pref.set("mobile", response.getString("dmobile"));
                    pref.set("email_id", response.getString("Demail"));
                    pref.set("dl_number", response.getString("DLnumber"));
                    pref.set("expiry_date", response.getString("ExpiryDate"));
                    pref.set("address", response.getString("Address"));
                    pref.set("city", response.getString("City"));
                    pref.set("pin", response.getString("PinCode"));
                    pref.set("state", response.getString("State"));
                    pref.set("join_date", response.getString("JoinDate"));
                    pref.set("vehicle", response.getString("vehicle"));
                    pref.set("vehicleCategory", response.getString("vehicleCategory"));
                    pref.set("model", response.getString("Model"));
                    pref.set("profile_pic", response.getString("image"));
                    pref.set("police_verify_img", response.getString("police_verification"));
                    pref.set("contract_image", response.getString("contact_carriage_permit"));
                    pref.set("certifacate_img", response.getString("registration_certificate"));
                    pref.set("motor_insurance_img", response.getString("motor_insurance_certificate"));
                    pref.set("pollution_cer_img", response.getString("pollution_certificate"));
                    pref.set("address_cer_img", response.getString("address_proof"));
                    pref.commit();

                    // Runs on every successful profile fetch, before any routing decision.
                    db.truncate("driver_documents");

                    // If any of the six document images is empty, the driver goes to Documents and
                    // account status is not checked at all. The static flag is set before the
                    // activity starts so Documents can read it.
                    if(pref.get("police_verify_img").isEmpty() ||
                            pref.get("contract_image").isEmpty() ||
                            pref.get("certifacate_img").isEmpty() ||
                            pref.get("motor_insurance_img").isEmpty() ||
                            pref.get("pollution_cer_img").isEmpty() ||
                            pref.get("address_cer_img").isEmpty()){

                        Documents.docVerifyForNextPage = true;
                        Intent i = new Intent(Login.this, Documents.class);
                        startActivity(i);
                    }else {
                        // Statuses are compared as trimmed strings. "1"/"1" opens Container, and a
                        // "0" in either field resets. Any other value, for example "2", matches no
                        // branch: there is no navigation and no reset, and only the loader closes.
                        if (response.getString("accountstatus").toString().trim().contentEquals("1")) {
                            if (response.getString("ducumentstatus").toString().trim().contentEquals("1")) {
                                Intent intent = new Intent(Login.this, Container.class);
                                // CLEAR_TASK with NEW_TASK makes Container the root of a fresh
                                // task, so back cannot return to Login or earlier screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (response.getString("ducumentstatus").toString().trim().contentEquals("0")) {
                                // Clearing UUID and the profile means a driver with unverified
                                // documents keeps no stored session.
                                valueReset();
                                Toast.makeText(this, "" + getResources().getString(R.string.account_doc_verification), Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.getString("accountstatus").toString().trim().contentEquals("0")) {
                            valueReset();
                            Toast.makeText(this, "" + getResources().getString(R.string.account_block), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Login.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        loader.cancel();
    }

    /**
     * Blanks UUID and every profile key that parseJson1 writes, then commits once. The
     * driver_documents table is not touched here.
     */
    private void valueReset() {
        pref.set("UUID", "");

        pref.set("name", "");
        pref.set("mobile", "");
        pref.set("email_id", "");
        pref.set("dl_number", "");
        pref.set("expiry_date", "");
        pref.set("address", "");
        pref.set("city", "");
        pref.set("pin", "");
        pref.set("state", "");
        pref.set("join_date", "");
        pref.set("vehicle", "");
        pref.set("vehicleCategory", "");
        pref.set("model", "");
        pref.set("profile_pic", "");
        pref.set("police_verify_img", "");
        pref.set("contract_image", "");
        pref.set("certifacate_img", "");
        pref.set("motor_insurance_img", "");
        pref.set("pollution_cer_img", "");
        pref.set("address_cer_img", "");
        pref.commit();
    }
}
