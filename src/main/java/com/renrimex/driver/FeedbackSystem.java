/*
 * Lets the driver rate a finished trip and send an optional remark. Submit refuses a zero rating,
 * checks the network, shows the loader and sends a Volley request whose parameters all travel in
 * the URL. parseJson shows the service's message and, on status "true", moves Container to
 * position 7.
 */
package com.renrimex.driver;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrimex.driver.Common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After the fare of a trip is submitted, the driver rates the trip and may add a remark.
 */
public class FeedbackSystem extends Fragment {

    /**
     * Static, so it must be set before this fragment is created; it is read when the view is built
     * and again when the request is sent, and while null the label reads "PNR null".
     */
    public static String PNR_No;
    private RatingBar ratingBar;
    private EditText etRemark;
    CustomLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback, container, false);
        loader = new CustomLoader(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        ((TextView) view.findViewById(R.id.tv_pnr)).setText("PNR " + PNR_No);
        ratingBar = (RatingBar) view.findViewById(R.id.rating);
        etRemark = (EditText) view.findViewById(R.id.remark);

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating bar left at zero stars blocks the request.
                if (ratingBar.getRating() == 0) {
                    Toast.makeText(getActivity(), "Rate the trip", Toast.LENGTH_SHORT).show();
                } else if (Utils.isNetworkConnectedMainThread(getActivity())) {
                    loader.show();
                    loader.setCancelable(false);
                    Hit_Feedback_Api();
                } else {
                    Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void Hit_Feedback_Api() {
        // The rating is cast to int, so 3.5 stars is sent as 3. The PNR and the trimmed remark are
        // URL-encoded so spaces and & do not break the query.
        String url = "http://" + Utils.getServerName(getActivity()) + "/" + Utils.getIntermediatoryName(getActivity())
                + "/driver-feedback.php?pnrno=" + Uri.encode(PNR_No) + "&rating=" + (int) ratingBar.getRating()
                + "&remark=" + Uri.encode(etRemark.getText().toString().trim()) + "&submit=Submit";
        Log.v("url", url);
        // Each submit creates its own request queue.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // POST with a null body, so the service gets everything from the query string.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJson(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error only hides the spinner; the driver stays on this screen and can
                        // submit again.
                        loader.cancel();
                    }
                });
        // A 25 second timeout and zero retries, so a slow service is not sent the same feedback
        // twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }

    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        // Cancelled before parsing, so a malformed answer still hides the spinner.
        loader.cancel();
        try {
            // A missing message or status throws JSONException; the error toast is shown and the
            // screen stays as it is.
            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
            if (response.getString("status").equals("true")) {
                ((Container) getActivity()).displayView(7);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
