/*
 * Shows the signed-in user's profile and lets them edit it. initEditProfile binds the form views
 * and builds the auth string from the Session's token type and access token. It then calls
 * showProfil, which sends that string through the Retrofit ServiceApi, decrypts the encrypted
 * stream in the reply and fills the form from its data object. A button tap copies the edited name
 * and email into the EditProfileHandler field and asks it to build the update. The three tvKd_
 * methods let other code reach the code text views by id.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Handler.EditProfileHandler;
import com.zenvatix.quickrank.Handler.EncrDencrHandler;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.R;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfilView implements View.OnClickListener {
    private Activity activity;
    private EditProfileHandler editProfileHandler;
    private EncrDencrHandler encrDencrHandler;
    private Session session;
    private TextView textViewNoPeserta, textViewBidang, no_peserta, bidang_utbk , tv_kodepro, tv_kodekab, tvkode_sekolah;
    private JSONObject jsonObjectData = null;
    private EditText et_nama, et_email;
    private String access_token, token_type,auth;
    private ProgressDialog progressDialog;
    private Button btn_update;
    private EditText etNama, etEmail;
    private String nama, email, provinsi, kabupaten, sekolah_asal, shipment;
    private AutoCompleteTextView provinsi_at ,  kabupaten_at, sekolah_at;
    private AutoCompleteTextView  at_provinsi, at_kota, at_sekolah;
    private AlertDialog.Builder alertDialogManager;


    /**
     * Only the handler is created here. The session, the decryptor and the view references stay
     * null until initEditProfile runs, so showProfil and onClick depend on it being called first.
     */
    public EditProfilView(Activity activity) {
        this.activity    = activity;
        editProfileHandler = new EditProfileHandler(activity);
    }
    public void initEditProfile(){
        no_peserta            = activity.findViewById(R.id.tvNoPeserta);
        bidang_utbk           = activity.findViewById(R.id.tvBidang);
        etNama                = activity.findViewById(R.id.etNama);
        etEmail               = activity.findViewById(R.id.etEmail);
        provinsi_at           = activity.findViewById(R.id.at_provinsi);
        kabupaten_at         = activity.findViewById(R.id.at_kabupaten);
        sekolah_at           = activity.findViewById(R.id.at_sekolah);
        provinsi_at.setThreshold(1);//will start working from first character
        kabupaten_at.setThreshold(1);//will start working from first character
        sekolah_at.setThreshold(1);//will start working from first character
        session          = new Session(activity);
        encrDencrHandler = new EncrDencrHandler();
        token_type       = session.token_type();
        access_token     = session.access_token();
        // showProfil reads auth, so the token type and access token must be joined here before the
        // call below.
        auth             = token_type + " " +access_token;
        // Starts the asynchronous profile request. The update button gets its listener right after
        // this, so it can be tapped while the request is still pending.
        showProfil();
        btn_update = activity.findViewById(R.id.buttonUpdate);
        btn_update.setOnClickListener(this);
        // Uses a new EditProfileHandler instance, separate from the editProfileHandler field that
        // onClick writes name and email into.
        new EditProfileHandler(activity).getEditProfil();




    }
    /**
     * Looks the view up again on every call and keeps it in tv_kodepro. findViewById gives null if
     * the current layout has no view with that id.
     */
    public TextView tvKd_Provinsi(){
        tv_kodepro            = activity.findViewById(R.id.kode_pro );
        return tv_kodepro;
    }
    public TextView tvKd_kabupaten(){
        tv_kodekab        = activity.findViewById(R.id.kode_kab);
        return tv_kodekab;
    }
    public TextView tvKd_sekolah(){
        tvkode_sekolah        = activity.findViewById(R.id.kode_sekolah);
        return tvkode_sekolah;
    }



    /**
     * Every tap reads the name and email fields as they are at that moment, not as loaded, and
     * sets both on the handler before EditProfileToJson runs.
     */
    @Override
    public void onClick(View view) {
            editProfileHandler.name    = etNama.getText().toString();
            editProfileHandler.email   = etEmail.getText().toString();
            editProfileHandler.EditProfileToJson();
    }

    /**
     * Shows a progress dialog, then posts auth and shipment to the profile endpoint. Retrofit
     * later calls either onResponse or onFailure, and every branch through them dismisses the
     * dialog.
     */
    public void showProfil() {
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "Sedang mengirim data ...", "Tunggu Sebentar ...");
        progressDialog.show();
        Connection.getClient()
                .create(ServiceApi.class)
                .showProfil(auth,shipment)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try{
                            // Retrofit returns a null body for a non-2xx response, so the model is
                            // only used inside the isSuccessful branch.
                            ResponseModel model = response.body();
                            if(response.isSuccessful()){
                                String stream = model.getStream();
                                // The JSON arrives inside an encrypted stream field and must be
                                // decrypted before it is parsed. A failure here or in any getter
                                // below lands in the catch.
                                String result = encrDencrHandler.getDecrypt(stream);
                                JSONObject jsonObjectResult = new JSONObject(result);
                                // getBoolean and getString throw if a key is missing, which also
                                // ends in the catch: the dialog closes and nothing is shown.
                                Boolean success  = jsonObjectResult.getBoolean("success");
                                String messageString   = jsonObjectResult.getString("message");
                                if(success){
                                    // The callback runs on Android's main thread once the reply is
                                    // in, so the views can be looked up and filled directly.
                                    et_nama                = activity.findViewById(R.id.etNama) ;
                                    et_email               = activity.findViewById(R.id.etEmail) ;
                                    textViewNoPeserta      = activity.findViewById(R.id.tvNoPeserta) ;
                                    textViewBidang         = activity.findViewById(R.id.tvBidang) ;
                                    at_provinsi            = activity.findViewById(R.id.at_provinsi);
                                    at_kota                = activity.findViewById(R.id.at_kabupaten);
                                    at_sekolah             = activity.findViewById(R.id.at_sekolah);
                                    // This empty object is replaced at once by the reply's data
                                    // object.
                                    jsonObjectData         = new JSONObject();
                                    jsonObjectData         = jsonObjectResult.getJSONObject("data");
                                    // The data keys name, email, provinsi, kota and asalsekolah
                                    // feed the form. nopeserta and bidang are read straight into
                                    // the two text views below.
                                    nama                   = jsonObjectData.getString("name");
                                    email                  = jsonObjectData.getString("email");
                                    provinsi               = jsonObjectData.getString("provinsi");
                                    kabupaten              = jsonObjectData.getString("kota");
                                    sekolah_asal           = jsonObjectData.getString("asalsekolah");

                                    et_nama.setText(nama);
                                    et_email.setText(email);
                                    textViewNoPeserta.setText(jsonObjectData.getString("nopeserta"));
                                    textViewBidang.setText(jsonObjectData.getString("bidang"));
                                    at_provinsi.setText(provinsi);
                                    at_kota.setText(kabupaten);
                                    at_sekolah.setText(sekolah_asal);
                                    // The dialog is dismissed only after every field is set, so a
                                    // missing key stops filling part way and the catch closes the
                                    // dialog instead.
                                    progressDialog.dismiss();
                                }else{
                                    // A reply that decrypts but reports success false shows its
                                    // message in an alert. The Ok button has a null listener, so
                                    // it only closes the alert.
                                    alertDialogManager = AlertDialogManager.showAlertDialog(activity, messageString);
                                    alertDialogManager.setNegativeButton("Ok", null);
                                    alertDialogManager.show();
                                    progressDialog.dismiss();
                                }
                            }else{
                                // Error bodies are also encrypted. They go through the error
                                // variant of the decryptor, and only their message key is shown.
                                String result = encrDencrHandler.getDecryptError(response.errorBody());
                                alertDialogManager = AlertDialogManager.showAlertDialog(activity, new JSONObject(result).getString("message"));
                                alertDialogManager.setNegativeButton("Ok", null);
                                alertDialogManager.show();
                                progressDialog.dismiss();
                            }
                        }catch (Exception e){
                            // Decryption, parsing and view failures are only printed; the user
                            // sees the progress dialog close with no message.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                        // Network and conversion failures show the throwable's message in the same
                        // Ok-only alert.
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                        alertDialogManager.setNegativeButton("Ok", null);
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }
                });
    }


}
