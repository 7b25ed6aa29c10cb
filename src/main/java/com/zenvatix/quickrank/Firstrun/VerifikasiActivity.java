/*
 * Sets the verification layout and lets VerifikasiView take over; FirstRunTest starts it with the
 * code and account details as intent extras.
 */
package com.zenvatix.quickrank.Firstrun;

import android.app.Activity;
import android.os.Bundle;

import com.zenvatix.quickrank.R;
import com.zenvatix.quickrank.view.VerifikasiView;

public class VerifikasiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifikasi);
        new VerifikasiView(this).initVerifikasi();
    }
}
