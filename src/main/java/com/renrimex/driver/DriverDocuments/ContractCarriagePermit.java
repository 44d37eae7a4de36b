/*
 * Gives MotorInsurance the five values it asks of each document, here for the contract carriage
 * permit: preference key, service script, answer key, tick view and title.
 */
package com.renrimex.driver.DriverDocuments;

import android.widget.ImageView;

/**
 * The upload screen of the contract carriage permit: MotorInsurance's screen for another document.
 */
public class ContractCarriagePermit extends MotorInsurance {

    @Override
    protected String prefKey() {
        return "contract_image";
    }

    @Override
    protected String endpoint() {
        return "driver-contract-carriage-permit.php";
    }

    @Override
    protected String answerKey() {
        return "contractCarriagePermit";
    }

    @Override
    protected ImageView tick() {
        // A class-level field of Documents, so the tick returned is the one on the Documents
        // screen.
        return Documents.cbContract;
    }

    @Override
    protected String title() {
        return "Contract Carriage Permit";
    }
}
