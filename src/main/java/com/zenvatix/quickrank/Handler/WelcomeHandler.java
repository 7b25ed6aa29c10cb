/*
 * Holds the Activity given to its constructor and defines no other behavior.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;

public class WelcomeHandler {
    private Activity activity;

    public WelcomeHandler(Activity activity){
        this.activity = activity;
    }
}
