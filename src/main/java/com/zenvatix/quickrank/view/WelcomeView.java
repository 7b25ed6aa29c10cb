/*
 * Wires the welcome screen's three image buttons. Register opens RegisterActivity on top of this
 * activity, and login goes through launchHomeScreen. Help shows a dialog with the help text and
 * the app's version name. initWelcome must run before any click, since it reads the version from
 * the package manager for that dialog. launchHomeScreen clears the first-launch flag in
 * WelcomePrefManager, opens LoginActivity and finishes the current activity.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.WelcomePrefManager;
import com.zenvatix.quickrank.Firstrun.LoginActivity;
import com.zenvatix.quickrank.Firstrun.RegisterActivity;
import com.zenvatix.quickrank.Handler.WelcomeHandler;
import com.zenvatix.quickrank.R;

public class WelcomeView implements View.OnClickListener{

    private ImageView btn_reg, btn_log, btn_help;
    private TextView label;
    private Activity activity;
    private WelcomeHandler welcomeHandler;
    private AlertDialog.Builder alertDialogManager;
    private String help;
    private WelcomePrefManager welcomePrefManager;
    /**
     * These defaults remain if the package lookup fails, and the dialog then shows an empty
     * version. versionCode is not read elsewhere in this class.
     */
    private String versionName = "";
    private int versionCode = -1;

    public WelcomeView(Activity activity){
        this.activity = activity;

        welcomeHandler = new WelcomeHandler(this.activity);
    }

    public void initWelcome(){
        label = this.activity.findViewById(R.id.tv_label_quick_rank);
        label.setText(Html.fromHtml(this.activity.getString(R.string.quickrank)));
        btn_reg = this.activity.findViewById(R.id.btn_reg);
        btn_log = this.activity.findViewById(R.id.btn_login);
        btn_help = this.activity.findViewById(R.id.btn_help);
        help = this.activity.getResources().getString(R.string.help);

        PackageInfo pInfo = null;

        // NameNotFoundException is only logged, which leaves the defaults above in place.
        try {
            pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        btn_reg.setOnClickListener(this);
        btn_log.setOnClickListener(this);
        btn_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_reg:
                // Unlike login, register keeps the welcome activity on the back stack and leaves
                // the first-launch flag untouched.
                Intent a = new Intent(this.activity, RegisterActivity.class);
                this.activity.startActivity(a);
                break;

            case R.id.btn_login:
                // launchHomeScreen itself starts LoginActivity and finishes this activity.
                launchHomeScreen();
                break;

            case R.id.btn_help:
                // A new dialog is built on every tap, with an Ok button that only dismisses it.
                // The version name comes from initWelcome.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, help
                    +"\n\n Aplikasi QuickRank UTBK versi " + versionName);
                alertDialogManager.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogManager.show();
                break;
        }
    }

    /**
     * The first-launch flag is cleared only on this path, before LoginActivity starts and the
     * current activity finishes.
     */
    public void launchHomeScreen() {

        welcomePrefManager = new WelcomePrefManager(this.activity);

        welcomePrefManager.setFirstTimeLaunch(false);

        activity.startActivity(new Intent(activity, LoginActivity.class));

        activity.finish();
    }
}
