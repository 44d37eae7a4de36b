/*
 * Shows the legal_consent layout and starts the Register activity when the continue area is
 * tapped. It does not finish itself, so it stays on the back stack.
 */
package com.renrimex.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrimex.driver.LoginRegisterSupport.Register;

public class LegalConsent extends AppCompatActivity {

    RelativeLayout rlContinue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_consent);

        rlContinue = (RelativeLayout) findViewById(R.id.rl_continue);
        rlContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap launches a new Register instance.
                Intent i = new Intent(LegalConsent.this, Register.class);
                startActivity(i);
            }
        });
    }
}
