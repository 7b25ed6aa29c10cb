/*
 * Verifies an activation code and, on success, logs the user in and opens the main screen. The
 * caller sets code, and optionally nopeserta, then calls convertVerify. A missing nopeserta is
 * taken from the launching Intent, which RegisterHandler fills. verifikasi posts the encrypted
 * payload. When the reply's success flag is true, a LoginHandler is run with the returned
 * participant number and the password extra, and then an alert whose OK button starts
 * MainActivity. A false flag shows the server message. A non-2xx status only closes the progress
 * dialog.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Secure.Decrypt;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.main.MainActivity;
import com.zenvatix.quickrank.view.VerifikasiView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifikasiHandler {
    private Activity activity;
    private JSONObject jsonObject;
    private EncrDencrHandler encrDencrHandler;
    private String json, shipment;
    /**
     * Both values are set by the caller before convertVerify. The code must come from the user,
     * while nopeserta may be left null to use the Intent extra.
     */
    public String code, nopeserta;
    private ProgressDialog progressDialog;
    private NotificationCompat.Builder builder;
    private Decrypt decrypt;
    private LoginHandler loginHandler;
    private AlertDialog.Builder alertDialogManager;
    private VerifikasiView verifikasiView;

    public VerifikasiHandler (Activity activity){
        this.activity = activity;
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
        decrypt = new Decrypt();
        verifikasiView = new VerifikasiView(activity);
    }

    public void convertVerify(){
        try {
            // The Intent fallback only applies when the field is null. An empty string set by the
            // caller is sent as is.
            if (nopeserta == null){
                nopeserta = activity.getIntent().getStringExtra("nopeserta");
            }
            jsonObject.put("code", code);
            jsonObject.put("nopeserta", nopeserta);
        }catch (JSONException e){
            e.printStackTrace();
        }
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // Newlines are removed from the encrypted text so the request value is one line.
        // verifikasi reads shipment, so this must run first.
        shipment = json.replaceAll("\\n", "");
        verifikasi();
    }

    private void verifikasi(){
        progressDialog = ProgressDialogManager.showProgressDialog(activity,
                "Sedang memverifikasi  ...", "Tunggu Sebentar ...");
        progressDialog.show();
        ServiceApi serviceApi = Connection.getClient().create(ServiceApi.class);
        serviceApi.verifikasi("YOUR_API_KEY", shipment).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    ResponseModel responseModel = response.body();
                    // Dismissing before parsing keeps the dialog from staying open if decryption
                    // or a missing key throws.
                    progressDialog.dismiss();
                    if (response.isSuccessful()){
                        String stream = encrDencrHandler.getDecrypt(responseModel.getStream());
                        JSONObject object = new JSONObject(stream);
                        Boolean sukses = object.getBoolean("success");
                        String message = object.getString("message");
                        if (sukses){
                            String nopesertaResponse = object.getJSONObject("data").getString("nopeserta");
                            // Login uses the participant number returned by the server, not the
                            // local field, and the password that RegisterHandler placed on the
                            // Intent. It starts before the success alert appears.
                            loginHandler = new LoginHandler(activity);
                            loginHandler.nopeserta = nopesertaResponse;
                            loginHandler.password = activity.getIntent().getStringExtra("password");
                            loginHandler.convertParam();
                            progressDialog.dismiss();
                            alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                            // Only the OK button opens MainActivity. This activity is not
                            // finished, so it stays beneath MainActivity on the back stack.
                            alertDialogManager.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                }
                            });
                            alertDialogManager.show();
                        }else{
                            alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                            alertDialogManager.setNegativeButton("Ok", null);
                            alertDialogManager.show();
                        }
                    }else {
                        // A non-2xx status closes the dialog without telling the user anything.
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Errors from decryption, a missing JSON key or a null body are printed, and
                    // the dialog is closed again so it cannot stay visible.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                progressDialog.dismiss();
                // Transport failures show the throwable's message, and the progress dialog is
                // closed before the alert appears.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                alertDialogManager.setNegativeButton("Ok", null);
                alertDialogManager.show();
                progressDialog.dismiss();
            }
        });
    }
}
