/*
 * Entry screen that either shows the login and register options or, when a UUID is stored, checks
 * the driver's profile on the server and routes onward. onCreate relaxes file URI checks on newer
 * Android versions and requests seven runtime permissions. For a stored UUID it also hides the
 * options and calls hit_ProfileStatus_Api. parseJson1 copies the profile into Preferences, sends
 * drivers with missing document images to Documents and approved drivers to Container. It clears
 * stored data for blocked or unverified accounts. valueReset empties every stored profile key and
 * brings the options back, so the next launch starts without a profile fetch.
 */
package com.renrimex.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.DriverDocuments.Documents;
import com.renrimex.driver.LoginRegisterSupport.Login;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    private RelativeLayout rlLogin, rlRegister;
    private String url;
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    LinearLayout llayoutTop;
    Preferences pref;
    CustomLoader loader;
    /**
     * All seven permissions are requested in a single call.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pref = new Preferences(MainActivity.this);
        loader = new CustomLoader(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        rlLogin = (RelativeLayout) findViewById(R.id.rl_signin);
        rlRegister = (RelativeLayout) findViewById(R.id.rl_register);
        llayoutTop = (LinearLayout) findViewById(R.id.llayoutTop);


        // A stored UUID means a driver logged in before. The loader is made non-cancelable and the
        // options are hidden, so no button can be pressed while the profile loads. They reappear
        // on a network error, an unrecognised message, or after valueReset.
        if (!pref.get("UUID").isEmpty()) {
            loader.show();
            loader.setCancelable(false);
            hit_ProfileStatus_Api();
            llayoutTop.setVisibility(View.INVISIBLE);
        }

        rlLogin.setOnClickListener(this);
        rlRegister.setOnClickListener(this);

        // Permissions are requested on every creation, whether or not a profile fetch is running.
        getPermissionToReadUserContacts();
    }

    public void getPermissionToReadUserContacts() {


        // Both branches make the same request; the rationale check only decides whether a log line
        // is written first.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                ) {
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, REQUEST_PERMISSIONS);

        } else {
            Log.d("Permission for contacts",
                    "Displaying contacts permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, REQUEST_PERMISSIONS);

        }

    }

    private static final int READ_EXTERNAL_MEDIA_PERMISSIONS_REQUEST = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results of the request above arrive with code 1, and this branch takes no action on
        // them.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        } else if (requestCode == READ_EXTERNAL_MEDIA_PERMISSIONS_REQUEST) {

            // Checking whether user granted the permission or not.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Showing the toast message
                Toast.makeText(MainActivity.this, "EXTRENAL_MEDIA Contacts permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, "EXTRENAL_MEDIA Contacts permission denied", Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_register:
                // isClickable guards the navigation. Each tap starts a new activity without
                // finishing this one.
                if (view.isClickable()) {
                    Intent i = new Intent(MainActivity.this, LegalConsent.class);
                    startActivity(i);
                }
                break;

            case R.id.rl_signin:
                if (view.isClickable()) {
                    Intent i = new Intent(MainActivity.this, Login.class);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Fetches the profile for the stored UUID, and both callbacks cancel the loader first. On
     * failure the options are shown again, so the driver can log in or register by hand.
     */
    private void hit_ProfileStatus_Api() {
        url = "http://" + Utils.getServerName(MainActivity.this) + "/" + Utils.getIntermediatoryName(MainActivity.this) + "/driver-get-profile-data.php?" + "DriverUid=" + pref.get("UUID") + "&submit=" + "Submit";
        Log.v("reponse", "" + url);

        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        parseJson1(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();
                        llayoutTop.setVisibility(View.VISIBLE);
                        // A non-zero code means an HTTP error reply whose body can be logged; code
                        // 0 has only a detail.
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
     * Routes the driver based on the profile reply. The message must equal the exact text below,
     * and any other message shows the options. A reply with no message key, or a JSONException
     * from a missing field, leaves the options hidden.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("message")) {
                if (response.getString("message").equals("1 Records Found in Database")) {
                    // Every field is read with getString, so a missing key throws JSONException
                    // and ends the copy before commit is reached.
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


                    // An empty value in any of the six document image keys takes priority over
                    // account status. The driver is sent to Documents with docVerifyForNextPage
                    // set, and accountstatus is never read.
                    if (pref.get("police_verify_img").isEmpty() || pref.get("contract_image").isEmpty() ||
                            pref.get("certifacate_img").isEmpty() || pref.get("motor_insurance_img").isEmpty()
                            || pref.get("pollution_cer_img").isEmpty() || pref.get("address_cer_img").isEmpty())

                    {
                        Documents.docVerifyForNextPage = true;
                        Intent i = new Intent(MainActivity.this, Documents.class);
                        startActivity(i);
                    } else {
                        // accountstatus 1 with ducumentstatus 1 opens Container, and either status
                        // at 0 clears the stored profile and shows a toast. Values other than 0 or
                        // 1 match no branch, so nothing happens and the options stay hidden.
                        if (response.getString("accountstatus").toString().trim().contentEquals("1")) {
                            if (response.getString("ducumentstatus").toString().trim().contentEquals("1")) {
                                Intent i = new Intent(MainActivity.this, Container.class);
                                startActivity(i);
                            } else if (response.getString("ducumentstatus").toString().trim().contentEquals("0")) {
                                valueReset();

                                Toast.makeText(MainActivity.this, "" + getResources().getString(R.string.account_doc_verification), Toast.LENGTH_SHORT).show();

                            }
                        } else if (response.getString("accountstatus").toString().trim().contentEquals("0")) {
                            valueReset();
                            Toast.makeText(MainActivity.this, "" + getResources().getString(R.string.account_block), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    llayoutTop.setVisibility(View.VISIBLE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Empties UUID and each of the twenty profile keys set in parseJson1, commits, and shows the
     * options. With UUID empty, onCreate skips the profile fetch on the next launch.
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
        llayoutTop.setVisibility(View.VISIBLE);
    }

}
