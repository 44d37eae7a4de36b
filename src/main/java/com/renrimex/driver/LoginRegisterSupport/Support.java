/*
 * Shows support contact details from the server and lets the driver go back, call or email. On
 * creation a non-cancelable loader is shown and a request is posted; the reply fills the email and
 * phone views, and the click handler later reads those views to build the call and email intents.
 * A call needs the CALL_PHONE permission; without it a tap only asks for the permission.
 */
package com.renrimex.driver.LoginRegisterSupport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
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
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Support extends Activity implements View.OnClickListener {
private RelativeLayout rlBack,rlPhone;
private TextView tvEmail;
        CustomLoader loader;
        TextView tv_callus;


@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support);

        loader=new CustomLoader(Support.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        rlBack=(RelativeLayout)findViewById(R.id.rl_back);
        tvEmail=(TextView)findViewById(R.id.tv_mail);
        tv_callus=(TextView)findViewById(R.id.tv_callus);

        rlPhone=(RelativeLayout)findViewById(R.id.rl_call);

        rlBack.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        rlPhone.setOnClickListener(this);

        loader.show();
        loader.setCancelable(false);
        hitApiForContactDetails();
        }

@Override
public void onClick(View v) {
        // Chooses the action by the tapped view's ID; the three listeners are set on these same
        // views in onCreate.
        switch (v.getId()){

        case R.id.rl_back:
        onBackPressed();
        break;
        case R.id.rl_call:

       Intent callIntent = new Intent(Intent.ACTION_CALL);
      callIntent.setData(Uri.parse("tel:"+tv_callus.getText().toString().trim()));
      // The call starts only if CALL_PHONE is already granted; otherwise the permission is
      // requested with request code 1 and no call is placed on this tap.
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

        startActivity(callIntent);
    } else {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
    }

        break;
        case R.id.tv_mail:
        // Uses a plain-text send with an empty subject and body and a chooser titled "Email:"; the
        // address is whatever tvEmail shows at the time of the tap.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{tvEmail.getText().toString().trim()});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(i, "Email:"));

        break;

        }

        }

    /**
     * Posts with no body; both listeners cancel the loader, the success one before parsing.
     */
    private void hitApiForContactDetails() {
        String url = "http://www.ride-service.example/webservices/customer/customer-contact-details.php";
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.cancel();
                        Log.v("reponse", "" + response);
                        parseJson(response);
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

    /**
     * Only a status of "true" fills the views, from "email" and "officeMobileNo" inside "data";
     * another status changes nothing, a reply without status shows a toast with the empty res_msg,
     * and a missing field shows the JSON error in a toast.
     */
    private void parseJson(JSONObject response) {
        try {
            String res_msg = "";
            if (response.has("status")) {
            String status = response.getString("status");
                if (status.equals("true")){
                JSONObject jsonObject = response.getJSONObject("data");
                tvEmail.setText(""+jsonObject.getString("email"));
                tv_callus.setText(""+jsonObject.getString("officeMobileNo"));
                   }
                }
                else {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();

                }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
