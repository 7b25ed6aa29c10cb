/*
 * Fetches the province list and turns it into suggestions for the at_provinsi
 * AutoCompleteTextView, the first step of a chain of dropdowns. ddlProvinsi sends the caller-set
 * shipment value, decrypts the reply, reads data.provinsi into a list of names and installs a
 * click listener. Picking a name finds its kdprovinsi and hands it to a new DdlKabupaten, whose
 * kabupatenToJson starts the kabupaten request. The code is also stored in a RegisterHandler and
 * in the Session. Unlike the kabupaten and school classes, this one does not build its own request
 * body, so shipment must be assigned before ddlProvinsi is called.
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

public class DdlProvinsi {
    private Activity activity;
    private EncrDencrHandler encrDencrHandler;
    private Session session;

    /**
     * Sent as the request body by ddlProvinsi. A province click overwrites it with the encrypted
     * province code, so a later ddlProvinsi call on the same instance would send that code.
     */
    public String shipment;
    public String kdprovinsi;
    /**
     * Scratch variable shared by the list loop and the click lookup. After either loop it holds
     * the last name read.
     */
    public String provinsi;

    //loading dialog
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager;
    public JSONArray provinsiArray;
    private JSONObject jsonObject;
    /**
     * Set only when a clicked name matches an entry in the response array.
     */
    public String kdpro;
    private List<String> provList;
    public ArrayAdapter<String> arrayAdapter;
    private List<String> provinsiList;
    private AutoCompleteTextView provinsi_at;

    public DdlProvinsi(Activity activity) {
        this.activity = activity;
        encrDencrHandler = new EncrDencrHandler();
    }


    public void ddlProvinsi(){
        // shipment is read when the call is built, so it must already be assigned.
        Connection.getClient().create(ServiceApi.class).newprovinsi("YOUR_API_KEY", shipment).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    ResponseModel responseModel = response.body();
                    if (response.isSuccessful()){
                        String stream = responseModel.getStream();

                        String decResult = encrDencrHandler.getDecrypt(stream);
                        JSONObject jsonObject = new JSONObject(decResult);
                        Boolean status = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        // When "success" is false nothing in the view changes and no listener is
                        // installed.
                        if (status){
                            JSONObject jsonObject1 = new JSONObject();
                            // The reply must have the form {"data":{"provinsi":[...]}}. The list
                            // sits one level deeper here than in the kabupaten and school replies,
                            // where "data" is the array itself.
                            jsonObject1 = jsonObject.getJSONObject("data");
                            final JSONArray prov = jsonObject1.getJSONArray("provinsi");
                            provList = new ArrayList<>();

                            for (int i = 0; i < prov.length(); i++) {
                                JSONObject jsonObject2 = prov.getJSONObject(i);
                                provinsi = jsonObject2.getString("provinsi");
                                provList.add(provinsi);
                            }

                            arrayAdapter = new ArrayAdapter<>(activity,
                                    android.R.layout.simple_dropdown_item_1line, provList);
                            AutoCompleteTextView autoCompleteTextView = activity.findViewById(R.id.at_provinsi);
                            // A threshold of 1 shows suggestions after a single typed character.
                            autoCompleteTextView.setThreshold(1);
                            autoCompleteTextView.setAdapter(arrayAdapter);
                            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    String selectedItem = String.valueOf(parent.getItemAtPosition(position));
                                    // Matching is by name, so duplicate names each trigger the
                                    // block below. Each match starts its own kabupaten request,
                                    // and kdpro keeps the last matching code.
                                    for (int i = 0; i < prov.length(); i++) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject = prov.getJSONObject(i);
                                            provinsi = jsonObject.getString("provinsi");
                                            if (provinsi.equals(selectedItem)){
                                                kdpro = jsonObject.getString("kdprovinsi");
                                                // This encrypted value is not what DdlKabupaten
                                                // sends, because kabupatenToJson builds its own body
                                                // from kdprovinsi.
                                                shipment = encrDencrHandler.getEncrypt(kdpro);

                                                // Starts the next dropdown, which fetches the
                                                // kabupaten list for the chosen province.
                                                DdlKabupaten kabupaten = new DdlKabupaten(activity);
                                                kabupaten.kdprovinsi = kdpro;
                                                kabupaten.kabupatenToJson();

                                                //simpan sementara kode provinsi
                                                RegisterHandler registerHandler = new RegisterHandler(activity);
                                                registerHandler.provinsi = kdpro;

                                                //simpan kode provinsi pada session
                                                Session session = new Session(activity);
                                                // The field is assigned first because kdprovinsi()
                                                // takes no arguments and is called on the same
                                                // Session instance.
                                                session.kdprovinsi = kdpro;
                                                session.kdprovinsi();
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
                // On network failure only an alert with a fixed message is shown. This class
                // dismisses no progress dialog.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, "Kesalahan Mengambil Data Kota");
                alertDialogManager.show();
            }
        });
    }
}
