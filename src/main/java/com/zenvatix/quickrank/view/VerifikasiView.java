/*
 * Drives a six-box verification-code screen. initVerifikasi looks up the boxes, the verify button
 * and the resend text, and registers this object as their text watcher and click listener. After
 * any edit, focus moves forward from each box that holds exactly one character. Verify joins the
 * six boxes in order and passes the result, with the nopeserta intent extra, to a new
 * VerifikasiHandler. Resend shows a notification carrying the code read from Session at init time.
 * initVerifikasi must run before any text or click event, since those handlers use the fields it
 * sets.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.NotifycationManager;
import com.zenvatix.quickrank.Handler.VerifikasiHandler;
import com.zenvatix.quickrank.R;

public class VerifikasiView implements View.OnClickListener, TextWatcher {

    private Activity activity;
    private View view;
    public EditText editTextCode1, editTextCode2, editTextCode3, editTextCode4, editTextCode5, editTextCode6;
    private VerifikasiHandler verifikasiHandler;
    private NotificationCompat.Builder builder;
    private Button buttonVerifikasi;
    private TextView textViewKirimUlang;
    /**
     * Read once from Session in initVerifikasi, so resend keeps showing that value even if Session
     * later holds a different code.
     */
    String codeVerifikasi;
    private Session session;

    public VerifikasiView(Activity activity){
        this.activity = activity;

        view = new View(this.activity);

        session = new Session(activity);
    }

    public void initVerifikasi(){
        session = new Session(activity);

        codeVerifikasi = session.getCode();

        editTextCode1 = this.activity.findViewById(R.id.editTextCode1);
        editTextCode2 = this.activity.findViewById(R.id.editTextCode2);
        editTextCode3 = this.activity.findViewById(R.id.editTextCode3);
        editTextCode4 = this.activity.findViewById(R.id.editTextCode4);
        editTextCode5 = this.activity.findViewById(R.id.editTextCode5);
        editTextCode6 = this.activity.findViewById(R.id.editTextCode6);

        buttonVerifikasi = this.activity.findViewById(R.id.buttonVerifikasi);
        textViewKirimUlang = this.activity.findViewById(R.id.textViewKirimUlang);

        // One watcher serves all six boxes. afterTextChanged ignores its argument and rechecks
        // every box on each edit.
        editTextCode1.addTextChangedListener(this);
        editTextCode2.addTextChangedListener(this);
        editTextCode3.addTextChangedListener(this);
        editTextCode4.addTextChangedListener(this);
        editTextCode5.addTextChangedListener(this);
        editTextCode6.addTextChangedListener(this);

        buttonVerifikasi.setOnClickListener(this);
        textViewKirimUlang.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The checks run from box 1 to box 5, so the last match decides focus. For example, with
        // boxes 1 to 3 filled, focus passes to 2, then 3, and ends on 4. Box 6 has no forward
        // move, and deleting a character never moves focus back.
        if (editTextCode1.length() == 1) {
            editTextCode1.clearFocus();
            editTextCode2.requestFocus();
        }

        if (editTextCode2.length() == 1) {
            editTextCode2.clearFocus();
            editTextCode3.requestFocus();
        }

        if (editTextCode3.length() == 1) {
            editTextCode3.clearFocus();
            editTextCode4.requestFocus();
        }

        if (editTextCode4.length() == 1) {
            editTextCode4.clearFocus();
            editTextCode5.requestFocus();
        }

        if (editTextCode5.length() == 1) {
            editTextCode5.clearFocus();
            editTextCode6.requestFocus();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.buttonVerifikasi:

                // Boxes are joined with no length check, so an empty box just shortens the code.
                // For example, 1, 2, empty, 4, 5, 6 gives "12456".
                String code = editTextCode1.getText().toString() +
                        editTextCode2.getText().toString() +
                        editTextCode3.getText().toString() +
                        editTextCode4.getText().toString() +
                        editTextCode5.getText().toString() +
                        editTextCode6.getText().toString();

                // A new handler is made per click, and code and nopeserta are set before
                // convertVerify. getStringExtra yields null if the launching intent lacks
                // "nopeserta".
                verifikasiHandler = new VerifikasiHandler(this.activity);

                verifikasiHandler.code = code;
                verifikasiHandler.nopeserta = this.activity.getIntent().getStringExtra("nopeserta");

                verifikasiHandler.convertVerify();

                break;

            case R.id.textViewKirimUlang:

                builder = NotifycationManager.showNotif(activity,codeVerifikasi);

                break;
        }
    }
}
