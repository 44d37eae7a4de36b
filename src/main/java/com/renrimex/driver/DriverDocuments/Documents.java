/*
 * Screen listing six driver documents, each marked with a tick or a cross depending on whether its
 * preference value is non-empty. onCreate binds the views and calls setValues once to set the
 * marks and disable rows that are already filled; tapping an enabled row opens that document's own
 * screen. On each resume, if the static flag docVerifyForNextPage is true, checkDocuments tests
 * all six preference values and, when every one is filled, clears the stored driver data and
 * switches to Login. getValuesFromDB separately loads the first row of the driver_documents table
 * into imageData and is not called from this class.
 */
package com.renrimex.driver.DriverDocuments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrimex.driver.Common.DB;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.LoginRegisterSupport.Login;
import com.renrimex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Documents extends Activity {
    Preferences pref;
    DB db;
    /**
     * Filled only by getValuesFromDB, which adds at most one map because it reads at most one
     * cursor row.
     */
    ArrayList<HashMap<String, String>> imageData = new ArrayList<>();
    RelativeLayout rlBack ,rlContract,rlPoliceVerify,rlDriverAddress,rlDriverCertificate,rlPollutionCertificate,rlMotorInsurance;
    /**
     * Public and static, so its value belongs to the class rather than to one screen instance;
     * this class only reads it, in onResume.
     */
    public static boolean docVerifyForNextPage=false;
    /**
     * Static view references point at the views of whichever instance ran onCreate most recently;
     * setValues and onCreate assign them.
     */
    public static ImageView cbContract,  cbPoliceVerify, cbDriverAddress, cbDriverCertificate, cbPollutionCertificate,cbMotorInsurance;
    public static int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);

        pref = new Preferences(this);
        db = new DB(this);

        rlContract = (RelativeLayout) findViewById(R.id.rl_contract);
        rlPoliceVerify = (RelativeLayout) findViewById(R.id.rl_police_verify);
        rlDriverAddress = (RelativeLayout) findViewById(R.id.rl_driver_address_proof);
        rlDriverCertificate = (RelativeLayout) findViewById(R.id.rl_driver_certificate);
        rlMotorInsurance = (RelativeLayout) findViewById(R.id.rl_motor);
        rlPollutionCertificate = (RelativeLayout) findViewById(R.id.rl_pollution);

        rlBack = (RelativeLayout) findViewById(R.id.rl_back);

        cbContract = (ImageView) findViewById(R.id.checkBox_contract);
        cbPoliceVerify = (ImageView) findViewById(R.id.checkBox_police);
        cbDriverAddress = (ImageView) findViewById(R.id.checkBox_address);
        cbDriverCertificate = (ImageView) findViewById(R.id.checkBox_register);
        cbPollutionCertificate = (ImageView) findViewById(R.id.checkBox_pollution);
        cbMotorInsurance = (ImageView) findViewById(R.id.checkBox_motor);

        // The back row is hidden, so it takes no touches; its click handler below only takes
        // effect if the row is made visible again.
        rlBack.setVisibility(View.INVISIBLE);
        // Runs only here and not in onResume, so the ticks and disabled rows reflect the
        // preferences as they were when this screen was created.
        setValues();


        // Each row opens the screen for its own document; a row that setValues disabled does not
        // deliver clicks, so a filled document cannot be reopened from here.
        rlContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Documents.this, ContractCarriagePermit.class);
                startActivity(i);
            }
        });

        rlDriverAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Documents.this, DriverAddress.class);
                startActivity(i);
            }
        });

        rlPoliceVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Documents.this, PoliceVerification.class);
                startActivity(i);
            }
        });

        rlDriverCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Documents.this, DriverCertificate.class);
                startActivity(i);
            }
        });

        rlPollutionCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Documents.this, PollutionCertificate.class);
                startActivity(i);
            }
        });

        rlMotorInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Documents.this, MotorInsurance.class);
                startActivity(i);
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("OnResume"," Onresume "+docVerifyForNextPage);
        // Without the flag, returning to this screen never leads to Login, even when all six
        // documents are filled.
        if (docVerifyForNextPage) {
            Log.d("OnResume","Check Details");
            checkDocuments();
        }
    }

    /**
     * For each of the six preference keys, an empty value shows a cross and leaves the row
     * clickable, while any non-empty value shows a tick and disables the row; for example, a
     * stored contract_image of "x" ticks the contract row and blocks its click handler.
     */
    public void setValues() {

        if (pref.get("police_verify_img").isEmpty() || pref.get("police_verify_img").equals("")) {
            cbPoliceVerify.setImageResource(R.drawable.cross);
        } else {
            rlPoliceVerify.setEnabled(false);
            cbPoliceVerify.setImageResource(R.drawable.tick);
        }

        if (pref.get("pollution_cer_img").isEmpty() || pref.get("pollution_cer_img").equals("")) {
            cbPollutionCertificate.setImageResource(R.drawable.cross);

        } else {
            rlPollutionCertificate.setEnabled(false);
            cbPollutionCertificate.setImageResource(R.drawable.tick);
        }

        if (pref.get("contract_image").isEmpty() || pref.get("contract_image").equals("")) {
            cbContract.setImageResource(R.drawable.cross);

        } else {
            rlContract.setEnabled(false);
            cbContract.setImageResource(R.drawable.tick);
        }
        if (pref.get("motor_insurance_img").isEmpty() || pref.get("motor_insurance_img").equals("")) {
            cbMotorInsurance.setImageResource(R.drawable.cross);
        } else {
            rlMotorInsurance.setEnabled(false);
            cbMotorInsurance.setImageResource(R.drawable.tick);
        }

        if (pref.get("certifacate_img").isEmpty() || pref.get("certifacate_img").equals("")) {
            cbDriverCertificate.setImageResource(R.drawable.cross);

        } else {
            rlDriverCertificate.setEnabled(false);
            cbDriverCertificate.setImageResource(R.drawable.tick);
        }
        if (pref.get("address_cer_img").isEmpty() || pref.get("address_cer_img").equals("")) {
            cbDriverAddress.setImageResource(R.drawable.cross);

        } else {
            rlDriverAddress.setEnabled(false);
            cbDriverAddress.setImageResource(R.drawable.tick);
        }

    }

    // GET VALUES FROM DB
    public void getValuesFromDB() {
        if (!"driver_documents".isEmpty()) {

            // Clearing first means a repeated call replaces the earlier result rather than adding
            // a second copy of the row.
            imageData.clear();
            String item_query = " SELECT * FROM driver_documents";

            Cursor cur = db.findCursor(item_query, null);

            Log.d("category", String.valueOf(cur.getCount()));

            // Only the first row is read; an empty table leaves imageData empty, and extra rows
            // are ignored.
            if (cur != null && cur.moveToNext()) {

                HashMap<String, String> map = new HashMap<>();

                // Map keys match the column names, so readers of imageData look values up by those
                // same names.
                map.put("pollution_certificate", cur.getString(cur.getColumnIndex(DB.Table.driver_documents.pollution_certificate.toString())));
                map.put("id", cur.getString(cur.getColumnIndex(DB.Table.driver_documents.id.toString())));
                map.put("address_proof", cur.getString(cur.getColumnIndex(DB.Table.driver_documents.address_proof.toString())));
                map.put("contact_carriage_permit", cur.getString(cur.getColumnIndex(DB.Table.driver_documents.contact_carriage_permit.toString())));
                map.put("police_verification", cur.getString(cur.getColumnIndex(DB.Table.driver_documents.police_verification.toString())));
                map.put("motor_insurance_img", cur.getString(cur.getColumnIndex(DB.Table.driver_documents.motor_insurance_img.toString())));
                map.put("registration_certificate", cur.getString(cur.getColumnIndex(DB.Table.driver_documents.registration_certificate.toString())));

                imageData.add(map);

            }

            // Closing releases the cursor's resources once the single row has been copied into the
            // map.
            cur.close();

            Log.v("feedbackdata ", imageData.toString());


        }
    }

    /**
     * Acts only when all six document keys are non-empty; if even one is empty, nothing is cleared
     * and the screen stays open.
     */
    private void checkDocuments() {
        if (!pref.get("police_verify_img").isEmpty() && !pref.get("contract_image").isEmpty() &&
                !pref.get("certifacate_img").isEmpty() && !pref.get("motor_insurance_img").isEmpty()
                && !pref.get("pollution_cer_img").isEmpty() && !pref.get("address_cer_img").isEmpty()) {

            // Clears both the profile keys and the six document keys, so after this, setValues on
            // a fresh instance would show every document as a cross.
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
            pref.set("UUID", "");
            pref.set("police_verify_img", "");
            pref.set("contract_image", "");
            pref.set("certifacate_img", "");
            pref.set("motor_insurance_img", "");
            pref.set("pollution_cer_img", "");
            pref.set("address_cer_img", "");
            // The commit comes after every set and before the screen switch, so the cleared values
            // are written together before Login starts.
            pref.commit();

            Intent i = new Intent(Documents.this, Login.class);
            startActivity(i);
            // Finishing removes this screen from the back stack, so pressing back from Login does
            // not return here.
            finish();
        }
    }
}
