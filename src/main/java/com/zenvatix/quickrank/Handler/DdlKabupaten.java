/*
 * Loads the kabupaten list for one province and wires it into the at_kabupaten
 * AutoCompleteTextView. kabupatenToJson wraps kdprovinsi as {"provinsi": code}, encrypts it into
 * shipimentKab and calls getKabupaten. The getKabupaten callback decrypts the reply, fills the
 * dropdown with every "kabupaten" name and installs a click listener. Picking a name looks up its
 * kdkabupaten, starts the DdlSekolah request for that code, and stores the code in a
 * RegisterHandler and in the Session. DdlProvinsi creates this class with kdprovinsi already set
 * and calls kabupatenToJson when a province is chosen.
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
import com.zenvatix.quickrank.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DdlKabupaten {
    private Activity activity;
    private EncrDencrHandler encrDencrHandler;

    /**
     * Request body sent by getKabupaten. The item click handler later overwrites it with the
     * encrypted kabupaten code.
     */
    public String shipimentKab;
    private JSONArray kabupatenArr;

    //loading dialog
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager;
    private JSONObject jsonObject;

    public String auth;
    public String kdprovinsi;
    /**
     * Used as a scratch variable by both the list-building loop and the click lookup, so after
     * either loop it holds the last name read, not necessarily the selected one.
     */
    public String kabupaten;
    /**
     * Set only when a dropdown item is clicked and its text matches an entry in the response
     * array.
     */
    public String kdkab;
    public ArrayAdapter<String> arrayAdapter;
    private List<String> kabList;

    public DdlKabupaten(Activity activity) {
        this.activity = activity;
        encrDencrHandler = new EncrDencrHandler();
    }

    /**
     * kdprovinsi must be set first. If it is null, JSONObject.put removes the key, so the body
     * sent is just {}.
     */
    public void kabupatenToJson(){
        jsonObject = new JSONObject();
        try {
            jsonObject.put("provinsi",kdprovinsi);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // The regex "\\n" strips newline characters from the encrypted text so the body is sent as
        // a single line.
        shipimentKab = encrDencrHandler.getEncrypt(jsonObject.toString()).replaceAll("\\n","");
        getKabupaten();
    }

    /**
     * Normally reached through kabupatenToJson, which fills shipimentKab first. Calling this
     * directly sends whatever shipimentKab currently holds.
     */
    public void getKabupaten(){
        Connection.getClient().create(ServiceApi.class).getKabupaten("YOUR_API_KEY", shipimentKab).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    ResponseModel responseModel = response.body();
                    // A non-successful HTTP status falls through with no effect. A null body on a
                    // successful status throws a NullPointerException, which the outer catch
                    // prints.
                    if (response.isSuccessful()){
                        String stream = responseModel.getStream();

                        String decResult = encrDencrHandler.getDecrypt(stream);
                        JSONObject jsonObject = new JSONObject(decResult);
                        Boolean status = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        // When "success" is false the view is not touched, so the field keeps any
                        // adapter set by an earlier response.
                        if (status){
                            final JSONArray kab = jsonObject.getJSONArray("data");
                            kabList = new ArrayList<>();

                            // Names are added in array order, so adapter position i matches kab
                            // index i, although the click handler matches by text rather than by
                            // position.
                            for (int i = 0; i < kab.length(); i++) {
                                JSONObject jsonObject2 = kab.getJSONObject(i);
                                kabupaten = jsonObject2.getString("kabupaten");
                                kabList.add(kabupaten);
                            }
                            arrayAdapter = new ArrayAdapter<>(activity,
                                    android.R.layout.simple_dropdown_item_1line, kabList);
                            AutoCompleteTextView autoCompleteTextView = activity.findViewById(R.id.at_kabupaten);
                            // A threshold of 1 shows suggestions after a single typed character.
                            autoCompleteTextView.setThreshold(1);
                            autoCompleteTextView.setAdapter(arrayAdapter);
                            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    String selectedItem = String.valueOf(parent.getItemAtPosition(position));
                                    // The lookup compares names. If two entries share a name, each
                                    // match runs the block below: one DdlSekolah request fires per
                                    // match, and kdkab ends up as the last matching code.
                                    for (int i = 0; i < kab.length(); i++) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject = kab.getJSONObject(i);
                                            kabupaten = jsonObject.getString("kabupaten");
                                            if (kabupaten.equals(selectedItem)){
                                                kdkab = jsonObject.getString("kdkabupaten");
                                                shipimentKab = encrDencrHandler.getEncrypt(kdkab);

                                                // Chains the next dropdown: the school list is
                                                // fetched for the chosen kabupaten code.
                                                DdlSekolah sekolah = new DdlSekolah(activity);
                                                sekolah.kdkabupaten = kdkab;
                                                sekolah.sekolahToJson();

                                                RegisterHandler registerHandler = new RegisterHandler(activity);
                                                registerHandler.kota = kdkab;

                                                //simpan kode kabupaten ke dalam session
                                                Session session = new Session(activity);
                                                // The field is assigned first because kdkabupaten()
                                                // takes no arguments and is called on the same
                                                // Session instance.
                                                session.kdkabupaten = kdkab;
                                                session.kdkabupaten();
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
                // On network failure an alert with a fixed message is built and shown. The
                // progress dialog is dismissed only if one has been assigned.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, "Kesalahan Mengambil Data Kota");
                alertDialogManager.show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
