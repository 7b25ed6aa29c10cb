/*
 * Drives the login screen. initLogin binds the views, shows the formatted label and the app's
 * version name, and makes this object the click listener for the login button, the reset-password
 * link and the register link. It then calls checkSession on a new Session. onClick branches on the
 * clicked view's id. Login passes the typed values to LoginHandler, reset opens a dialog that
 * sends an email address to ResetPasswordHandler, and register starts RegisterActivity.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Firstrun.RegisterActivity;
import com.zenvatix.quickrank.Handler.EncrDencrHandler;
import com.zenvatix.quickrank.Handler.LoginHandler;
import com.zenvatix.quickrank.Handler.ResetPasswordHandler;
import com.zenvatix.quickrank.R;
import com.xwray.passwordview.PasswordView;

public class LoginView implements View.OnClickListener {
    private EditText editTextEmail;
    private PasswordView editTextPassword;
    private Button buttonLogin;
    private TextView registrasi, versi, tv_reset_password, tv_login_label;
    private String versionName = "";
    private int versionCode = -1;
    private Activity activity;
    private LoginHandler loginHandler;
    private EncrDencrHandler encrDencrHandler;
    private AlertDialog.Builder alertDialogManager;



    public LoginView(Activity activity) {
        this.activity      = activity;
        loginHandler       = new LoginHandler(activity);
        alertDialogManager = new AlertDialog.Builder(activity);

    }
    public void initLogin(){
        tv_login_label     = activity.findViewById(R.id.tv_label_login);
        // The string resource is parsed as HTML, so any tags in it turn into styling.
        tv_login_label.setText(Html.fromHtml(activity.getString(R.string.login_user)));
        editTextEmail      = activity.findViewById(R.id.editTextEmail);
        editTextPassword   = activity.findViewById(R.id.editTextPassword);
        buttonLogin        = activity.findViewById(R.id.buttonLogin);
        tv_reset_password  = activity.findViewById(R.id.tv_reset_password);
        registrasi         = activity.findViewById(R.id.register);
        versi              = activity.findViewById(R.id.tv_versi);
        // If the app's own package info cannot be read, the version label keeps its layout text,
        // versionName stays empty and versionCode stays -1.
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            versi.setText("versi "+ versionName);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        buttonLogin.setOnClickListener(this);
        tv_reset_password.setOnClickListener(this);
        registrasi.setOnClickListener(this);
        // Runs only after all three listeners are attached.
        new Session(activity).checkSession();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin :
                // The text of the email field is stored as the handler's nopeserta. convertParam
                // is called only after both values are set.
                loginHandler.nopeserta = editTextEmail.getText().toString();
                loginHandler.password  = editTextPassword.getText().toString();
                loginHandler.convertParam();
                break;
            case R.id.tv_reset_password :


                // The dialog layout is inflated with no parent, so the AlertDialog that hosts it
                // sets its size.
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view                     = layoutInflater.inflate(R.layout.inupt_email, null, false);
                // Declared final so the Kirim listener can read the typed address when it is
                // tapped.
                final EditText et_email = view.findViewById(R.id.tv_email_reset);
                // The builder starts with an empty message, which setMessage below replaces.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, "");
                alertDialogManager.setView(view);
                alertDialogManager.setMessage("Silahkan isikan email yang anda gunakan saat mendaftarkan akun");
                alertDialogManager.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read when Kirim is tapped, so an empty field passes an empty string.
                        String email_apus = et_email.getText().toString();
                        new ResetPasswordHandler(activity).shipmentEmail(email_apus);

                    }
                });
                // Cancelable, so the back button or a tap outside closes the dialog without
                // sending anything.
                alertDialogManager.setCancelable(true);
                alertDialogManager.show();
                break;
            case R.id.register :
                // Opens registration on top of this screen; the login Activity is not finished.
                Intent departIntent = new Intent(activity, RegisterActivity.class);
                activity.startActivity(departIntent);
                break;
        }
    }


}
