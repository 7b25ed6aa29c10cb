package com.zenvatix.quickrank.Config.Util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Starts an alert with the given message; callers add their buttons and show it.
 */
public class AlertDialogManager {

    public static AlertDialog.Builder showAlertDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message);
    }
}
