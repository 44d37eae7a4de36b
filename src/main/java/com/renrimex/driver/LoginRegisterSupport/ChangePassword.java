/*
 * Lets a signed-in driver change the password from a three-field form. A submit tap reaches
 * onClick, and changePassword runs ordered checks on the fields. If they pass and the network is
 * up, it shows the loader and Hit_Change_Password_Api sends a Volley POST with the values in the
 * query string. parseJson shows the server message, clears the form only on the exact success
 * text, and always cancels the loader. The old password is only checked locally and is not part of
 * the request.
 */
package com.renrimex.driver.LoginRegisterSupport;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.Container;
import com.renrimex.driver.CustomLoader;
import com.renrimex.driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment implements View.OnClickListener{
    private EditText etOld,etNew,etRetype;
    private RelativeLayout rlSubmit;
    String res_msg,res_code,url;
    Preferences pref;
    CustomLoader loader;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pref=new Preferences(getActivity());
        loader=new CustomLoader(getActivity(),android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = inflater.inflate(R.layout.change_password, container, false);

        rlSubmit=(RelativeLayout)view.findViewById(R.id.rl_changepwd);
        etOld=(EditText)view.findViewById(R.id.et_oldpwd);
        etNew=(EditText)view.findViewById(R.id.et_newpwd);
        etRetype=(EditText)view.findViewById(R.id.et_retype_pwd);

        // Hides the shared footer and mode panels held as static fields of Container, and sets the
        // header title for this screen.
        Container.rlFooter.setVisibility(View.GONE);
        Container.llOneway.setVisibility(View.GONE);
        Container.llAvailable.setVisibility(View.GONE);
        Container.headerText.setVisibility(View.VISIBLE);
        Container.headerText.setText("Change Password");

        rlSubmit.setOnClickListener(this);

        return view;
    }


    private void Hit_Change_Password_Api()
    {
        // Only the new and retyped passwords are sent, each trimmed and percent-encoded with
        // Uri.encode, together with the driver UUID from Preferences. The checks in changePassword
        // use the untrimmed text, e.g. " abcdef" passes the length check and is sent as "abcdef".
        url="http://"+Utils.getServerName(getActivity())+"/"+Utils.getIntermediatoryName(getActivity())+"/driver-change-password.php?DriverUid="+pref.get("UUID")+"&password="+Uri.encode(etNew.getText().toString().trim())+"&cpassword="+Uri.encode(etRetype.getText().toString().trim())+"&submit=Submit";

        // A new Volley queue is created on each submit.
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
        // 25000 ms timeout with zero retries, so one slow or failed attempt goes straight to the
        // error listener, which cancels the loader.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy( 25000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);

    }

    /**
     * Returning null gives the JsonObjectRequest no JSON body, so every parameter travels in the
     * URL.
     */
    public JSONObject createJsonObject(){
        return null;
    }

    /**
     * Clears all three fields only when the message matches "Password Updated Successfull."
     * exactly. Any other message is shown unchanged, a missing key shows nothing, and the loader
     * is cancelled in every case.
     */
    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if(response.has("message")){
                res_msg=response.getString("message");
                if(res_msg.equals("Password Updated Successfull.")){
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                    etNew.setText("");
                    etOld.setText("");
                    etRetype.setText("");
                }else{
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace(); Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        loader.cancel();
    }

    /**
     * The checks run in order and the first failure wins, e.g. new "abc12" with retype "abc12"
     * stops at the length check because 5 is less than 6. The request is sent only after every
     * check passes.
     */
    public void changePassword()
    {
        String OldPwd =etOld.getText().toString();
        String NewPwd=etNew.getText().toString();
        String RetypePwd=etRetype.getText().toString();
        // Only when all three fields are empty. If some are filled, the later checks decide.
        if (OldPwd.equals("") && NewPwd.equals("") && RetypePwd.equals(""))
        {
            Toast.makeText(getActivity(), "Nothing Entered", Toast.LENGTH_SHORT).show();
        }
        else if (NewPwd.equals(""))
        {
            Toast.makeText(getActivity(), "Enter new Password", Toast.LENGTH_SHORT).show();
            etNew.requestFocus();
        }
        else if(RetypePwd.equals(""))
        {
            Toast.makeText(getActivity(), "Retype New Password", Toast.LENGTH_SHORT).show();
            etRetype.requestFocus();
        }
        else if (NewPwd.length()<6 || RetypePwd.length()<6)
        {
            // Fires if either new field is shorter than six characters, before the two are
            // compared.
            Toast.makeText(getActivity()," Password must be atleast 6 characters long",Toast.LENGTH_LONG).show();
        }
        else if (!NewPwd.equals(RetypePwd))
        {
            Toast.makeText(getActivity(), "New password and retyped password do not match", Toast.LENGTH_LONG).show();
        }
        else if (OldPwd.equals(NewPwd) && NewPwd.equals(RetypePwd) && RetypePwd.equals(OldPwd))
        {
            // The mismatch check above has already passed, so new and retype are equal here and
            // this fires when the old password equals the new one. The form is then cleared.
            Toast.makeText(getActivity(), "Old and New Password are same", Toast.LENGTH_SHORT).show();
            etNew.setText("");
            etOld.setText("");
            etRetype.setText("");
        }
        else if (NewPwd.equals(RetypePwd))
        {
                // Reached only after all earlier checks pass. The loader is shown before the
                // request, and parseJson or the error listener cancels it.
                if (Utils.isNetworkConnectedMainThread(getActivity())) {
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Change_Password_Api();
                }else {
                    Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
        }

    }

    /**
     * Only the submit row is registered with this listener. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_changepwd:
               changePassword();
                break;
            default:
                break;

        }
    }

}
