/*
 * Runs the driver's main screen: one activity that swaps booking and account fragments into
 * R.id.frame, with a header, a footer of four booking tabs and a drawer side menu whose rows are
 * all routed through onClick or callBack. Every screen change goes through displayView, which
 * records the chosen id with GetBackFragment so that onBackPressed can replay earlier ids; footer
 * highlighting is done separately by defaultSettings and the changesFor methods. The availability
 * and one-way switches send status requests to the server and write "onDutyStatus" or
 * "oneWayStatus" into Preferences only after a success reply. The one-way dialog fetches a city
 * list into the static CityList for its autocomplete fields and lets the driver add extra
 * drop-city rows, tracked in cityList. Logout clears the stored profile and restarts at
 * MainActivity, and LocationUpdaterService runs from onStart until onDestroy.
 */
package com.renrimex.driver;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Picasso;
import com.renrimex.driver.CancelledBooking.CancelledBookingPage;
import com.renrimex.driver.Common.GetBackFragment;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Common.RoundedImageView;
import com.renrimex.driver.Common.Utils;
import com.renrimex.driver.CurrentBooking.CurrentBookingDetailPage;
import com.renrimex.driver.CurrentBooking.CurrentBookingPage;
import com.renrimex.driver.LaterBooking.LaterBookingDetailPage;
import com.renrimex.driver.LaterBooking.LaterBookingPage;
import com.renrimex.driver.LoginRegisterSupport.ChangePassword;
import com.renrimex.driver.LoginRegisterSupport.Customer_Complaint;
import com.renrimex.driver.Models.City;
import com.renrimex.driver.NewBooking.NewBookingPage;
import com.renrimex.driver.OldBooking.OldBookingDetailPage;
import com.renrimex.driver.OldBooking.OldBookingPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every header, drawer and footer row registered in onCreate, and
 * as DashBoardClick, whose callBack maps dashboard positions to the same screens the footer and
 * drawer open.
 */
public class Container extends Activity implements View.OnClickListener, DashBoardClick {

    /**
     * These views are static and are assigned in onCreate, so they hold the views of the most
     * recently created Container; before onCreate runs they are null, and a second instance
     * overwrites them.
     */
    public static RoundedImageView userImage;
    public static TextView headerText, tvNew, tvOld, tvLater, tvCurrent, tvName;
    public static RelativeLayout rlFooter, rlHeader, rlComplaint, rlPointer, rlSupport, rlHome;
    public static LinearLayout llOneway, llAvailable;
    public static ImageView ivPointerNew, ivPointerOld, ivPointerLater, ivPointerCurrent, ivNew, ivOld, ivLater, ivCurrent;
    /**
     * City names shown by every autocomplete adapter; getCities refills this same list object in
     * place, and being static it is shared by all instances and outlives the activity.
     */
    static ArrayList<String> CityList = new ArrayList<String>();
    /**
     * Rows from the city response, each map holding the "sNo" and "cityName" strings; CityList is
     * derived from it.
     */
    static ArrayList<HashMap<String, String>> CityAdapterList = new ArrayList<HashMap<String, String>>();
    /**
     * One City per extra drop row added by addMoreViews; a row's minus button removes its entry,
     * the submit check reads every entry and Hit_OneWay_Api joins their text.
     */
    List<City> cityList;
    /**
     * Main-thread handler created in onCreate, used to run drawer closing 100 ms later.
     */
    Handler mHandler;
    /**
     * Base for the profile picture; setValues appends the stored "profile_pic" name to it.
     */
    String imageurl = "http://www.cabservice.example/webservices/driver/DriverImage/";
    /**
     * url is overwritten by each request method just before it is sent; res_msg keeps the last
     * parsed "message" or "status" value.
     */
    String res_msg, res_code, url;
    Switch swOneWay, swAvailable;
    ImageButton imgBtnHome;
    /**
     * Rebuilt on every call to displayOneWayBox; oneWayApiCall dismisses it once a request is
     * sent.
     */
    Dialog dialog;
    Bundle extras;
    /**
     * Kept between calls, so a displayView id with no matching case leaves the previously built
     * fragment here.
     */
    Fragment fragment = null;
    /**
     * Full-screen loader shown before each request and cancelled in that request's success and
     * error handling.
     */
    CustomLoader loader;
    DrawerLayout mDrawerLayout;
    AutoCompleteTextView acPickupCity, acDropCity;
    ImageView imgViewPlus;
    TextView txtViewPlus;
    /**
     * Points at the minus button of the most recently added row only; each row's own click
     * listener holds its own view and City.
     */
    RelativeLayout minusDrop, minusPick;
    RelativeLayout sidemenu, rlSidemenu, rlDashboard, rlUserProfile, rlChangePwd, rlLogout
            , rlEndTrip, rlCancelTrip;
    /**
     * Containers inside the current one-way dialog; they are looked up again each time the dialog
     * opens, and addMoreViews appends rows to ll_plus_drop.
     */
    LinearLayout ll_plus_pickup, ll_plus_drop;
    private LinearLayout llCurrent, llLater, llOld, llNew;
    /**
     * Incremented by addMoreViews and decremented by a row's minus button; besides logging it only
     * gates removal.
     */
    private int counter = 0;
    /**
     * Key-value store read for "UUID", "onDutyStatus", "oneWayStatus", "name" and "profile_pic",
     * and written by the status and logout handlers.
     */
    Preferences pref;
    /**
     * 0 means the next back press at the root only warns; 1 means a second press within the window
     * finishes the app.
     */
    int exitCheck = 0;

