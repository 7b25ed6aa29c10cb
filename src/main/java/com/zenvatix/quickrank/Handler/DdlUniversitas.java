/*
 * Drives two parallel pairs of autocomplete fields, where choosing a pt name loads a dependent
 * prodi list, and submits the two chosen prodi codes. A caller fills univArray and univ_duaArray,
 * calls initSpinner, and then calls getDdlUniversitas and getDdlUniversitas_dua. Picking a pt
 * encrypts its kodept into shipmentPt and fetches that pt's prodi list. Picking a prodi writes its
 * kodeprodi into a TextView. getShow preloads the saved choices as hints and codes, and
 * createShipmentProdi reads both code TextViews, encrypts them and posts them behind a progress
 * dialog. Each request is a Retrofit call carrying auth and an encrypted payload, and each reply's
 * stream is decrypted before its JSON is read.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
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

public class DdlUniversitas {
    /**
     * First pair of fields, with the second pair below. All four, and both code TextViews, are
     * bound only in initSpinner, so getDdlUniversitas, getDdlUniversitas_dua and the getShow reply
     * need initSpinner to have run first.
     */
    private AutoCompleteTextView auto_univ, auto_prodi;
    private AutoCompleteTextView auto_univ_dua, auto_prodi_dua;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager;
    /**
     * Scratch object reused by the parse loops and click listeners. Each use reassigns it before
     * reading, so it carries nothing from one call to the next.
     */
    private JSONObject jsonObject;
    /**
     * Set by the caller before the getDdl methods run, with objects holding namapt and kodept. A
     * name's index in the list built from an array is also its object's index in that array.
     */
    public JSONArray univArray, univ_duaArray;
    /**
     * Replaced by each prodi reply. A click reads kodeprodi from the entry at the same index as
     * the matching namaprodi.
     */
    public JSONArray prodiArray, prodi_duaArray;
    private List<String> universitasList, universitasList_dua;
    private ArrayAdapter<String> univAdapter, univ_duaAdapter;
    private ArrayAdapter<String> prodiAdapter, prodi2Adapter;
    private List<String> prodiList, prodiList_dua;
    /**
     * These TextViews hold the chosen prodi codes. createShipmentProdi submits whatever text they
     * show, whether it came from a click or from the getShow reply.
     */
    private TextView tv_kode_prodi, tv_kode_prodi_2;
    /**
     * Both pt chains share shipmentPt. It holds the encrypted pt payload and is read when getProdi
     * or getProdidua enqueues its request, so each request carries the value set just before it.
     */
    public String shipmentPt, shipmentPilihan;
    public String kodept, namapt;
    public String kode_prodi, kode_prodi_dua;
    public String namaProdi;
    public Session session;
    /**
     * shipment is sent by getShow as it stands when initSpinner runs. It is public and is only
     * read in this class.
     */
    public String auth, shipment;
    public EncrDencrHandler encrDencrHandler;
    private Activity activity;

    /**
     * Creates the helpers but binds no views, so the dropdown and submit methods need initSpinner,
     * or createShipmentProdi's own binding, before they can touch the UI.
     */
    public DdlUniversitas(Activity activity)
    {
        this.activity = activity;
        encrDencrHandler = new EncrDencrHandler();
        session = new Session(activity);
        jsonObject = new JSONObject();
    }

    public void initSpinner()
    {
        auto_univ = activity.findViewById(R.id.at_univ);
        auto_prodi = activity.findViewById(R.id.at_prodi);
        auto_univ_dua = activity.findViewById(R.id.at_univ_dua);
        auto_prodi_dua = activity.findViewById(R.id.at_prodi_dua);
        tv_kode_prodi = activity.findViewById(R.id.tv_kode_prodi);
        tv_kode_prodi_2 = activity.findViewById(R.id.tv_kode_prodi_dua);

        // auth is built once here. Every request made afterwards sends this value, so a token
        // changed in Session only takes effect after initSpinner or createShipmentProdi runs again.
        auth = session.token_type() + " " + session.access_token();

        // getShow is asynchronous. Its reply can arrive after the user has started picking, and it
        // then sets the code TextViews to the stored codes.
        getShow();
    }

    public void getDdlUniversitas()
    {
        try {
            // univArray must be non-null. A NullPointerException here is not caught by the
            // JSONException handler. A missing namapt key stops the loop before any adapter is
            // set.
            jsonObject = new JSONObject();
            universitasList = new ArrayList<>();
            for (int i = 0; i < univArray.length(); i++){
                jsonObject = univArray.getJSONObject(i);
                namapt = jsonObject.getString("namapt");
                universitasList.add(namapt);
            }
            univAdapter = new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, universitasList);
            univAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            auto_univ.setAdapter(univAdapter);
            // With threshold 1, suggestions appear after one typed character.
            auto_univ.setThreshold(1);
            auto_univ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the filtered suggestion list, not universitasList, so the
                    // name is matched back to its index. Typing a letter might leave only the
                    // third entry at position 0, and the loop then finds it at index 2 and reads
                    // univArray entry 2.
                    namapt = String.valueOf(parent.getItemAtPosition(position));
                    for (int i = 0; i < universitasList.size(); i++)
                    {
                        // Every index whose name equals the choice is handled. With duplicate
                        // names, each match starts its own prodi request, and kodept keeps the
                        // last match's code.
                        if (universitasList.get(i).equals(namapt))
                        {
                            try {
                                jsonObject = univArray.getJSONObject(i);
                                kodept = jsonObject.getString("kodept");
                                ddlUniversitas(kodept);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as getDdlUniversitas for the second pair. It needs univ_duaArray to be set, and
     * it writes the same namapt and kodept fields.
     */
    public void getDdlUniversitas_dua()
    {
        try {
            jsonObject = new JSONObject();
            universitasList_dua = new ArrayList<>();
            for (int i = 0; i < univ_duaArray.length(); i++){
                jsonObject = univ_duaArray.getJSONObject(i);
                namapt = jsonObject.getString("namapt");
                universitasList_dua.add(namapt);
            }
            univ_duaAdapter = new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, universitasList_dua);
            univ_duaAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            auto_univ_dua.setAdapter(univ_duaAdapter);
            auto_univ_dua.setThreshold(1);
            auto_univ_dua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    namapt = String.valueOf(parent.getItemAtPosition(position));
                    for (int i = 0; i < universitasList_dua.size(); i++)
                    {
                        if (universitasList_dua.get(i).equals(namapt))
                        {
                            try {
                                jsonObject = univ_duaArray.getJSONObject(i);
                                kodept = jsonObject.getString("kodept");
                                // The second pair's request goes through shipmentPt, the same
                                // field the first pair uses.
                                ddlUniversitas_dua(kodept);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ddlUniversitas(String pt)
    {
        try {
            // The payload is {"pt": code}. It is encrypted and stripped of newline characters so
            // it is sent as one line. getProdi reads shipmentPt, so the assignment must come
            // before that call.
            JSONObject data = new JSONObject();
            data.put("pt", pt);
            shipmentPt = encrDencrHandler.getEncrypt(data.toString()).replaceAll("\\n", "");
            getProdi();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ddlUniversitas_dua(String pt)
    {
        try {
            JSONObject data = new JSONObject();
            data.put("pt", pt);
            // menyimpan data dalam bentuk enkripsi
            shipmentPt = encrDencrHandler.getEncrypt(data.toString()).replaceAll("\\n", "");
            getProdidua();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the prodi list for the code in shipmentPt. It installs a fresh adapter and click
     * listener on auto_prodi, replacing the previous pt's list.
     */
    public void getProdi()
    {
        Connection.getClient()
                .create(ServiceApi.class).prodiDll(auth, shipmentPt)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try {
                            ResponseModel rs =  response.body();
                            // Only a successful reply is used. Otherwise, and in onFailure,
                            // auto_prodi keeps its previous list and no message is shown.
                            if (response.isSuccessful())
                            {
                                // The decrypted stream is expected to be JSON with a data array of
                                // objects carrying namaprodi and kodeprodi. A missing key stops
                                // the loop before the adapter is replaced.
                                String decrypt = encrDencrHandler.getDecrypt(rs.getStream());
                                jsonObject = new JSONObject(decrypt);
                                prodiArray = jsonObject.getJSONArray("data");
                                prodiList = new ArrayList<>();
                                for (int i = 0; i < prodiArray.length(); i++){
                                    jsonObject = prodiArray.getJSONObject(i);
                                    namaProdi = jsonObject.getString("namaprodi");
                                    prodiList.add(namaProdi);
                                }
                                prodiAdapter = new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, prodiList);
                                prodiAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                auto_prodi.setAdapter(prodiAdapter);
                                auto_prodi.setThreshold(1);
                                auto_prodi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        namaProdi = String.valueOf(parent.getItemAtPosition(position));
                                        // Matches by name for the same reason as the pt list:
                                        // position refers to the filtered suggestions.
                                        for (int i = 0; i < prodiList.size(); i++)
                                        {
                                            if (prodiList.get(i).equals(namaProdi))
                                            {
                                                try {
                                                    jsonObject = prodiArray.getJSONObject(i);
                                                    kode_prodi = jsonObject.getString("kodeprodi");
                                                    ddlProdi(kode_prodi);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                    }
                });
    }

    /**
     * Mirror of getProdi for the second pair. It fills prodi_duaArray and prodiList_dua and sets
     * auto_prodi_dua's adapter.
     */
    private void getProdidua()
    {
        Connection.getClient()
                .create(ServiceApi.class).prodiDll(auth, shipmentPt)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try {
                            ResponseModel rs =  response.body();
                            if (response.isSuccessful())
                            {
                                String decrypt = encrDencrHandler.getDecrypt(rs.getStream());
                                jsonObject = new JSONObject(decrypt);
                                prodi_duaArray = jsonObject.getJSONArray("data");
                                prodiList_dua = new ArrayList<>();
                                for (int i = 0; i < prodi_duaArray.length(); i++){
                                    jsonObject = prodi_duaArray.getJSONObject(i);
                                    // This local namaProdi lives only inside the loop. The field
                                    // namaProdi is written by the click listener below.
                                    String namaProdi = jsonObject.getString("namaprodi");
                                    prodiList_dua.add(namaProdi);
                                }
                                prodi2Adapter = new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, prodiList_dua);
                                prodi2Adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                auto_prodi_dua.setAdapter(prodi2Adapter);
                                auto_prodi_dua.setThreshold(1);
                                auto_prodi_dua.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        namaProdi = String.valueOf(parent.getItemAtPosition(position));
                                        for (int i = 0; i < prodiList_dua.size(); i++)
                                        {
                                            if (prodiList_dua.get(i).equals(namaProdi))
                                            {
                                                try {
                                                    jsonObject = prodi_duaArray.getJSONObject(i);
                                                    // The code passes through kode_prodi, the same field
                                                    // the first list writes. The value submitted later
                                                    // is the tv_kode_prodi_2 text set by ddlProdi_dua.
                                                    kode_prodi = jsonObject.getString("kodeprodi");
                                                    ddlProdi_dua(kode_prodi);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                    }
                });
    }

    private void ddlProdi(String prodi)
    {
        try {
            JSONObject data = new JSONObject();
            data.put("pt", prodi);
            // tv_kode_prodi's text is what createShipmentProdi sends as pilihan_satu. The code is
            // also encrypted under the pt key into shipmentPt.
            tv_kode_prodi.setText(prodi);
            shipmentPt = encrDencrHandler.getEncrypt(data.toString()).replaceAll("\\n", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ddlProdi_dua(String prodi)
    {
        try {
            JSONObject data = new JSONObject();
            data.put("pt", prodi);
            // tv_kode_prodi_2's text is what createShipmentProdi sends as pilihan_dua.
            tv_kode_prodi_2.setText(prodi);
            shipmentPt = encrDencrHandler.getEncrypt(data.toString()).replaceAll("\\n", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void createShipmentProdi()
    {
        // Binds the two TextViews and auth without initSpinner, whose getShow reply could come
        // back with the old stored codes and overwrite the selection sent below.
        tv_kode_prodi = activity.findViewById(R.id.tv_kode_prodi);
        tv_kode_prodi_2 = activity.findViewById(R.id.tv_kode_prodi_dua);
        auth = session.token_type() + " " + session.access_token();
        // Texts are sent as they are. An empty TextView gives an empty string, for example
        // {"pilihan_satu":"A01","pilihan_dua":""}.
        String satu = tv_kode_prodi.getText().toString();
        String dua = tv_kode_prodi_2.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pilihan_satu", satu);
            jsonObject.put("pilihan_dua", dua);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Encryption runs even if a put failed above, in which case the object lacks that key.
        shipmentPilihan = encrDencrHandler.getEncrypt(jsonObject.toString()).replaceAll("\\n", "");
        postProdi();
    }

    private void postProdi()
    {
        // The dialog is shown before the request is enqueued. Each path below dismisses it,
        // including parse errors and network failure.
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "Sedang mengirim data ...", "Tunggu Sebentar ...");
        progressDialog.show();
        Connection.getClient()
                .create(ServiceApi.class).prodiUpdate(auth, shipmentPilihan)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try {
                            ResponseModel rs =  response.body();
                            // On a response that is not successful, Retrofit's body() is null and
                            // the encrypted stream comes in the error body instead.
                            String decrypt = response.isSuccessful() ? encrDencrHandler.getDecrypt(rs.getStream())
                                    : encrDencrHandler.getDecryptError(response.errorBody());
                            jsonObject = new JSONObject(decrypt);
                            // Both branches read message from the decrypted JSON. Only the button
                            // label differs: Ok on success and Try otherwise.
                            if (response.isSuccessful())
                            {
                                String message = jsonObject.getString("message");
                                alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                                alertDialogManager.setNegativeButton("Ok", null);
                                alertDialogManager.show();
                                progressDialog.dismiss();
                            }
                            else
                            {
                                String message = jsonObject.getString("message");
                                alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                                alertDialogManager.setNegativeButton("Try", null);
                                alertDialogManager.show();
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                        // The alert shows the Throwable's own message, which can be null for some
                        // failures.
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                        alertDialogManager.setNegativeButton("Try", null);
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }
                });
    }

    private void getShow()
    {
        // Asks for the saved choices with auth and shipment. A successful reply is read for
        // data.pt1, pt2, prodi1, prodi2, kodeprodi1 and kodeprodi2.
        Connection.getClient()
                .create(ServiceApi.class).showPtProdi(auth, shipment)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try {
                            ResponseModel rs =  response.body();
                            if (response.isSuccessful())
                            {
                                String decrpt = encrDencrHandler.getDecrypt(rs.getStream());
                                JSONObject jsonObject = new JSONObject(decrpt);
                                // getBoolean and the next getString throw when success or message
                                // is absent, and the catch then skips every update. The message
                                // value is discarded, so the next line only requires that the key
                                // exists.
                                Boolean success = jsonObject.getBoolean("success");
                                jsonObject.getString("message");
                                if (success)
                                {
                                    String pt1 = jsonObject.getJSONObject("data").getString("pt1");
                                    String pt2 = jsonObject.getJSONObject("data").getString("pt2");
                                    String prodi1 = jsonObject.getJSONObject("data").getString("prodi1");
                                    String prodi2 = jsonObject.getJSONObject("data").getString("prodi2");
                                    // The saved codes go into the TextViews. Submitting without
                                    // new picks resends them: if only the first prodi is changed,
                                    // pilihan_dua still carries kodeprodi2.
                                    tv_kode_prodi.setText(jsonObject.getJSONObject("data").getString("kodeprodi1"));
                                    tv_kode_prodi_2.setText(jsonObject.getJSONObject("data").getString("kodeprodi2"));

                                    // Names are set as hints, not text. The fields stay empty, so
                                    // filtering starts from the user's own typing, and the hints
                                    // change neither kodept nor the prodi lists.
                                    auto_univ.setHint(pt1);
                                    auto_univ_dua.setHint(pt2);
                                    auto_prodi.setHint(prodi1);
                                    auto_prodi_dua.setHint(prodi2);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure, the fields keep their existing hints and the code TextViews keep
                    // their current text.
                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                    }
                });
    }
}
