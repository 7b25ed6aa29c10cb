/*
 * Binds the registration form of the given activity and, on a button click, copies the typed
 * fields into RegisterHandler's public fields before calling registerToJson. Province, regency and
 * school codes are read from Session rather than from the text fields. initRegister must run
 * before any click, because onClick reads the views it looks up. initRegister also starts
 * DdlProvinsi to fill the province suggestions. The school code comes from Session, or from
 * kode_lain when the checkbox is ticked.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Handler.DdlProvinsi;
import com.zenvatix.quickrank.Handler.RegisterHandler;
import com.zenvatix.quickrank.R;
import com.xwray.passwordview.PasswordView;

public class RegisterView implements View.OnClickListener {

    private EditText et_nama, et_nopeserta, et_email;
    private PasswordView et_password, et_password_confirm;
    private AutoCompleteTextView provinsi_at, sekolah_at;
    private CheckBox cb_lain;
    private TextView label_register;
    private Button btn_registrasi;
    private Activity activity;
    private RegisterHandler registerHandler;
    private Session session;
    public String kode_lain;

    public RegisterView(Activity activity){
        this.activity = activity;

        registerHandler = new RegisterHandler(this.activity);
    }

    public void initRegister(){
        label_register = this.activity.findViewById(R.id.label_registrasi);
        label_register.setText(Html.fromHtml(this.activity.getString(R.string.registrasi_user)));
        et_nama = this.activity.findViewById(R.id.et_nama);
        et_nopeserta = this.activity.findViewById(R.id.et_nopeserta);
        et_email = this.activity.findViewById(R.id.et_email);
        et_password = this.activity.findViewById(R.id.et_password);
        et_password_confirm = this.activity.findViewById(R.id.et_password_confirm);
        provinsi_at = this.activity.findViewById(R.id.at_provinsi);
        cb_lain = this.activity.findViewById(R.id.cb_lain);
        // A threshold of 1 makes province suggestions appear after a single typed character.
        provinsi_at.setThreshold(1);

        kode_lain = "9de84a6b-8399-453b-a766-90b78a3ddd62";

        btn_registrasi = this.activity.findViewById(R.id.buttonRegistrasi);
        btn_registrasi.setOnClickListener(this);

        new DdlProvinsi(this.activity).ddlProvinsi();
    }

    /**
     * Looks up the school field on every call instead of in initRegister, so the sekolah_at field
     * stays unset until something calls this method.
     */
    public AutoCompleteTextView sekolah_at(){

        sekolah_at = this.activity.findViewById(R.id.at_sekolah);

        return sekolah_at;
    }

    @Override
    public void onClick(View view) {

        // A new Session is built on each click, so the three codes below are read at click time.
        // Whatever is typed in the province or school fields is never sent directly.
        session = new Session(this.activity);

        registerHandler.nama = et_nama.getText().toString();
        registerHandler.nopeserta = et_nopeserta.getText().toString();
        registerHandler.email = et_email.getText().toString();
        registerHandler.provinsi = session.getKdprovinsi();
        registerHandler.kota = session.getKdkabupaten();
        registerHandler.password = et_password.getText().toString();
        registerHandler.password_confirmation = et_password_confirm.getText().toString();

        // A ticked checkbox overrides any school code held in Session with the fixed kode_lain
        // string.
        if (cb_lain.isChecked()){
            registerHandler.sekolah = kode_lain;
        } else {
            registerHandler.sekolah = session.getKdsekolah();
        }
        session.password = et_password.getText().toString();
        // Runs only after every handler field above has been assigned.
        registerHandler.registerToJson();
    }
}
