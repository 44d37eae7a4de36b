/*
 * Lets a driver request a password reset by entering a mobile number or email. The value must be
 * non-empty and the device must be online; a non-cancelable loader is then shown and a Volley POST
 * is sent to forgot-password.php, with the value carried in the query string. parseJson reads the
 * reply's "message": the exact text "Password Updated." opens Login, and any other message is
 * shown and clears the field. The loader is closed by the error listener or at the end of
 * parseJson.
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements View.OnClickListener{

    /**
     * Shown before each request and closed either in the Volley error listener or at the end of
     * parseJson.
     */
    CustomLoader loader;
    private EditText etMobile;
    private RelativeLayout rlSubmit, rlBack;

    /**
     * res_msg keeps the last server message; url is rebuilt on every submit.
     */
    String res_code,res_msg,url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        loader = new CustomLoader(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        rlBack = findViewById(R.id.rl_back);
        rlSubmit = findViewById(R.id.rl_submit);
        etMobile = findViewById(R.id.et_mobile);
        rlBack.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons and dispatches on the clicked view's id.
        switch (view.getId())
        {
            case R.id.rl_back:
                onBackPressed();
                break;

            case R.id.rl_submit:
                forgotPassword();
                break;

        }
    }


    private void forgotPassword() {
        // Only an exactly empty string is rejected here. A value of only spaces passes and is sent
        // trimmed, as an empty parameter.
        if(etMobile.getText().toString().equals("")){
            Toast.makeText(this, "Enter Your Mobile/Email ID", Toast.LENGTH_SHORT).show();
        }else {
            if (Utils.isNetworkConnectedMainThread(ForgotPassword.this)) {
                loader.show();
                // Non-cancelable, so the back key cannot dismiss the loader while the request is
                // pending.
                loader.setCancelable(false);
                Hit_ForgotPassword_Api();
            } else {
                   Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
    }


    private void Hit_ForgotPassword_Api() {
        url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this) +  "/forgot-password.php?dmobile="+Uri.encode(etMobile.getText().toString().trim()) +  "&submit=Submit";
        Log.v("reponse", "" + url);
        RequestQueue queue = Volley.newRequestQueue(this);
        // The body comes from createJsonObject, which returns null, so the input reaches the
        // server only through the URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, createJsonObject(),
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
                Toast.makeText(ForgotPassword.this, "Slow Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });
        // 25-second timeout, zero retries and a 1.0 multiplier, so the POST is sent once. A server
        // slower than 25 s ends in the error toast.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        // Adding request to request queue
        queue.add(jsObjRequest);
    }


    /**
     * Supplies the POST body for Hit_ForgotPassword_Api; returning null sends the request without
     * a JSON body.
     */
    public JSONObject createJsonObject()
    {
        return null;
    }




    /**
     * The message is compared exactly and is case-sensitive. On success Login is started without
     * finishing this screen, so back returns here. A reply without "message" shows nothing, and a
     * JSONException is reported as a toast.
     */
    private void parseJson(JSONObject response) {
        Log.v("response",response.toString());
        try
        {
            if (response.has("message"))
            {
                Log.v("data",response.toString());
                res_msg = response.getString("message");
                if (res_msg.equals("Password Updated."))
                {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                    Intent i = new Intent(ForgotPassword.this, Login.class);
                    startActivity(i);
                }else {

                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                    etMobile.setText("");
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ForgotPassword.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Runs after every parse path, including the caught exception, so the loader never
        // outlives a reply.
        loader.cancel();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }


}
