/*
 * Loads the school list for one kabupaten and attaches it to the field returned by
 * RegisterView.sekolah_at. sekolahToJson wraps kdkabupaten as {"kota": code}, encrypts it into
 * shipimentSek and calls getsekolah. The getsekolah callback decrypts the reply, lists every
 * "sekolah" name and installs a click listener. Picking a name finds the entry's "id" and stores
 * it in a RegisterHandler and in the Session. This is the last step of the chain that DdlProvinsi
 * starts and DdlKabupaten continues, and it starts no further request.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.view.RegisterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DdlSekolah {
    private Activity activity;
    private EncrDencrHandler encrDencrHandler;

    private JSONArray sekolahArr;
    private JSONObject jsonObject;

    /**
     * shipimentSek holds the encrypted body built by sekolahToJson and sent by getsekolah.
     */
    public String auth,shipimentSek;

    //loading dialog
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager;
    /**
     * kdkabupaten is the input, set by DdlKabupaten before sekolahToJson. kdsekolah is set on
     * click, and sekolah is a scratch variable holding the last name read.
     */
    public String kdsekolah, sekolah, kdkabupaten;

    private List<String> sekolahList;
    public ArrayAdapter<String> arrayAdapter;

    public DdlSekolah(Activity activity) {
        this.activity = activity;
        encrDencrHandler = new EncrDencrHandler();
    }

    /**
     * If kdkabupaten is null, JSONObject.put removes the key and the body sent is {}.
     */
    public void sekolahToJson(){
        jsonObject = new JSONObject();
        try {
            // The kabupaten code is sent under the key "kota".
            jsonObject.put("kota",kdkabupaten);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // Newline characters are stripped from the encrypted text so the body is sent as one line.
        shipimentSek = encrDencrHandler.getEncrypt(jsonObject.toString()).replaceAll("\\n","");
        getsekolah();
    }

    /**
     * Normally reached through sekolahToJson. Calling this directly sends whatever shipimentSek
     * currently holds.
     */
    public void getsekolah(){
        Connection.getClient().create(ServiceApi.class).getSekolah("YOUR_API_KEY", shipimentSek).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    ResponseModel responseModel = response.body();
                    // A non-successful HTTP status does nothing. A null body on success throws a
                    // NullPointerException, which the outer catch prints.
                    if (response.isSuccessful()){
                        String stream = responseModel.getStream();

                        String decResult = encrDencrHandler.getDecrypt(stream);
                        JSONObject jsonObject = new JSONObject(decResult);
                        Boolean status = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        if (status){
                            // Here "data" is the array itself, not an object wrapping it as in the
                            // province reply.
                            final JSONArray sek = jsonObject.getJSONArray("data");
                            sekolahList= new ArrayList<>();

                            for (int i = 0; i < sek.length(); i++) {
                                //Ambil Data Dari List yang berisi kode sekolah
                                JSONObject jsonObject2 = sek.getJSONObject(i);
                                sekolah = jsonObject2.getString("sekolah");
                                sekolahList.add(sekolah);
                            }

                            arrayAdapter = new ArrayAdapter<>(activity,
                                    android.R.layout.simple_dropdown_item_1line, sekolahList);
                            // connect to view register
                            RegisterView registerView = new RegisterView(activity);
                            // The field comes from a new RegisterView built on the same activity,
                            // rather than from findViewById as in the other two dropdowns.
                            AutoCompleteTextView autoCompleteTextView = registerView.sekolah_at();
                            // A threshold of 1 shows suggestions after a single typed character.
                            autoCompleteTextView.setThreshold(1);
                            autoCompleteTextView.setAdapter(arrayAdapter);
                            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    String selectedItem = String.valueOf(parent.getItemAtPosition(position));
                                    // Matching is by name, so with duplicate names each match
                                    // overwrites kdsekolah and the Session, and the last matching
                                    // entry wins.
                                    for (int i = 0; i < sek.length(); i++) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject = sek.getJSONObject(i);
                                            sekolah = jsonObject.getString("sekolah");
                                            if (sekolah.equals(selectedItem)){
                                                // The school code is read from "id", whereas the
                                                // other replies use a "kd" prefixed key.
                                                kdsekolah = jsonObject.getString("id");

                                                RegisterHandler registerHandler = new RegisterHandler(activity);
                                                registerHandler.sekolah = kdsekolah;

                                                //simpan kode sekolah ke session
                                                Session session = new Session(activity);
                                                // The field is assigned first because kdsekolah()
                                                // takes no arguments and is called on the same
                                                // Session instance.
                                                session.kdsekolah = kdsekolah;
                                                session.kdsekolah();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // On network failure an alert with a fixed message is shown. The progress dialog
                // is dismissed only if one has been assigned.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, "Kesalahan Mengambil Data Kota");
                alertDialogManager.show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
