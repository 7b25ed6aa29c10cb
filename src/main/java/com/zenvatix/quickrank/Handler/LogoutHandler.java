/*
 * Clears the stored session, finishes the current activity and opens WelcomeActivity.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.content.Intent;

import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Firstrun.WelcomeActivity;

public class LogoutHandler {
    private Activity activity;
    private Session session;

    public LogoutHandler(Activity activity) {
        this.activity = activity;
    }

    public void getLogout(){
        // The Session is created only here, not in the constructor.
        session = new Session(this.activity);
        session.clearSession();
        Intent logout = new Intent(activity, WelcomeActivity.class);
        activity.finish();
        activity.startActivity(logout);
    }
}
