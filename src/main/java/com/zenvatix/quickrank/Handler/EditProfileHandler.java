/*
 * Loads the signed-in user's profile from the server and sends edited values back, with every
 * request and reply body passed through EncrDencrHandler. getEditProfil decrypts the reply, copies
 * the fields of its "data" object into the public fields, and writes the kdprovinsi, kdkabupaten
 * and id codes into the view's code TextViews and the Session. EditProfileToJson builds the update
 * from the public name and email plus the three codes read back from the Session, encrypts it and
 * hands it to updateProfile, which reports the server's message in a dialog. Both network calls
 * are asynchronous and share the jsonObject field.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.view.EditProfilView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileHandler {
    private Activity activity;
    private Session session;
    private ProgressDialog progressDialog;
    private JSONObject jsonObject;
    private EncrDencrHandler encrDencrHandler;
    private JSONObject jsonObjectData;

    /**
     * getEditProfil fills these from the server reply. name and email are also what
     * EditProfileToJson sends, so edited values must be assigned here before that call.
     * updateProfile sets auth.
     */
    public String name, email, kdprovinsi, provinsi, kdkabupaten, kabupaten, id, sekolah, auth;
    private String json;
    private String shipment;
    /**
     * Only sets up the Session, an empty jsonObject and the crypto helper; no request is made
     * until getEditProfil or EditProfileToJson is called.
     */
    public EditProfileHandler(Activity activity) {
        this.activity = activity;
        session = new Session(this.activity);
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
    }


    private ArrayList<String> profilList;
    private TextView textViewNoPeserta;
    private TextView textViewBidang;
    private EditText et_nama;
    private EditText et_email;
    private JSONArray array;
    private AutoCompleteTextView at_kota;
    private AutoCompleteTextView at_provinsi;
    private AlertDialog.Builder alertDialogManager;
    private AutoCompleteTextView at_sekolah;

    /**
     * Returns at once. The fields are filled later in onResponse, so reading them right after this
     * call still gives the previous values.
     */
    public void getEditProfil(){
        ServiceApi service = Connection.getClient().create(ServiceApi.class);
        String param = "";
        // The header is the token type and the access token joined by one space, for example
        // "Bearer abc".
        Call<ResponseModel> call = service.editProfile(session.token_type() +" "+ session.access_token(), param);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    ResponseModel r = response.body();
                    if (response.isSuccessful()){
                        // body() is only dereferenced inside the isSuccessful branch, where the
                        // reply carries the encrypted "stream" string.
                        String dataApi = encrDencrHandler.getDecrypt(r.getStream());
                        jsonObject = new JSONObject(dataApi);
                        // A missing "success" or "message" key throws JSONException. The catch
                        // below only prints it, so the fields and view keep their old values.
                        Boolean success = jsonObject.getBoolean("success");
                        jsonObject.getString("message");
                        if (success){
                            DdlProvinsi pro = new DdlProvinsi(activity);
                            pro.ddlProvinsi();

                            EditProfilView editProfil = new EditProfilView(activity);
                            TextView kd_provinsi = editProfil.tvKd_Provinsi();
                            TextView kd_kabupaten = editProfil.tvKd_kabupaten();
                            TextView kd_sekolah = editProfil.tvKd_sekolah();

                            // Each key is read in turn from "data", and a missing one throws. The
                            // fields before it then hold new values and the fields after it keep
                            // old ones.
                            name = jsonObject.getJSONObject("data").getString("name");
                            email = jsonObject.getJSONObject("data").getString("email");
                            kdprovinsi = jsonObject.getJSONObject("data").getString("kdprovinsi");
                            provinsi = jsonObject.getJSONObject("data").getString("provinsi");
                            kdkabupaten = jsonObject.getJSONObject("data").getString("kdkabupaten");
                            kabupaten = jsonObject.getJSONObject("data").getString("kabupaten");
                            id = jsonObject.getJSONObject("data").getString("id");
                            sekolah = jsonObject.getJSONObject("data").getString("sekolah");

                            kd_provinsi.setText(kdprovinsi);
                            kd_kabupaten.setText(kdkabupaten);
                            // The school code TextView and session.kdsekolah take the reply's "id"
                            // value; sekolah is kept only in its field.
                            kd_sekolah.setText(id);
                            // Each session field is assigned before its same-named method is
                            // called, so that method sees the new code.
                            session.kdprovinsi = kdprovinsi;
                            session.kdprovinsi();
                            session.kdkabupaten = kdkabupaten;
                            session.kdkabupaten();
                            session.kdsekolah = id;
                            session.kdsekolah();
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

            }
        });
    }

    /**
     * Region and school come from the Session getters, not the view, so they hold whatever was
     * last stored there, for example by getEditProfil. put replaces keys already in the shared
     * jsonObject.
     */
    public void EditProfileToJson(){
            try {
            jsonObject.put("name", name);
            jsonObject.put("email", email);
            jsonObject.put("provinsi", session.getKdprovinsi());
            jsonObject.put("asalsekolah", session.getKdsekolah());
            jsonObject.put("kota", session.getKdkabupaten());

            } catch (JSONException e){
               e.printStackTrace();
            }
           json = encrDencrHandler.getEncrypt(jsonObject.toString());
           // Newlines are removed from the encrypted text so the payload is sent as a single line.
           shipment = json.replaceAll("\\n", "");
           updateProfile();

    }
    /**
     * shipment must already be built, since it is sent as is. The progress dialog is shown before
     * the call and dismissed in every callback path.
     */
    private void updateProfile(){
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "Sedang mengirim data ...", "Tunggu Sebentar ...");
        progressDialog.show();
        auth = session.token_type() +" "+ session.access_token();
        ServiceApi service = Connection.getClient().create(ServiceApi.class);
        Call<ResponseModel> call = service.updateProfile(auth, shipment);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    ResponseModel r = response.body();
                    // The dialog is dismissed before any parsing, so an exception in the lines
                    // below leaves no spinner open, though the user sees no message. The later
                    // dismiss calls repeat this.
                    progressDialog.dismiss();
                    if (response.isSuccessful()){
                        String dataApi = encrDencrHandler.getDecrypt(r.getStream());
                        // This local variable shadows the field, so the field still holds the
                        // request values after the reply.
                        JSONObject jsonObject = new JSONObject(dataApi);

                        Boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        // The server's own message is shown either way: with a "Tutup" button when
                        // success is true, and with "Ok" when it is false.
                        if (success){
                            alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                            alertDialogManager.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialogManager.show();
                            progressDialog.dismiss();
                        } else {
                            alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                            alertDialogManager.setNegativeButton("Ok", null);
                            alertDialogManager.show();
                            progressDialog.dismiss();
                        }
                        progressDialog.dismiss();
                    } else {

                        // On a non-2xx reply the body is not read, and a fixed text is shown
                        // whatever the cause.
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, "Mengambil Data");
                        alertDialogManager.setNegativeButton("Ok", null);
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Transport errors such as no connection show the throwable's message.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                alertDialogManager.setNegativeButton("Ok", null);
                alertDialogManager.show();
                progressDialog.dismiss();
            }
        });
    }


}
