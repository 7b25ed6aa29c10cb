/*
 * Shows a form of bobot values fetched from the server and sends the edited values back.
 * onCreateView binds the widgets, builds the authorization header from the session's token type
 * and access token, and starts getBobot. The getBobot callback decrypts the reply, fills two
 * jenistest labels and up to nine parameter/bobot rows, and records kdbidang. A button click runs
 * updateBobotToJson, which picks the eight-key (A–H) or nine-key (A–D, I–M) layout by kdbidang.
 * The JSON is then encrypted, stripped of newlines and posted by updateBobot, which reports the
 * server's message in a dialog or toast.
 */
package com.zenvatix.quickrank.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Secure.Decrypt;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Handler.EncrDencrHandler;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.R;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BobotFragment extends Fragment implements View.OnClickListener {

    /**
     * EI, FJ, GK and HL each serve two keys: E–H when kdbidang is "1" and I–L otherwise. M is sent
     * only in the second case.
     */
    TextView textViewJenisTest1, textViewJenisTest2, textViewA, textViewB, textViewC, textViewD, textViewEI, textViewFJ, textViewGK, textViewHL, textViewM;

    /**
     * State shared between callbacks: auth is built once in onCreateView, kdbidang is set by the
     * fetch and read on submit, and shipmentUpdate carries the encrypted body into updateBobot.
     */
    String shipment, shipmentUpdate, json, sts_user, token_type, expires_in, access_token, refresh_token, auth, jenistest, jenistest2, kdbidang, bidangku, kodejenis, kodejenis2;

    EditText editTextA, editTextB, editTextC, editTextD, editTextEI, editTextFJ, editTextGK, editTextHL, editTextM;

    Button buttonUpdateBobot;

    /**
     * Created once per view and reused by every submit; each put replaces the value under its key.
     */
    JSONObject jsonObject;

    private Session session;
    ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager;
    EncrDencrHandler encrDencrHandler;
    Decrypt decrypt;

    /**
     * Kept as fields so bidang(), outside onResponse's locals, can read form rows 4–7 from the
     * latest fetch.
     */
    private JSONArray formArray;
    private JSONArray bidangArray;
    private JSONArray jenisArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bobot, container, false);

        textViewJenisTest1 = view.findViewById(R.id.textViewJenisTest1);
        textViewJenisTest2 = view.findViewById(R.id.textViewJenisTest2);
        textViewA = view.findViewById(R.id.textViewA);
        textViewB = view.findViewById(R.id.textViewB);
        textViewC = view.findViewById(R.id.textViewC);
        textViewD = view.findViewById(R.id.textViewD);
        textViewEI = view.findViewById(R.id.textViewEI);
        textViewFJ = view.findViewById(R.id.textViewFJ);
        textViewGK = view.findViewById(R.id.textViewGK);
        textViewHL = view.findViewById(R.id.textViewHL);
        textViewM = view.findViewById(R.id.textViewM);
        editTextA = view.findViewById(R.id.editTextA);
        editTextB = view.findViewById(R.id.editTextB);
        editTextC = view.findViewById(R.id.editTextC);
        editTextD = view.findViewById(R.id.editTextD);
        editTextEI = view.findViewById(R.id.editTextEI);
        editTextFJ = view.findViewById(R.id.editTextFJ);
        editTextGK = view.findViewById(R.id.editTextGK);
        editTextHL = view.findViewById(R.id.editTextHL);
        editTextM = view.findViewById(R.id.editTextM);
        buttonUpdateBobot = view.findViewById(R.id.buttonUpdateBobobt);
        buttonUpdateBobot.setOnClickListener(this);

        session = new Session(getActivity());

        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
        decrypt = new Decrypt();

        // Session values are read once per view; a token stored later is not picked up until
        // onCreateView runs again.
        sts_user = session.sts_user();
        token_type = session.token_type();
        expires_in = session.expires_in();
        access_token = session.access_token();
        refresh_token = session.refresh_token();

        // Token type and access token joined by one space, e.g. type "Bearer" and token "abc" give
        // "Bearer abc".
        auth = token_type+" "+access_token;

        // The widgets are already bound here, so the asynchronous reply can write to them.
        getBobot();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Bobot");
    }

    // get data bobot
    public void getBobot(){
        // The reply carries an encrypted stream, which is decrypted into JSON holding success,
        // message and data.
        Call<ResponseModel> call = Connection.getClient().create(ServiceApi.class).ShowBobot(auth, shipment);
        call.enqueue(new Callback<ResponseModel>() {

            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    ResponseModel responseModel = response.body();
                    // A non-2xx reply leaves the form as it was, and so does any decrypt, parse or
                    // missing-key error below; the exception is only printed.
                    if (response.isSuccessful()) {
                        String decrypted = encrDencrHandler.getDecrypt(responseModel.getStream());
                        JSONObject jsonObject = new JSONObject(decrypted);

                        Boolean sukses = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        if(sukses){
                            JSONObject o;

                            bidangArray = new JSONArray();
                            // Only the first bidang entry is read; its kdbidang decides between
                            // the two layouts below and on submit.
                            bidangArray = jsonObject.getJSONObject("data").getJSONArray("bidang");
                            o = bidangArray.getJSONObject(0);
                            kdbidang = o.getString("kdbidang");
                            bidangku = o.getString("bidang");

                            jenisArray = new JSONArray();
                            jenisArray = jsonObject.getJSONObject("data").getJSONArray("jenis");
                            // At least two jenis entries are needed; with fewer, getJSONObject(1)
                            // throws and the rest of the form stays unfilled.
                            o = jenisArray.getJSONObject(0);
                            kodejenis = o.getString("kdjenistest");
                            textViewJenisTest1.setText(o.getString("jenistest"));
                            o = jenisArray.getJSONObject(1);
                            kodejenis2 = o.getString("kdjenistest");
                            textViewJenisTest2.setText(o.getString("jenistest"));

                            formArray = new JSONArray();
                            formArray = jsonObject.getJSONObject("data").getJSONArray("form");
                            // Form rows are positional: indices 0–3 fill A–D, 4–7 fill the shared
                            // EI–HL rows through bidang(), and 8 fills M when kdbidang is not "1".
                            o = formArray.getJSONObject(0);
                            String kdParameter = o.getString("kdparameter");
                            String parameter = o.getString("parameter");
                            String bobot = o.getString("bobot");
                            textViewA.setText(parameter);
                            editTextA.setText(bobot);
                            o = formArray.getJSONObject(1);
                            parameter = o.getString("parameter");
                            bobot = o.getString("bobot");
                            textViewB.setText(parameter);
                            editTextB.setText(bobot);

                            o = formArray.getJSONObject(2);
                            parameter = o.getString("parameter");
                            bobot = o.getString("bobot");
                            textViewC.setText(parameter);
                            editTextC.setText(bobot);

                            o = formArray.getJSONObject(3);
                            parameter = o.getString("parameter");
                            bobot = o.getString("bobot");
                            textViewD.setText(parameter);
                            editTextD.setText(bobot);

                            // Both branches fill rows 4–7; kdbidang "1" hides the M row, while any
                            // other code fills it from index 8, so that layout needs nine form
                            // rows.
                            if(kdbidang.equals("1")){
                                bidang();
                                textViewM.setVisibility(View.GONE);
                                editTextM.setVisibility(View.GONE);
                            }else {
                                bidang();

                                o = formArray.getJSONObject(8);
                                parameter = o.getString("parameter");
                                bobot = o.getString("bobot");
                                textViewM.setText(parameter);
                                editTextM.setText(bobot);
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Its own catch means a failure in rows 4–7 does not stop the caller from hiding or
            // filling the M row afterwards.
            private void bidang() {
                try{
                    JSONObject o;
                    o = formArray.getJSONObject(4);
                    String parameter = o.getString("parameter");
                    String bobot = o.getString("bobot");
                    textViewEI.setText(parameter);
                    editTextEI.setText(bobot);
                    o = formArray.getJSONObject(5);
                    parameter = o.getString("parameter");
                    bobot = o.getString("bobot");
                    textViewFJ.setText(parameter);
                    editTextFJ.setText(bobot);
                    o = formArray.getJSONObject(6);
                    parameter = o.getString("parameter");
                    bobot = o.getString("bobot");
                    textViewGK.setText(parameter);
                    editTextGK.setText(bobot);
                    o = formArray.getJSONObject(7);
                    parameter = o.getString("parameter");
                    bobot = o.getString("bobot");
                    textViewHL.setText(parameter);
                    editTextHL.setText(bobot);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable throwable) {
            }
        });
    }

    // konversi JSON KD Bidang 1
    public void jsonKdBidang1() {
        try {
            // Values are sent as the raw field text, so an empty A field sends "A":"" with no
            // numeric check.
            jsonObject.put("A", editTextA.getText().toString());
            jsonObject.put("B", editTextB.getText().toString());
            jsonObject.put("C", editTextC.getText().toString());
            jsonObject.put("D", editTextD.getText().toString());
            jsonObject.put("E", editTextEI.getText().toString());
            jsonObject.put("F", editTextFJ.getText().toString());
            jsonObject.put("G", editTextGK.getText().toString());
            jsonObject.put("H", editTextHL.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted JSON has every newline removed, so shipmentUpdate is sent as a single
        // line.
        json = jsonObject.toString();
        json = encrDencrHandler.getEncrypt(json);
        shipmentUpdate = json.replaceAll("\\n","");

        // updateBobot reads shipmentUpdate, so it must be assigned before this call.
        updateBobot();
    }

    // konversi JSON KD Bidang 2
    public void jsonKdBidang2() {
        try {
            jsonObject.put("A", editTextA.getText().toString());
            jsonObject.put("B", editTextB.getText().toString());
            jsonObject.put("C", editTextC.getText().toString());
            jsonObject.put("D", editTextD.getText().toString());
            // The same four rows as E–H in the other layout, sent under I–L here, plus M as the
            // ninth key.
            jsonObject.put("I", editTextEI.getText().toString());
            jsonObject.put("J", editTextFJ.getText().toString());
            jsonObject.put("K", editTextGK.getText().toString());
            jsonObject.put("L", editTextHL.getText().toString());
            jsonObject.put("M", editTextM.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        json = jsonObject.toString();
        json = encrDencrHandler.getEncrypt(json);
        shipmentUpdate = json.replaceAll("\\n","");

        updateBobot();
    }

    // pilih format sesuai kode bidang
    public void updateBobotToJson(){
        // "1", loaded by getBobot, selects the eight-key format. Any other code, or none when the
        // fetch has not arrived, selects the nine-key one.
        if("1".equals(kdbidang)){
            jsonKdBidang1();
        }else {
            jsonKdBidang2();
        }
    }

    public void updateBobot(){

        // Shown before the call and dismissed on every reply path: success, error body, exception
        // and network failure.
        progressDialog = ProgressDialogManager.showProgressDialog(getContext(), "Sedang mengirim data ...", "Tunggu Sebentar ...");
        progressDialog.show();

        Call<ResponseModel> call = Connection.getClient().create(ServiceApi.class).updateBobot(auth, shipmentUpdate);
        call.enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try{
                    ResponseModel responseModel = response.body();
                    if(response.isSuccessful()){
                        // A 2xx reply's decrypted message is shown in a dialog with a single Ok
                        // button that only closes it.
                        String decrypted = encrDencrHandler.getDecrypt(responseModel.getStream());
                        JSONObject jsonObject = new JSONObject(decrypted);
                        String message = jsonObject.getString("message");

                        alertDialogManager = AlertDialogManager.showAlertDialog(getContext(), message);
                        alertDialogManager.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        alertDialogManager.show();

                        progressDialog.dismiss();

                    }else {
                        // The error body is decrypted by a separate handler method, and its
                        // message field becomes a short toast.
                        String jsonError = new JSONObject(encrDencrHandler.getDecryptError(response.errorBody())).getString("message");
                        Toast.makeText(getContext(), "" + jsonError, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    // A decrypt or parse failure here only closes the progress dialog, with no
                    // message shown.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Keslahan Jaringan", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each click builds and sends one request from the current field values and the kdbidang
        // from the last fetch.
        updateBobotToJson();
    }
}
