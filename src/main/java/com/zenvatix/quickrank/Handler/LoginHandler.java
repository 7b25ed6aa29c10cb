/*
 * Logs a participant in with nopeserta and password, which the caller sets before calling
 * convertParam. The request uses the standard OAuth 2.0 password-grant field names; it is
 * encrypted, stripped of newlines and posted by login. A successful reply is decrypted and
 * branches on sts_user. With "2" the tokens are saved to the Session and MainActivity replaces the
 * current screen. With "1" VerifikasiActivity is opened with the credentials as extras. Other
 * values only close the progress dialog. Refusals and transport errors are shown in dialogs or a
 * toast.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Firstrun.VerifikasiActivity;
import com.zenvatix.quickrank.Model.LoginParam;
import com.zenvatix.quickrank.Model.Param;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHandler {
    private Activity activity;
    private Param param;
    private Session session;
    private LoginParam loginParam;
    private JSONObject jsonObject;
    private EncrDencrHandler encrDencrHandler;
    public String json;
    public String shipment;
    /**
     * password and nopeserta are the login credentials and must be set before convertParam.
     */
    public String password;
    public String nopeserta;
    public String sts_user;
    public String token_type;
    public String pesan;
    /**
     * Stored as the session username on a successful "2" login, so the caller must set it.
     */
    public String email;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager;

    public LoginHandler(Activity activity) {
        this.activity = activity;
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
        // This builder is replaced by the one from AlertDialogManager on each error path.
        alertDialogManager = new AlertDialog.Builder(activity);
        session = new Session(this.activity);
    }

    /**
     * Writes into the jsonObject shared across calls, so calling again overwrites the same keys.
     * It then starts login at once.
     */
    public void convertParam(){
        String client_id   = "2";
        String client_secret = "CLIENT_SECRET_PLACEHOLDER";
        String grant_type = "password";
        try {
            jsonObject.put("grant_type", grant_type);
            jsonObject.put("client_id", client_id);
            jsonObject.put("client_secret", client_secret);
            jsonObject.put("username", nopeserta);
            jsonObject.put("password", password);
            // scope is sent as an empty string.
            jsonObject.put("scope", "");

        } catch (JSONException e){
            e.printStackTrace();
        }
        json = encrDencrHandler.getEncrypt(jsonObject.toString());
        // Newlines are stripped so the encrypted payload goes out as one line.
        shipment = json.replaceAll("\\n","");
        login();
    }

    private void login(){
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "Sedang Login ...", "Tunggu Sebentar ...");
        progressDialog.show();
        // The fixed client_secret is passed to Login as its first argument, alongside the
        // encrypted body.
        String client_secret = "CLIENT_SECRET_PLACEHOLDER";
        ServiceApi serviceApi = Connection.getClient().create(ServiceApi.class);
        Call<ResponseModel> call = serviceApi.Login(client_secret, shipment);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    ResponseModel r = response.body();
                    // Dismissing first means any later exception still leaves no spinner. The
                    // catch block dismisses again anyway.
                    progressDialog.dismiss();
                    if (response.isSuccessful()  ){
                        String dataApi = encrDencrHandler.getDecrypt(r.getStream());
                        JSONObject jsonObject = new JSONObject(dataApi);
                        param = new Param();
                        param.success = jsonObject.getBoolean("success");
                        param.message = jsonObject.getString("message");
                        if (param.success){
                            loginParam = new LoginParam();
                            // All five token fields must be present in "data". A missing key
                            // throws, and the catch only prints it, so the user stays on the login
                            // screen with no message.
                            loginParam.accessToken = jsonObject.getJSONObject("data").getString("access_token");
                            loginParam.stsUser = jsonObject.getJSONObject("data").getString("sts_user");
                            loginParam.tokenType = jsonObject.getJSONObject("data").getString("token_type");
                            loginParam.expiresIn = jsonObject.getJSONObject("data").getString("expires_in");
                            loginParam.refreshToken = jsonObject.getJSONObject("data").getString("refresh_token");
                             // sts_user is compared as a string. For example, "2" goes to
                             // MainActivity, "1" goes to verification, and "3" falls through with
                             // nothing shown.
                             if (loginParam.stsUser.equals("2")){
                                 Intent go = new Intent(activity, MainActivity.class);
                                 session.success       = param.success;
                                 // The session username comes from the public email field, not
                                 // from nopeserta.
                                 session.username      = email;
                                 session.password      = password;
                                 session.sts_user      = loginParam.stsUser;
                                 session.token_type    = loginParam.tokenType;
                                 session.expires_in    = loginParam.expiresIn;
                                 session.access_token  = loginParam.accessToken;
                                 session.refresh_token = loginParam.refreshToken;
                                 // finish only marks the activity to close, so the session is
                                 // still saved and MainActivity still started afterwards.
                                 activity.finish();
                                 session.saveSessionLogin();
                                 activity.startActivity(go);
                             } else if (loginParam.stsUser.equals("1"))  {
                                 // On the verification path no session is saved and the login
                                 // activity stays open, so back navigation returns to it.
                                 Intent go = new Intent(activity, VerifikasiActivity.class);
                                 go.putExtra("nopeserta",nopeserta);
                                 go.putExtra("password",password);
                                 activity.startActivity(go);
                             }
                        } else {
                            // A reply with success false shows the server's message as a short
                            // toast.
                            Toast.makeText(activity, ""+param.message , Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } else {
                        // Any non-2xx reply shows the same fixed text, and the error body is not
                        // read.
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, "Username Password Salah");
                        alertDialogManager.setPositiveButton("Coba Lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                alertDialogManager.setNegativeButton("Ok", null);
                alertDialogManager.show();
                progressDialog.dismiss();
            }
        });
    }


}
