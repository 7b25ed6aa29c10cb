/*
 * Requests a password reset for an email address. shipmentEmail wraps the email in JSON, encrypts
 * it, removes newlines and calls getReset. getReset posts the value and shows a progress dialog
 * until a callback runs. Successful and error responses both carry encrypted JSON with a message
 * field. The success body is decrypted from its stream field and the error body through
 * getDecryptError, and either message is shown in an OK alert. A network failure shows the
 * exception's message instead.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Model.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordHandler {
    private Activity activity;
    private Session session;
    private EncrDencrHandler encrDencrHandler;
    private JSONObject jsonObject;
    private String shipmentPost;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager;

    public ResetPasswordHandler(Activity activity){
        this.activity = activity;
        session = new Session(activity);
        encrDencrHandler = new EncrDencrHandler();
        // This builder is only a starting value, since each callback branch replaces it with the
        // one returned by AlertDialogManager.
        alertDialogManager = new AlertDialog.Builder(activity);
    }

    public void shipmentEmail(String email){
        // A fresh object per call keeps an email from an earlier call from leaking into this
        // payload.
        jsonObject = new JSONObject();
        try{
            jsonObject.put("email", email);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Encryption and newline removal happen before getReset, which sends whatever shipmentPost
        // holds at that moment.
        shipmentPost = encrDencrHandler.getEncrypt(jsonObject.toString()).replaceAll("\\n", "");
        getReset();
    }

    private void getReset(){
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "Sedang kirim email ...","Tunggu Sebentar ...");
        progressDialog.show();
        ServiceApi serviceApi = Connection.getClient().create(ServiceApi.class);
        serviceApi.resetPassword("YOUR_API_KEY", shipmentPost).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    ResponseModel responseModel = response.body();
                    jsonObject = new JSONObject();
                    // Unlike RegisterHandler, the server's reply is not checked for a success flag
                    // here. Any 2xx reply simply has its message displayed.
                    if (response.isSuccessful()){
                        String responsesModelDecrypt = encrDencrHandler.getDecrypt(responseModel.getStream());
                        JSONObject object =  new JSONObject(responsesModelDecrypt);
                        String message = object.getString("message");
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                        alertDialogManager.setPositiveButton("OK", null);
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }else{
                        // On a non-2xx status the error body is also encrypted JSON, so it is
                        // decrypted separately to reach the server's message.
                        jsonObject = new JSONObject(encrDencrHandler.getDecryptError(response.errorBody()));
                        String message = jsonObject.getString("message");
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                        alertDialogManager.setPositiveButton("OK", null);
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // The dialog is dismissed here too, because a decryption or JSON failure skips
                    // the dismiss calls in both branches.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // A failed transport, such as being offline or a timeout, shows the throwable's
                // message.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                alertDialogManager.setPositiveButton("OK", null);
                alertDialogManager.show();
                progressDialog.dismiss();
            }
        });
    }
}
