/*
 * Gives MotorInsurance the five values it asks of each document, here for the registration
 * certificate: preference key, service script, answer key, tick view and title.
 */
package com.renrimex.driver.DriverDocuments;

import android.widget.ImageView;

/**
 * The upload screen of the registration certificate: MotorInsurance's screen for another document.
 */
public class DriverCertificate extends MotorInsurance {

    @Override
    protected String prefKey() {
        return "certifacate_img";
    }

    @Override
    protected String endpoint() {
        return "driver-registration-certificate.php";
    }

    @Override
    protected String answerKey() {
        return "registrationCertificate";
    }

    @Override
    protected ImageView tick() {
        // A class-level field of Documents, so the tick returned is the one on the Documents
        // screen.
        return Documents.cbDriverCertificate;
    }

    @Override
    protected String title() {
        return "Registration Certificate";
    }
}
