/*
 * Wires a BobotHandler to the stored login credentials. The constructor builds the handler and a
 * Session on the same Activity. initBobot later copies the token values out of the Session and
 * gives the handler its auth string, made of the token type and the access token joined by one
 * space.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Handler.BobotHandler;

public class BobotView {
    private String access_token, token_type, expires_in, refresh_token, sts_user;
    private Session session;
    BobotHandler bobotHandler;
    Activity activity;
    Fragment fragment;

    public BobotView(Activity activity) {
        this.activity = activity;
        bobotHandler = new BobotHandler(activity);
        session      = new Session(activity);
    }
    public void initBobot(){
        sts_user           = session.sts_user();
        token_type         = session.token_type();
        expires_in         = session.expires_in();
        access_token       = session.access_token();
        refresh_token      = session.refresh_token();


        bobotHandler.auth    = token_type + " " + access_token;
    }


}
