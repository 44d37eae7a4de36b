/*
 * Gives MotorInsurance the five values it asks of each document, here for the pollution
 * certificate: preference key, service script, answer key, tick view and title.
 */
package com.renrimex.driver.DriverDocuments;

import android.widget.ImageView;

/**
 * The upload screen of the pollution certificate: MotorInsurance's screen for another document.
 */
public class PollutionCertificate extends MotorInsurance {

    @Override
    protected String prefKey() {
        return "pollution_cer_img";
    }

    @Override
    protected String endpoint() {
        return "driver-pollution-certificate.php";
    }

    @Override
    protected String answerKey() {
        return "pollutionCertificate";
    }

    @Override
    protected ImageView tick() {
        // A class-level field of Documents, so the tick returned is the one on the Documents
        // screen.
        return Documents.cbPollutionCertificate;
    }

    @Override
    protected String title() {
        return "Pollution Certificate";
    }
}
