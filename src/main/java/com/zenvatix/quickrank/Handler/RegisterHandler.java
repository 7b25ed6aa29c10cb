/*
 * Registers a new account by collecting form values into JSON, encrypting it and posting it to the
 * server's register endpoint. The caller assigns the public fields, then calls registerToJson.
 * That method builds the payload, removes newlines from the encrypted text and starts register.
 * The asynchronous callback decrypts the reply. When the reply's success flag is true, it shows a
 * notification with the activation code, stores the code in Session and finishes the current
 * activity. It then opens VerifikasiActivity with the code, email, participant number and
 * password. Otherwise it shows the server message, a fixed text or the exception message in an
 * alert.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Secure.Decrypt;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.NotifycationManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Firstrun.VerifikasiActivity;
import com.zenvatix.quickrank.Model.ResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterHandler {
    private Activity activity;
    private JSONObject jsonObject;
    private EncrDencrHandler encrDencrHandler;
    private String json, shipment;
    /**
     * These values are the caller's input and must be set before registerToJson runs.
     * JSONObject.put with a null value removes the key, so any field left null is simply missing
     * from the payload.
     */
    public String nopeserta, nama, email, sekolah, provinsi, kota, password, password_confirmation;
    private ProgressDialog progressDialog;
    private NotificationCompat.Builder builder;
    private Decrypt decrypt;
    private AlertDialog.Builder alertDialogManager;

    public RegisterHandler(Activity activity){
        this.activity = activity;
        // One JSONObject is kept for the handler's lifetime, so a second registerToJson call
        // overwrites the same keys instead of starting from an empty object.
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
        decrypt = new Decrypt();
    }

    public void registerToJson(){
        try{
            jsonObject.put("name", nama);
            jsonObject.put("nopeserta", nopeserta);
            jsonObject.put("email", email);
            jsonObject.put("provinsi", provinsi);
            jsonObject.put("kota", kota);
            jsonObject.put("asalsekolah", sekolah);
            jsonObject.put("password", password);
            jsonObject.put("password_confirmation", password_confirmation);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The whole JSON text is encrypted as one string, and the result becomes the single value
        // sent to the server.
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // Every newline in the encrypted text is stripped so the request carries a one-line value.
        // register reads shipment, so this must happen before the next call.
        shipment = json.replaceAll("\\n", "");
        register();
    }

    private void register(){
        // The progress dialog appears before the request is queued, and each callback branch
        // dismisses it.
        progressDialog = ProgressDialogManager.showProgressDialog(activity,
                "Sedang mengirim data ...", "Tunggu Sebentar ...");
        progressDialog.show();
        ServiceApi serviceApi = Connection.getClient().create(ServiceApi.class);
        // enqueue returns at once, and Retrofit later delivers onResponse or onFailure on the
        // Android main thread, which is why the callbacks can touch dialogs and activities
        // directly.
        serviceApi.register("YOUR_API_KEY", shipment).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    // Retrofit returns a null body for non-2xx responses, which is why the body is
                    // only read inside the isSuccessful branch.
                    ResponseModel responseModel = response.body();
                    // Dismissing here, before any parsing, means the dialog is gone even if
                    // decryption or a missing JSON key throws into the catch below.
                    progressDialog.dismiss();
                    if(response.isSuccessful()){
                        // The server wraps its JSON reply in an encrypted stream field. Once
                        // decrypted, it holds success, message and, on success, a data object with
                        // code, email and nopeserta.
                        String responseModelDecrypt = encrDencrHandler.getDecrypt(responseModel.getStream());
                        JSONObject object = new JSONObject(responseModelDecrypt);
                        Boolean isSucsess = object.getBoolean("success");
                        String message = object.getString("message");
                        if(isSucsess){
                            String codeAktivasi = object.getJSONObject("data").getString("code");
                            String emailResponse = object.getJSONObject("data").getString("email");
                            String noPesertaResponse = object.getJSONObject("data").getString("nopeserta");
                            builder = NotifycationManager.showNotif(activity, codeAktivasi);
                            // Finishing the registration screen means that going back from
                            // verification will not return to the filled-in form.
                            activity.finish();
                            Intent intent = new Intent(activity, VerifikasiActivity.class);
                            intent.putExtra("code", codeAktivasi);
                            intent.putExtra("email", emailResponse);
                            intent.putExtra("nopeserta", noPesertaResponse);
                            // The password entered here is forwarded so VerifikasiHandler can read
                            // this extra and log in automatically once the code is verified.
                            intent.putExtra("password", password);
                            Session session = new Session(activity);
                            // The activation code is assigned to the Session and code() is then
                            // called on it, before the verification screen starts.
                            session.code = codeAktivasi;
                            session.code();
                            activity.startActivity(intent);
                            progressDialog.dismiss();
                            // The server's message is still shown as an alert after the switch to
                            // the verification screen.
                            alertDialogManager =  AlertDialogManager.showAlertDialog(activity, message);
                            alertDialogManager.setNegativeButton("Ok", null);
                            alertDialogManager.show();
                        }else {
                            alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                            alertDialogManager.setNegativeButton("Ok", null);
                            alertDialogManager.show();
                            progressDialog.dismiss();
                        }
                        progressDialog.dismiss();
                    }else{
                        // A non-2xx HTTP status shows a fixed text instead of a server message,
                        // because no decrypted body is available.
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, "Mengambil Data");
                        alertDialogManager.setNegativeButton("Ok", null);
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    // Parse or decryption errors are only printed. The user sees no alert in that
                    // case, though the progress dialog was already closed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, show the throwable's own
                // message.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                alertDialogManager.setNegativeButton("Ok", null);
                alertDialogManager.show();
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }
}