    /**
     * All views are bound first because defaultSettings, setValues and the switch setup below
     * dereference them; after that the first screen is shown and the saved switch states are
     * restored.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        mHandler = new Handler();
        cityList = new ArrayList<>();
        cityList.clear();
        pref = new Preferences(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The loader uses a translucent full-screen theme, so while it is shown it covers the
        // screen.
        loader = new CustomLoader(Container.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        rlSidemenu = (RelativeLayout) findViewById(R.id.rl_sidemenu);
        rlSupport = (RelativeLayout) findViewById(R.id.rl_support);
        sidemenu = (RelativeLayout) findViewById(R.id.side_list);
        rlUserProfile = (RelativeLayout) findViewById(R.id.rl_user);
        rlDashboard = (RelativeLayout) findViewById(R.id.rl_dashboard);
        rlFooter = (RelativeLayout) findViewById(R.id.footer);
        rlChangePwd = (RelativeLayout) findViewById(R.id.rl_changepwd);
        rlLogout = (RelativeLayout) findViewById(R.id.rl_logout);
        rlPointer = (RelativeLayout) findViewById(R.id.rl_pointers);
        rlEndTrip = (RelativeLayout) findViewById(R.id.rl_endtrip);
        rlCancelTrip = (RelativeLayout) findViewById(R.id.rl_cancelbooking);
        rlHeader = (RelativeLayout) findViewById(R.id.header);
        rlHome = (RelativeLayout) findViewById(R.id.rlHome);
        imgBtnHome = (ImageButton) findViewById(R.id.imgBtnHome);
        rlComplaint = (RelativeLayout) findViewById(R.id.rl_complaint);
        llOneway = (LinearLayout) findViewById(R.id.linear_oneway);
        llAvailable = (LinearLayout) findViewById(R.id.linear_available);
        llNew = (LinearLayout) findViewById(R.id.rl_new);
        llOld = (LinearLayout) findViewById(R.id.rl_old);
        llLater = (LinearLayout) findViewById(R.id.rl_later);
        llCurrent = (LinearLayout) findViewById(R.id.rl_current);
        ivPointerNew = (ImageView) findViewById(R.id.pointer_new);
        ivPointerOld = (ImageView) findViewById(R.id.pointer_old);
        ivPointerLater = (ImageView) findViewById(R.id.pointer_later);
        ivPointerCurrent = (ImageView) findViewById(R.id.pointer_current);
        ivNew = (ImageView) findViewById(R.id.iv_new);
        ivOld = (ImageView) findViewById(R.id.iv_old);
        ivLater = (ImageView) findViewById(R.id.iv_later);
        ivCurrent = (ImageView) findViewById(R.id.iv_current);
        userImage = (RoundedImageView) findViewById(R.id.user);
        headerText = (TextView) findViewById(R.id.text);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tvOld = (TextView) findViewById(R.id.tv_old);
        tvLater = (TextView) findViewById(R.id.tv_later);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        tvName = (TextView) findViewById(R.id.name);
        swOneWay = (Switch) findViewById(R.id.switch1);
        swAvailable = (Switch) findViewById(R.id.switch2);


        // The one-way switch is hidden, but its saved state is still restored and its listener
        // still attached below.
        swOneWay.setVisibility(View.GONE);


        // Starts with no footer tab highlighted and fills the drawer header with the stored
        // picture and name.
        defaultSettings();
        setValues();

        rlHeader.setVisibility(View.VISIBLE);
        rlSupport.setVisibility(View.GONE);
        // Id 0 shows CurrentPosition and is the first id recorded in GetBackFragment.
        displayView(0);

        rlUserProfile.setOnClickListener(this);
        rlDashboard.setOnClickListener(this);
        rlChangePwd.setOnClickListener(this);
        rlSidemenu.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        llNew.setOnClickListener(this);
        llOld.setOnClickListener(this);
        llCurrent.setOnClickListener(this);
        llLater.setOnClickListener(this);
        rlEndTrip.setOnClickListener(this);
        rlCancelTrip.setOnClickListener(this);
        rlComplaint.setOnClickListener(this);
        imgBtnHome.setOnClickListener(this);


        // Saved states are applied before the listeners are attached further down, so these
        // setChecked calls trigger no request; attaching the listeners first would send an on or
        // off duty call on every launch.
        if (pref.get("onDutyStatus").equals("1")) {
            swAvailable.setChecked(true);
            // Green track with accent thumb marks on, black track with white thumb marks off; the
            // listeners below use the same pairs.
            swAvailable.getTrackDrawable().setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            swAvailable.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        } else {
            swAvailable.setChecked(false);
            swAvailable.getTrackDrawable().setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            swAvailable.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        }

        if (pref.get("oneWayStatus").equals("1")) {
            swOneWay.setChecked(true);
            swOneWay.getTrackDrawable().setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            swOneWay.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        } else {
            swOneWay.setChecked(false);
            swOneWay.getTrackDrawable().setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            swOneWay.getThumbDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // Turning one-way on only opens the city dialog, and a request goes out when its submit
        // passes; turning it off sends the unavailable request at once.
        swOneWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Two separate checks on swOneWay.isChecked() instead of the isChecked argument;
                // for each call exactly one of them is true.
                if (swOneWay.isChecked()) {
                    swOneWay.getTrackDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.green), PorterDuff.Mode.SRC_IN);
                    swOneWay.getThumbDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    displayOneWayBox();
                }
                if (swOneWay.isChecked() == false) {
                    swOneWay.getTrackDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.black), PorterDuff.Mode.SRC_IN);
                    swOneWay.getThumbDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    // With no network the switch stays in its new position while nothing is sent
                    // and "oneWayStatus" keeps its old value.
                    if (Utils.isNetworkConnectedMainThread(getApplicationContext())) {
                        loader.show();
                        loader.setCancelable(false);
                        Hit_OneWay_UnAvailable_Api();
                    } else
                        Toast.makeText(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();

                }
            }
        });


        // Every toggle sends an on or off duty request; "onDutyStatus" changes only in
        // parseOnDutyJson or parseOffDutyJson after a "true" status.
        swAvailable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swAvailable.isChecked()) {
                    swAvailable.getTrackDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.green), PorterDuff.Mode.SRC_IN);
                    swAvailable.getThumbDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

                    if (Utils.isNetworkConnectedMainThread(getApplicationContext())) {
                        loader.show();
                        loader.setCancelable(false);
                        // If this request fails, its error handler unchecks the switch, which runs
                        // this listener again through the off-duty branch below.
                        Hit_OnDuty_Api();
                    } else
                        Toast.makeText(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();

                }
                if (swAvailable.isChecked() == false) {
                    swAvailable.getTrackDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.black), PorterDuff.Mode.SRC_IN);
                    swAvailable.getThumbDrawable().setColorFilter(ContextCompat.getColor(Container.this, R.color.white), PorterDuff.Mode.SRC_IN);
                    if (Utils.isNetworkConnectedMainThread(getApplicationContext())) {
                        loader.show();
                        loader.setCancelable(false);
                        Hit_OffDuty_Api();
                    } else
                        Toast.makeText(getApplicationContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs each time the activity becomes visible; on an already running service startService
     * delivers another start command instead of creating a second instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, LocationUpdaterService.class);
        startService(intent);
    }

    /**
     * The service is stopped only here, so it keeps running while the activity is stopped in the
     * background and ends when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(getBaseContext(), LocationUpdaterService.class));
    }

    /**
     * Maps a screen id to a new fragment: 0 CurrentPosition, 1 new, 2 old, 3 later bookings, 4
     * ChangePassword, 5 later detail, 6 complaint, 7 current bookings, 8 cancelled, 9 current
     * detail, 10 Total_Amount_Detail, 11 FeedbackSystem, 12 old detail, 13 DashBoardFragment. Each
     * case records its id with GetBackFragment.Addpos before the fragment is built.
     */
    public void displayView(int id) {
        switch (id) {
            case 0: {
                GetBackFragment.Addpos(id);
                fragment = new CurrentPosition();
            }
            break;
            case 1: {
                GetBackFragment.Addpos(id);
                fragment = new NewBookingPage();
            }
            break;
            case 2: {
                GetBackFragment.Addpos(id);
                fragment = new OldBookingPage();
            }
            break;
            case 3: {
                GetBackFragment.Addpos(id);
                fragment = new LaterBookingPage();
            }
            break;
            case 4: {
                GetBackFragment.Addpos(id);
                fragment = new ChangePassword();
            }
            break;
            case 5: {
                GetBackFragment.Addpos(id);
                fragment = new LaterBookingDetailPage();
            }
            break;
            case 6: {
                GetBackFragment.Addpos(id);
                fragment = new Customer_Complaint();
            }
            break;
            case 7: {
                GetBackFragment.Addpos(id);
                fragment = new CurrentBookingPage();
            }
            break;
            case 8: {
                GetBackFragment.Addpos(id);
                fragment = new CancelledBookingPage();
            }
            break;
            case 9: {
                GetBackFragment.Addpos(id);
                fragment = new CurrentBookingDetailPage();
            }
            break;
            case 10: {
                GetBackFragment.Addpos(id);
                fragment = new Total_Amount_Detail();
            }
            break;
            case 11: {
                GetBackFragment.Addpos(id);
                fragment = new FeedbackSystem();
            }
            break;
            case 12: {
                GetBackFragment.Addpos(id);
                fragment = new OldBookingDetailPage();
            }
            break;
            case 13: {
                GetBackFragment.Addpos(id);
                fragment = new DashBoardFragment();
            }
            break;
        }
        // Null only when no case has matched since the activity started; after that an unmatched
        // id shows the previous fragment again.
        if (fragment != null) {

            FragmentManager fragmentManager = getFragmentManager();
            // Pops any back-stack entry carrying this fragment's toString name together with
            // everything above it before the new entry is added.
            fragmentManager.popBackStack(fragment.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction tx = fragmentManager.beginTransaction();
            Log.v("on calling fragment", fragment + "==" + fragment.toString());
            // The back-stack entry is named with the same toString text popped above; the back key
            // does not reach it, because onBackPressed is overridden without calling super and
            // navigates through GetBackFragment.
            tx.replace(R.id.frame, fragment).addToBackStack(fragment.toString());
            tx.commit();
            System.gc();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Opens the side menu at once, while closing is delayed.
     */
    public void openDrawer() {
        mDrawerLayout.openDrawer(sidemenu);
    }

    /**
     * Closing runs 100 ms later on mHandler, so a screen change started right after this call
     * begins before the drawer starts to slide shut.
     */
    public void closeDrawer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(sidemenu);
            }
        }, 100);

    }

    /**
     * Same 100 ms delayed close of the side menu as closeDrawer.
     */
    public void close() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(sidemenu);
            }
        }, 100);
    }

    /**
     * Logs out by sending the stored UUID as the DriverUid query parameter of a POST with no JSON
     * body; the reply goes to parseJson, which cancels the loader, and a failure cancels it here
     * with a toast.
     */
    private void Hit_Logout_Api() {
        url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this)
                + "/driver-sign-out.php?DriverUid=" + pref.get("UUID") + "&submit=Submit";
        Log.v("reponse", "" + url);

        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                createJsonObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("reponse", "" + response);
                parseJson(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loader.cancel();
                Toast.makeText(getApplicationContext(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });

        // One attempt with a 25 000 ms timeout and zero retries, so a slow server fails after
        // about 25 seconds instead of being sent the request again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }

    /**
     * Returning null makes the request carry no JSON body, so every parameter travels in the URL.
     */
    public JSONObject createJsonObject() {
        return null;
    }

    /**
     * Only the exact text "Logout Successfull." counts as success; any other "message" is shown as
     * a toast, and a reply without "message" changes nothing except that the loader is cancelled.
     */
    private void parseJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("message")) {
                res_msg = response.getString("message");
                if (res_msg.equals("Logout Successfull.")) {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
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
                    // Clearing "UUID" along with the profile fields means later requests built
                    // from pref carry an empty DriverUid until the next login stores one.
                    pref.set("UUID", "");

                    pref.set("police_verify_img", "");
                    pref.set("contract_image", "");
                    pref.set("certifacate_img", "");
                    pref.set("motor_insurance_img", "");
                    pref.set("pollution_cer_img", "");
                    pref.set("address_cer_img", "");

                    // One commit follows all of the sets, before MainActivity is started.
                    pref.commit();
                    Intent i = new Intent(this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK finishes every activity in the task, this
                    // one included, so back cannot return here and onDestroy stops the location
                    // service.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Reached on every path, including a JSONException, so the loader never stays up after a
        // logout reply.
        loader.cancel();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Home shows CurrentPosition and clears the footer highlight, and also makes the
            // header visible again after the cancelled-bookings screen hid it.
            case R.id.imgBtnHome:
                displayView(0);
                defaultSettings();
                break;
            case R.id.rl_sidemenu:
                if (view.isClickable()) {
                    // The open state is tested by Gravity.START, while opening and closing target
                    // the sidemenu view.
                    if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        openDrawer();
                    } else {
                        closeDrawer();
                    }
                }
                break;
            case R.id.rl_user:
                if (view.isClickable()) {
                    closeDrawer();
                    Intent i = new Intent(this, Profile.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_dashboard:
                if (view.isClickable()) {
                    closeDrawer();
                    displayView(13);
                    defaultSettings();
                }
                break;
            case R.id.rl_changepwd:
                if (view.isClickable()) {
                    closeDrawer();
                    displayView(4);
                }
                break;
            // Logout needs a network; without one only a toast appears and the stored profile is
            // left as it was.
            case R.id.rl_logout:
                if (view.isClickable()) {
                    if (Utils.isNetworkConnectedMainThread(this)) {
                        loader.show();
                        loader.setCancelable(false);
                        Hit_Logout_Api();
                    } else
                        Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each footer tab pairs a changesFor call with its screen id: New 1, Old 2, Later 3,
            // Current 7; displayView alone would switch the fragment without moving the tab
            // highlight.
            case R.id.rl_new:
                if (view.isClickable()) {
                    changesForNew();
                    displayView(1);

                }
                break;
            case R.id.rl_old:
                if (view.isClickable()) {
                    changesForOld();
                    displayView(2);

                }
                break;
            case R.id.rl_later:
                if (view.isClickable()) {
                    changesForLater();
                    displayView(3);

                }
                break;
            case R.id.rl_current:
                if (view.isClickable()) {
                    changesForCurrent();
                    displayView(7);

                }
                break;
            case R.id.rl_endtrip:
                if (view.isClickable()) {
                    closeDrawer();
                    Intent i = new Intent(this, EndTrip.class);
                    startActivity(i);
                }
                break;
            // Cancelled bookings hide the header; it comes back through defaultSettings, reached
            // from the home button or the dashboard row.
            case R.id.rl_cancelbooking:
                if (view.isClickable()) {
                    closeDrawer();
                    rlHeader.setVisibility(View.GONE);
                    displayView(8);
                }
                break;
            case R.id.rl_complaint:
                if (view.isClickable()) {
                    closeDrawer();
                    displayView(6);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Neutral footer: header and footer visible, all four pointers hidden, grey icons and
     * lighttext labels; changesFor methods use white for unselected labels instead.
     */
    public void defaultSettings() {
        rlHeader.setVisibility(View.VISIBLE);
        rlFooter.setVisibility(View.VISIBLE);
        ivPointerNew.setVisibility(View.GONE);
        ivPointerOld.setVisibility(View.GONE);
        ivPointerLater.setVisibility(View.GONE);
        ivPointerCurrent.setVisibility(View.GONE);
        ivNew.setImageResource(R.drawable.new_grey);
        ivOld.setImageResource(R.drawable.old_grey);
        ivLater.setImageResource(R.drawable.later_grey);
        ivCurrent.setImageResource(R.drawable.current_grey);
        tvNew.setTextColor(getResources().getColor(R.color.lighttext));
        tvOld.setTextColor(getResources().getColor(R.color.lighttext));
        tvLater.setTextColor(getResources().getColor(R.color.lighttext));
        tvCurrent.setTextColor(getResources().getColor(R.color.lighttext));
    }

    /**
     * Highlights the New tab with its pointer, black icon and black label, sets every other tab to
     * grey icon and white label, and shows the home button with the "New Bookings" title.
     */
    public void changesForNew() {
        rlHome.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("New Bookings");
        ivPointerNew.setVisibility(View.VISIBLE);
        ivPointerOld.setVisibility(View.GONE);
        ivPointerLater.setVisibility(View.GONE);
        ivPointerCurrent.setVisibility(View.GONE);
        ivNew.setImageResource(R.drawable.new_black);
        ivOld.setImageResource(R.drawable.old_grey);
        ivLater.setImageResource(R.drawable.later_grey);
        ivCurrent.setImageResource(R.drawable.current_grey);
        tvNew.setTextColor(getResources().getColor(R.color.black));
        tvOld.setTextColor(getResources().getColor(R.color.white));
        tvLater.setTextColor(getResources().getColor(R.color.white));
        tvCurrent.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Same pattern as changesForNew with the Old tab selected and the "Old Bookings" title.
     */
    public void changesForOld() {
        rlHome.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Old Bookings");
        ivPointerNew.setVisibility(View.GONE);
        ivPointerOld.setVisibility(View.VISIBLE);
        ivPointerLater.setVisibility(View.GONE);
        ivPointerCurrent.setVisibility(View.GONE);
        ivOld.setImageResource(R.drawable.old_black);
        ivNew.setImageResource(R.drawable.new_grey);
        ivLater.setImageResource(R.drawable.later_grey);
        ivCurrent.setImageResource(R.drawable.current_grey);
        tvNew.setTextColor(getResources().getColor(R.color.white));
        tvOld.setTextColor(getResources().getColor(R.color.black));
        tvLater.setTextColor(getResources().getColor(R.color.white));
        tvCurrent.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Same pattern with the Later tab selected and the "Later Bookings" title.
     */
    public void changesForLater() {
        rlHome.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Later Bookings");
        ivPointerNew.setVisibility(View.GONE);
        ivPointerOld.setVisibility(View.GONE);
        ivPointerLater.setVisibility(View.VISIBLE);
        ivPointerCurrent.setVisibility(View.GONE);
        ivNew.setImageResource(R.drawable.new_grey);
        ivOld.setImageResource(R.drawable.old_grey);
        ivLater.setImageResource(R.drawable.later_black);
        ivCurrent.setImageResource(R.drawable.current_grey);
        tvNew.setTextColor(getResources().getColor(R.color.white));
        tvOld.setTextColor(getResources().getColor(R.color.white));
        tvLater.setTextColor(getResources().getColor(R.color.black));
        tvCurrent.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Same pattern with the Current tab selected and the "Current Bookings" title.
     */
    public void changesForCurrent() {
        headerText.setVisibility(View.VISIBLE);
        rlHome.setVisibility(View.VISIBLE);
        headerText.setText("Current Bookings");
        ivPointerNew.setVisibility(View.GONE);
        ivPointerOld.setVisibility(View.GONE);
        ivPointerLater.setVisibility(View.GONE);
        ivPointerCurrent.setVisibility(View.VISIBLE);
        ivNew.setImageResource(R.drawable.new_grey);
        ivOld.setImageResource(R.drawable.old_grey);
        ivLater.setImageResource(R.drawable.later_grey);
        ivCurrent.setImageResource(R.drawable.current_black);
        tvNew.setTextColor(getResources().getColor(R.color.white));
        tvOld.setTextColor(getResources().getColor(R.color.white));
        tvLater.setTextColor(getResources().getColor(R.color.white));
        tvCurrent.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * A stored picture name is appended to imageurl and loaded through Picasso; an empty name
     * loads the bundled user_ drawable scaled with fit().
     */
    private void setValues() {
        if (!pref.get("profile_pic").isEmpty()
                && !pref.get("profile_pic").equals("")) {
            Picasso.with(this)
                    .load(imageurl + pref.get("profile_pic"))
                    .into(userImage);
        } else {
            Picasso.with(this)
                    .load(R.drawable.user_)
                    .fit().into(userImage);
        }
        // An empty stored name shows a generic greeting in its place.
        if (pref.get("name").isEmpty()) {
            tvName.setText("Hi User");
        } else {
            tvName.setText(pref.get("name"));
        }
    }

    /**
     * Lastpos gives the id to return to, and -1 means nothing is recorded, which goes to the
     * double-press exit. The footer highlight is not updated here, so after a back press it can
     * still mark the tab that was left.
     */
    @Override
    public void onBackPressed() {
        try {
            int ast = GetBackFragment.Lastpos();
            Log.d("BackButtonPressed", " " + ast);
            if (ast == -1) {
                exit();
            } else {
                if (ast == 1) {
                    if (GetBackFragment.LastUUID() != 0) {
                    }
                }
                // displayView first records ast again through Addpos, and only then do the two
                // Removepos calls run; if each removes one entry, the list ends one entry shorter
                // than before the press.
                displayView(ast);
                GetBackFragment.Removepos();
                GetBackFragment.Removepos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first press toasts and sets exitCheck to 1, and a second press while it is still 1 calls
     * finish and finishAffinity. Every call starts a thread that resets exitCheck to 0 after 3
     * seconds: presses at 0 s and 2 s exit, presses at 0 s and 4 s only warn twice.
     */
    public void exit() {
        if (exitCheck == 0) {
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            exitCheck = 1;
        } else {
            finish();
            finishAffinity();
        }

        Thread background = new Thread() {
            public void run() {
                try {
                    // reset the double-press window after 3 seconds
                    sleep(3 * 1000);
                    exitCheck = 0;

                } catch (Exception e) {
                }
            }
        };
        background.start();
    }


    /**
     * Starts a fresh one-way form: entries from the previous dialog's extra rows are dropped from
     * cityList, a new dialog is built, the city list is requested, and the submit check is wired
     * before the dialog is shown.
     */
    public void displayOneWayBox() {
        cityList.clear();
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.one_way);
        Button btnsubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        ll_plus_pickup = (LinearLayout) dialog.findViewById(R.id.ll_plus_pickup);
        ll_plus_drop = (LinearLayout) dialog.findViewById(R.id.ll_plus_drop);

        imgViewPlus = (ImageView) dialog.findViewById(R.id.imgViewPlus);
        txtViewPlus = (TextView) dialog.findViewById(R.id.txtViewPlus);

        imgViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Each tap on the plus text appends one more drop-city row through addMoreViews.
        txtViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addMoreViews();

            }
        });


        acPickupCity = (AutoCompleteTextView) dialog.findViewById(R.id.acpickup);
        acDropCity = (AutoCompleteTextView) dialog.findViewById(R.id.acdrop);

        // The city request finishes later, and getCities then refills the same static CityList
        // object that the adapters below receive, rather than supplying a new list.
        if (Utils.isNetworkConnectedMainThread(getApplicationContext())) {
            loader.show();
            loader.setCancelable(false);
            Hit_getCity_Api();
        } else
            Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_SHORT).show();

        // cities to search
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Container.this, R.layout.spinner_textview, CityList);
        // Threshold 1 means suggestions start after the first typed character.
        acPickupCity.setThreshold(1);//will start working from first character
        acPickupCity.setAdapter(adapter);
        acDropCity.setThreshold(1);//will start working from first character
        acDropCity.setAdapter(adapter);


        // Pickup and drop must be non-empty, and then every extra row's trimmed text must be
        // non-empty; the first blank row toasts and blocks the request. Text is only checked for
        // emptiness, not against the city list.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (acPickupCity.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Select Pickup City", Toast.LENGTH_SHORT).show();

                } else if (acDropCity.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Select Drop City", Toast.LENGTH_SHORT).show();
                } else {
                    if (cityList.size() > 0) {
                        boolean callApi = true;
                        // With rows "A" and "" the loop passes the first, stops at the second with
                        // callApi false, and no request is sent.
                        for (City city : cityList) {
                            Log.d("cityList", "" + cityList.size());
                            String s = city.textViewDrop.getText().toString().trim();
                            Log.d("cityList", "Pick city -> " + s);
                            if (!city.textViewDrop.getText().toString().trim().isEmpty()) {
                                // filled, nothing to do
                            } else {
                                callApi = false;
                                Toast.makeText(Container.this, "Fill Drop city", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                        if (callApi) {
                            oneWayApiCall();
                        }

                    } else {

                        oneWayApiCall();
                    }

                }
            }
        });
        dialog.show();
    }

    /**
     * Without network the dialog stays open with the entered cities; with network it is dismissed
     * at once, before any reply, so the result shows only as a toast and in the stored status.
     */
    private void oneWayApiCall() {
        if (Utils.isNetworkConnectedMainThread(getApplication())) {
            loader.show();
            loader.setCancelable(false);
            Hit_OneWay_Api();
            dialog.dismiss();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Form-encodes with UTF-8, so "New Delhi" becomes "New+Delhi" and a comma becomes "%2C"; every
     * Java platform supports UTF-8, so the raw-value fallback is only reached if that lookup
     * throws.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * pickExtraCity stays empty, so pickupCitymulti always goes out empty, while dropExtraCity
     * joins the extra rows: rows "A" and "B" give ",A,B", sent as "%2CA%2CB", and no rows give an
     * empty value. The UUID is appended without encoding.
     */
    private void Hit_OneWay_Api() {

        String pickExtraCity = "";
        String dropExtraCity = "";
        // extra drop cities go out as a comma-prefixed list, e.g. ",cityA,cityB"
        for (City city : cityList) {
            dropExtraCity = dropExtraCity + "," + city.textViewDrop.getText().toString().trim();
        }
        url = "http://" + Utils.getServerName(this) + "/" +
                Utils.getIntermediatoryName(this)
                + "/driver-oneway-status-available.php?DriverUid=" + pref.get("UUID")
                + "&pickupCity=" + encodeParam(acPickupCity.getText().toString())
                + "&dropCity=" + encodeParam(acDropCity.getText().toString())
                + "&pickupCitymulti=" + encodeParam(pickExtraCity)
                + "&dropCitymulti=" + encodeParam(dropExtraCity)
                + "&onewaystatus=yes"
                + "&submit=Submit";

        Log.v("hitPostJobApi", url);

        // A high-priority GET whose success goes to parseJson1; on error only the loader is
        // cancelled, so the switch stays on while "oneWayStatus" keeps its old value.
        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().
                getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        parseJson1(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();

                        if (anError.getErrorCode() != 0) {
                            // error returned by the server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // connection, parse or cancellation error
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });

    }

    /**
     * Only the exact text "Status Updated successfully!" stores "oneWayStatus" as "1"; any other
     * "message" is only shown as a toast.
     */
    private void parseJson1(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("message")) {
                res_msg = response.getString("message");
                if (res_msg.equals("Status Updated successfully!")) {
                    Toast.makeText(this, res_msg, Toast.LENGTH_LONG).show();
                    pref.set("oneWayStatus", "1");
                    pref.commit();
                } else {
                    Toast.makeText(this, res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            loader.cancel();
        }
        loader.cancel();
    }

    /**
     * Fetches the city list from a fixed address instead of one built from Utils.getServerName, as
     * a POST with no body, one 25-second attempt and no retry.
     */
    private void Hit_getCity_Api() {
        url = "http://www.cabservice.example/webservices/driver/driver-city-multiple-use.php";
        Log.v("reponse", "" + url);

        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                createJsonObject1(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("reponse", "" + response);
                parseJson2(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loader.cancel();
                Toast.makeText(getApplicationContext(), "error: " + error, Toast.LENGTH_LONG).show();
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }

    /**
     * Returning null sends the city request with no JSON body.
     */
    public JSONObject createJsonObject1() {
        return null;
    }

    /**
     * Only a "status" of "true" rebuilds the list; each "data" element must have "sNo" and
     * "cityName", and a missing key throws mid-loop, leaving CityAdapterList partly filled and
     * CityList not refreshed.
     */
    private void parseJson2(JSONObject response) {
        Log.v("response", response.toString());
        try {

            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {

                    JSONArray cityArray = response.getJSONArray("data");
                    // Cleared before refilling so that repeated dialog openings do not accumulate
                    // duplicate cities.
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
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        loader.cancel();
    }

    /**
     * Copies each "cityName" in response order into CityList after clearing it, so the
     * autocomplete adapters sharing this list object see the new names.
     */
    public void getCities() {

        CityList.clear();
        for (int i = 0; i < CityAdapterList.size(); i++) {
            CityList.add(CityAdapterList.get(i).get("cityName"));
        }
        Log.d("tag", CityList.toString());
    }

    /**
     * Sends the one-way unavailable request as a POST with no body, one 25-second attempt and no
     * retry, and hands the reply to parseJson3.
     */
    private void Hit_OneWay_UnAvailable_Api() {
        url = "http://" + Utils.getServerName(this)
                + "/" + Utils.getIntermediatoryName(this)
                + "/driver-oneway-status-unavailable.php?DriverUid=" + pref.get("UUID")
                + "&submit=Submit";
        Log.v("reponse", "" + url);

        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                createJsonObject3(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("reponse", "" + response);
                parseJson3(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loader.cancel();
                Toast.makeText(getApplicationContext(), "error: " + error, Toast.LENGTH_LONG).show();
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }

    public JSONObject createJsonObject3() {
        return null;
    }

    /**
     * A "status" of "true" stores "oneWayStatus" as "0"; any other status text is shown as a toast
     * and the stored value is left unchanged.
     */
    private void parseJson3(JSONObject response) {
        Log.v("response", response.toString());
        try {

            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {
                    Toast.makeText(getApplicationContext(), "Status Updated", Toast.LENGTH_LONG).show();
                    pref.set("oneWayStatus", "0");
                    pref.commit();
                } else {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        loader.cancel();
    }

    /**
     * A high-priority GET whose success goes to parseOnDutyJson, carrying the stored UUID as
     * DriverUid.
     */
    private void Hit_OnDuty_Api() {

        url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this)
                + "/driver-on-duty-status.php?DriverUid=" + pref.get("UUID") + "&submit=Submit";
        Log.v("hitPostJobApi", url);

        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().
                getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        parseOnDutyJson(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Unchecking the switch runs the swAvailable listener again with isChecked
                        // false, which shows the loader and sends Hit_OffDuty_Api.
                        loader.cancel();
                        // the driver stays off duty, as stored and on the service
                        swAvailable.setChecked(false);
                        Toast.makeText(getApplicationContext(), "Slow Internet Connection", Toast.LENGTH_SHORT).show();
                        if (anError.getErrorCode() != 0) {
                            // error returned by the server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // connection, parse or cancellation error
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });

    }

    /**
     * A "status" of "true" stores "onDutyStatus" as "1"; any other status is only toasted and the
     * switch is left as the driver set it.
     */
    private void parseOnDutyJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {
                    Toast.makeText(getApplicationContext(), "Status Updated You are On Duty!!", Toast.LENGTH_LONG).show();
                    pref.set("onDutyStatus", "1");
                    pref.commit();
                } else {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        loader.cancel();
    }

    /**
     * A high-priority GET whose success goes to parseOffDutyJson; unlike the on-duty request, its
     * error path leaves the switch where the driver put it.
     */
    private void Hit_OffDuty_Api() {
        url = "http://" + Utils.getServerName(this) + "/" + Utils.getIntermediatoryName(this)
                + "/driver-off-duty-status.php?DriverUid=" + pref.get("UUID") + "&submit=Submit";
        Log.v("hitPostJobApi", url);

        AndroidNetworking.get(url).setPriority(Priority.HIGH).build().
                getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        parseOffDutyJson(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        loader.cancel();

                        if (anError.getErrorCode() != 0) {
                            // error returned by the server
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // connection, parse or cancellation error
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });

    }

    /**
     * A "status" of "true" stores "onDutyStatus" as "0"; any other status is only toasted.
     */
    private void parseOffDutyJson(JSONObject response) {
        Log.v("response", response.toString());
        try {
            if (response.has("status")) {
                res_msg = response.getString("status");
                if (res_msg.equals("true")) {
                    Toast.makeText(getApplicationContext(), "Status Updated , You are off Duty!!", Toast.LENGTH_LONG).show();
                    pref.set("onDutyStatus", "0");
                    pref.commit();
                } else {
                    Toast.makeText(getApplicationContext(), res_msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        loader.cancel();
    }


    /**
     * Adds one extra drop-city row to the open dialog: the row gets its own adapter over CityList,
     * a City bound to its text field and a minus listener that removes both, then the City joins
     * cityList and the view joins ll_plus_drop. ll_plus_drop must already be bound by
     * displayOneWayBox.
     */
    public void addMoreViews() {
        final View viewDrop;
        LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the row becomes part of the dialog only when addView runs at
        // the end.
        viewDrop = inflater.inflate(R.layout.add_more_edit_text_view, null);

//        ADDING THE ENTRY TO ARRAYLIST

        final City city = new City();


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Container.this, R.layout.spinner_textview, CityList);


//       DROP AUTO COMPLETE EDITTEXT
        AutoCompleteTextView autoCompleteTextViewDrop = (AutoCompleteTextView) viewDrop.findViewById(R.id.autoCompleteTextView);
        autoCompleteTextViewDrop.setHint("Drop City");
        autoCompleteTextViewDrop.setThreshold(1);//will start working from first character
        autoCompleteTextViewDrop.setAdapter(adapter);

        //ADDING TO LIST ON FLY
        city.textViewDrop = autoCompleteTextViewDrop;
        //CALLING MINUS BUTON AND SETTING A CLICK LISTENER
        minusDrop = (RelativeLayout) viewDrop.findViewById(R.id.rlMinus);

        Log.d("cityList", "SetTag -> " + counter);


        minusDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a row is removed, its view leaves the dialog and the City captured for this
                // row leaves cityList, so submit and Hit_OneWay_Api no longer see its text.
                if (counter >= 0) {
                    ((LinearLayout) viewDrop.getParent()).removeView(viewDrop);
                    counter--;
                    Log.d("cityList", "ListSize Before -> " + cityList.size());
                    cityList.remove(city);
                    Log.d("cityList", "GetTag -> " + v.getTag());
                    Log.d("cityList", "ListSize After -> " + cityList.size());

                }

            }
        });
        Log.d("cityList", "Add City Pos -> " + counter);
        // Added to cityList before the view is attached, so a row is checked at submit as soon as
        // it exists, even while its field is still blank.
        cityList.add(city);
        ll_plus_drop.addView(viewDrop);
        counter++;
    }

    /**
     * Dashboard positions: 1, 2 and 3 open new, old and later bookings with their tab highlighted,
     * 4 opens cancelled bookings with the header hidden, 6 opens current bookings (screen id 7),
     * and 8 starts the Profile activity; any other position does nothing.
     */
    @Override
    public void callBack(int pos) {
        switch (pos) {
            case 1: {
                changesForNew();
                displayView(1);
            }
            break;
            case 2: {
                changesForOld();
                displayView(2);
            }
            break;
            case 3: {
                changesForLater();
                displayView(3);
            }
            break;
            case 4: {
                rlHeader.setVisibility(View.GONE);
                displayView(8);
            }
            break;
            case 6: {
                changesForCurrent();
                displayView(7);
            }
            break;
            case 8: {
                Intent i = new Intent(this, Profile.class);
                startActivity(i);
            }
            break;
        }
    }
}
