/*
 * Gives MotorInsurance the five values it asks of each document, here for the address proof:
 * preference key, service script, answer key, tick view and title.
 */
package com.renrimex.driver.DriverDocuments;

import android.widget.ImageView;

/**
 * The upload screen of the address proof: MotorInsurance's screen for another document.
 */
public class DriverAddress extends MotorInsurance {

    @Override
    protected String prefKey() {
        return "address_cer_img";
    }

    @Override
    protected String endpoint() {
        return "driver-address-proof.php";
    }

    @Override
    protected String answerKey() {
        return "addressProof";
    }

    @Override
    protected ImageView tick() {
        // A class-level field of Documents, so the tick returned is the one on the Documents
        // screen.
        return Documents.cbDriverAddress;
    }

    @Override
    protected String title() {
        return "Address Proof";
    }
}
