package com.zenvatix.quickrank.Config.Util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the waiting dialog that callers show while a request runs.
 */
public class ProgressDialogManager {

    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
