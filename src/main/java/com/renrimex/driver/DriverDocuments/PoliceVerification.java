/*
 * Gives MotorInsurance the five values it asks of each document, here for the police verification:
 * preference key, service script, answer key, tick view and title.
 */
package com.renrimex.driver.DriverDocuments;

import android.widget.ImageView;

/**
 * The upload screen of the police verification: MotorInsurance's screen for another document.
 */
public class PoliceVerification extends MotorInsurance {

    @Override
    protected String prefKey() {
        return "police_verify_img";
    }

    @Override
    protected String endpoint() {
        return "driver-police-verification.php";
    }

    @Override
    protected String answerKey() {
        return "policeVerification";
    }

    @Override
    protected ImageView tick() {
        // A class-level field of Documents, so the tick returned is the one on the Documents
        // screen.
        return Documents.cbPoliceVerify;
    }

    @Override
    protected String title() {
        return "Police Verification";
    }
}
