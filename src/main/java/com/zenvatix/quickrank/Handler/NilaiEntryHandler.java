/*
 * Fetches an encrypted form description from the server, fills the on-screen entry fields with it,
 * and later sends the edited values back encrypted. getNilaiEdit decrypts the reply, stores the
 * code kdbidang, sets section separators from the jenis array, and sets labels and edit texts from
 * the form array. It also shows or hides the main_nilai block according to that code. checkBidang
 * reads the displayed code and picks json_nilai_saintek or json_nilai_soshum, which collect the
 * edit texts into a JSON object, encrypt it into shipment and call updateNilai to post it with the
 * session token. Fields carry state between these steps, so updateNilai must run after shipment is
 * set.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Config.Util.AlertDialogManager;
import com.zenvatix.quickrank.Config.Util.ProgressDialogManager;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.view.Edittext_Nilai;
import com.zenvatix.quickrank.view.NilaiEntryView;
import com.zenvatix.quickrank.view.TextView_Nilai;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the activity, session and view helpers shared by the load and send paths; the Retrofit
 * callbacks write their results into this instance's fields after each request finishes.
 */
public class NilaiEntryHandler {
    private Activity activity;
    /**
     * Shared between updateNilai and its callbacks; each updateNilai call replaces it, so the
     * callbacks dismiss whichever dialog was created last.
     */
    ProgressDialog progressDialog;
    private AlertDialog.Builder alertDialogManager ;

    private Session session;
    private EncrDencrHandler encrDencrHandler;
    private Edittext_Nilai edittext_nilai;
    private JSONObject jsonObject;
    /**
     * Arrays from the last getNilaiEdit reply: bidang supplies the code, jenis the separator
     * titles, and form the labels and stored values.
     */
    private JSONArray formArr, jenisArr, bidangArr;
    /**
     * Parallel arrays sized to the jenis array; index i holds the code and the text of jenis entry
     * i.
     */
    private String[] jenistest, kdjenistest;
    /**
     * json holds the encrypted payload and shipment the same text with newlines removed; shipment
     * is what updateNilai sends.
     */
    private String json, shipment;

    private TextView tv_kodeBidang;
    public String nilai0, nilai1, nilai3, nilai4, nilai5, nilai6, nilai7 ;
    /**
     * Filled by updateNilai from the session just before each send.
     */
    public String token_type, access_token, auth;
    /**
     * kdbidang is the last code read from the bidang array and decides between the 8-field and
     * 9-field layout.
     */
    public String kdbidang, bidangText, kodeBidang_nilai ;
    /**
     * Re-fetched from edittext_nilai before each read or write, so they follow whichever
     * Edittext_Nilai instance is current.
     */
    public EditText ed_nilai0,ed_nilai1,ed_nilai2,ed_nilai3,ed_nilai4,ed_nilai5,ed_nilai6,ed_nilai7,ed_nilai8 ;


    /**
     * The Edittext_Nilai created here is replaced in getNilaiEdit, and the send methods read from
     * whichever instance is current at that time.
     */
    public NilaiEntryHandler(Activity activity) {
        this.activity = activity;
        encrDencrHandler = new EncrDencrHandler();
        edittext_nilai = new Edittext_Nilai(this.activity);
        jsonObject = new JSONObject();

        session = new Session(activity);
    }

    /**
     * The request is asynchronous; all form filling happens in onResponse, so nothing on screen
     * changes until the reply arrives.
     */
    public void getNilaiEdit(){

        ServiceApi serviceApi = Connection.getClient().create(ServiceApi.class);
        // The Authorization value is the token type and access token joined by one space; for
        // example, type "Bearer" and token "abc" give "Bearer abc".
        serviceApi.nilaiEdit(session.token_type()+" "+session.access_token(), "").enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Any exception inside, such as a null body, a missing key or a short array, lands
                // in the single catch at the end. The form stays filled only up to the failing
                // step.
                try {
                    ResponseModel model = response.body();
                    // The reply carries its JSON encrypted in the stream field, so it is decrypted
                    // before parsing.
                    String plainText  = encrDencrHandler.getDecrypt(model.getStream());

                    jsonObject = new JSONObject(plainText);
                    Boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                        // When success is false, the method does nothing further.
                        if(success)
                        {
                            bidangArr = jsonObject.getJSONObject("data").getJSONArray("bidang");

                            NilaiEntryView nilaiEntryView = new NilaiEntryView(activity);
                            // Each bidang entry overwrites kdbidang and the text view, so after
                            // the loop both hold the last entry; with codes "1" then "2", kdbidang
                            // ends as "2". An entry that fails to parse is logged and skipped.
                            for (int i = 0; i <bidangArr.length() ; i++) {

                                try {
                                    JSONObject bidangJson = bidangArr.getJSONObject(i);
                                    kdbidang = bidangJson.getString("kdbidang");
                                    bidangText = bidangJson.getString("bidang");
                                    nilaiEntryView.getTextView().setText(bidangText);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Displays the code so checkBidang can read it back later. If bidang
                            // was empty, kdbidang keeps its previous value, which is null on the
                            // first call.
                            tv_kodeBidang = nilaiEntryView.getKode_bidangText();
                            tv_kodeBidang.setText(kdbidang);

                            //Pembuatan Array Jenis
                            jenisArr = jsonObject.getJSONObject("data").getJSONArray("jenis");
                                if(jenisArr!=null){
                                    // Both arrays are sized to the jenis array; an entry lacking
                                    // either key throws and ends the whole fill.
                                    jenistest = new String[jenisArr.length()];
                                    kdjenistest = new String[jenisArr.length()];
                                    for (int i = 0; i <jenisArr.length(); i++) {
                                        kdjenistest[i] = jenisArr.getJSONObject(i).getString("kdjenistest");
                                        jenistest[i] = jenisArr.getJSONObject(i).getString("jenistest");
                                    }
                                }
                            TextView_Nilai textView_nilai = new TextView_Nilai(activity);
                            formArr = jsonObject.getJSONObject("data").getJSONArray("form");
                                // Only indices 0 and 4 set a separator: form entry 0 starts the
                                // section titled jenistest[0] and entry 4 the one titled
                                // jenistest[1]. A form with 4 or fewer entries sets only the
                                // first, and a jenis array with one entry throws at i == 4.
                                for (int i = 0; i <formArr.length() ; i++) {
                                    if(i==0){
                                        textView_nilai.getseparator_nilai_satu().setText(jenistest[0]);
                                    }else if(i==4){
                                        textView_nilai.getseparator_nilai_dua().setText(jenistest[1]);
                                    }
                                }
                            // A fresh Edittext_Nilai replaces the constructor's instance, and
                            // json_nilai_saintek and json_nilai_soshum later read from this one.
                            edittext_nilai = new Edittext_Nilai(activity);

                           // The reads below need at least 8 form entries; with 7,
                           // getJSONObject(7) throws JSONException before any label or value is
                           // set.
                           String nilaiItemA = formArr.getJSONObject(0).getString("kdparameter");
                           String nilaiItemB = formArr.getJSONObject(1).getString("kdparameter");
                           String nilaiItemC = formArr.getJSONObject(2).getString("kdparameter");
                           String nilaiItemD = formArr.getJSONObject(3).getString("kdparameter");
                           String nilaiItemE = formArr.getJSONObject(4).getString("kdparameter");
                           String nilaiItemF = formArr.getJSONObject(5).getString("kdparameter");
                           String nilaiItemG = formArr.getJSONObject(6).getString("kdparameter");
                           String nilaiItemH = formArr.getJSONObject(7).getString("kdparameter");

                           String item0 = formArr.getJSONObject(0).getString("parameter");
                           String item1 = formArr.getJSONObject(1).getString("parameter");
                           String item1p = formArr.getJSONObject(2).getString("parameter");
                           String item2 = formArr.getJSONObject(3).getString("parameter");
                           String item3 = formArr.getJSONObject(4).getString("parameter");
                           String item4 = formArr.getJSONObject(5).getString("parameter");
                           String item4o = formArr.getJSONObject(6).getString("parameter");
                           String item5 = formArr.getJSONObject(7).getString("parameter");

                           // These locals shadow the public fields of the same names, so those
                           // fields are left unchanged here.
                           String nilai0 = formArr.getJSONObject(0).getString("nilai");
                           String nilai1 = formArr.getJSONObject(1).getString("nilai");
                           String nilai2 = formArr.getJSONObject(2).getString("nilai");
                           String nilai3 = formArr.getJSONObject(3).getString("nilai");
                           String nilai4 = formArr.getJSONObject(4).getString("nilai");
                           String nilai5 = formArr.getJSONObject(5).getString("nilai");
                           String nilai6 = formArr.getJSONObject(6).getString("nilai");
                           String nilai7 = formArr.getJSONObject(7).getString("nilai");
                           String nilai8;

                            // Code "1" fills eight labels and edit texts and hides main_nilai,
                            // while code "2" adds a ninth entry and shows main_nilai. Any other
                            // code leaves labels and values unset, and a null kdbidang throws
                            // here.
                            if(kdbidang.equals("1")){

                                NilaiEntryView main_nilai = new NilaiEntryView(activity);
                                    main_nilai.main_nilai().setVisibility(View.GONE);

                                TextView label_nilai_satu = textView_nilai.getLabel_nilai_satu();
                                TextView label_nilai_dua = textView_nilai.getLabel_nilai_dua();
                                TextView label_nilai_tiga = textView_nilai.getLabel_nilai_tiga();
                                TextView label_nilai_empat = textView_nilai.getLabel_nilai_empat();
                                TextView label_nilai_lima = textView_nilai.getLabel_nilai_lima();
                                TextView label_nilai_enam = textView_nilai.getLabel_nilai_enam();
                                TextView label_nilai_tujuh = textView_nilai.getLabel_nilai_tujuh();
                                TextView label_nilai_delapan = textView_nilai.getLabel_nilai_delapan();
                                TextView label_nilai_sembilan = textView_nilai.getLabel_nilai_sembilan();

                                ed_nilai0 = edittext_nilai.getEt_nilai0();
                                ed_nilai1 = edittext_nilai.getEt_nilai1();
                                ed_nilai2 = edittext_nilai.getEt_nilai2();
                                ed_nilai3 = edittext_nilai.getEt_nilai3();
                                ed_nilai4 = edittext_nilai.getEt_nilai4();
                                ed_nilai5 = edittext_nilai.getEt_nilai5();
                                ed_nilai6 = edittext_nilai.getEt_nilai6();
                                ed_nilai7 = edittext_nilai.getEt_nilai7();

                                label_nilai_satu.setText(item0);
                                label_nilai_dua.setText(item1);
                                label_nilai_tiga.setText(item1p);
                                label_nilai_empat.setText(item2);
                                label_nilai_lima.setText(item3);
                                label_nilai_enam.setText(item4);
                                label_nilai_tujuh.setText(item4o);
                                label_nilai_delapan.setText(item5);

                                // Value i of the form goes into edit text i, so the order of the
                                // form array decides which box shows which value.
                                ed_nilai0.setText(nilai0);
                                ed_nilai1.setText(nilai1);
                                ed_nilai2.setText(nilai2);
                                ed_nilai3.setText(nilai3);
                                ed_nilai4.setText(nilai4);
                                ed_nilai5.setText(nilai5);
                                ed_nilai6.setText(nilai6);
                                ed_nilai7.setText(nilai7);

                            } else if(kdbidang.equals("2")){

                                NilaiEntryView main_nilai = new NilaiEntryView(activity);
                                    main_nilai.main_nilai().setVisibility(View.VISIBLE);

                                // The ninth form entry is read only in this layout; a form with 8
                                // entries throws here after main_nilai has already been made
                                // visible.
                                nilai8 = formArr.getJSONObject(8).getString("nilai");
                                String item6 = formArr.getJSONObject(8).getString("parameter");
                                String nilaiItemI = formArr.getJSONObject(8).getString("kdparameter");

                                TextView label_nilai_satu = textView_nilai.getLabel_nilai_satu();
                                TextView label_nilai_dua = textView_nilai.getLabel_nilai_dua();
                                TextView label_nilai_tiga = textView_nilai.getLabel_nilai_tiga();
                                TextView label_nilai_empat = textView_nilai.getLabel_nilai_empat();
                                TextView label_nilai_lima = textView_nilai.getLabel_nilai_lima();
                                TextView label_nilai_enam = textView_nilai.getLabel_nilai_enam();
                                TextView label_nilai_tujuh = textView_nilai.getLabel_nilai_tujuh();
                                TextView label_nilai_delapan = textView_nilai.getLabel_nilai_delapan();
                                TextView label_nilai_sembilan = textView_nilai.getLabel_nilai_sembilan();

                                label_nilai_satu.setText(item0);
                                label_nilai_dua.setText(item1);
                                label_nilai_tiga.setText(item1p);
                                label_nilai_empat.setText(item2);
                                label_nilai_lima.setText(item3);
                                label_nilai_enam.setText(item4);
                                label_nilai_tujuh.setText(item4o);
                                label_nilai_delapan.setText(item5);
                                label_nilai_sembilan.setText(item6);

                                ed_nilai0 = edittext_nilai.getEt_nilai0();
                                ed_nilai1 = edittext_nilai.getEt_nilai1();
                                ed_nilai2 = edittext_nilai.getEt_nilai2();
                                ed_nilai3 = edittext_nilai.getEt_nilai3();
                                ed_nilai4 = edittext_nilai.getEt_nilai4();
                                ed_nilai5 = edittext_nilai.getEt_nilai5();
                                ed_nilai6 = edittext_nilai.getEt_nilai6();
                                ed_nilai7 = edittext_nilai.getEt_nilai7();
                                ed_nilai8 = edittext_nilai.getEt_nilai8();

                                ed_nilai0.setText(nilai0);
                                ed_nilai1.setText(nilai1);
                                ed_nilai2.setText(nilai2);
                                ed_nilai3.setText(nilai3);
                                ed_nilai4.setText(nilai4);
                                ed_nilai5.setText(nilai5);
                                ed_nilai6.setText(nilai6);
                                ed_nilai7.setText(nilai7);
                                ed_nilai8.setText(nilai8);

                            }


                        }
                    }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

            }
        });

    }

    /**
     * Branches on the text of the view returned by getKode_bidangText, the same getter
     * getNilaiEdit uses to display kdbidang. "1" sends 8 values, "2" sends 9, and any other text
     * sends nothing.
     */
    public void checkBidang(){
        NilaiEntryView nilaiEntryView = new NilaiEntryView(activity);
        tv_kodeBidang = nilaiEntryView.getKode_bidangText();

        String kodeBidang_text = tv_kodeBidang.getText().toString();

        if(kodeBidang_text.equals("1")){

            json_nilai_saintek();

        }else if(kodeBidang_text.equals("2")){

            json_nilai_soshum();

        }
    }

    /**
     * Maps edit texts 0–7 to keys A–H in order, so edit text 3 becomes key D, then encrypts and
     * sends the object.
     */
    public void json_nilai_saintek(){
        ed_nilai0 = edittext_nilai.getEt_nilai0();
        ed_nilai1 = edittext_nilai.getEt_nilai1();
        ed_nilai2 = edittext_nilai.getEt_nilai2();
        ed_nilai3 = edittext_nilai.getEt_nilai3();
        ed_nilai4 = edittext_nilai.getEt_nilai4();
        ed_nilai5 = edittext_nilai.getEt_nilai5();
        ed_nilai6 = edittext_nilai.getEt_nilai6();
        ed_nilai7 = edittext_nilai.getEt_nilai7();

        JSONObject dataArr = new JSONObject();
        try {
            dataArr.put("A", ed_nilai0.getText().toString());
            dataArr.put("B", ed_nilai1.getText().toString());
            dataArr.put("C", ed_nilai2.getText().toString());
            dataArr.put("D", ed_nilai3.getText().toString());
            dataArr.put("E", ed_nilai4.getText().toString());
            dataArr.put("F", ed_nilai5.getText().toString());
            dataArr.put("G", ed_nilai6.getText().toString());
            dataArr.put("H", ed_nilai7.getText().toString());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Serializes the object, for example {"A":"80","B":"75",...}, and encrypts it; json keeps
        // the encrypted text.
        json = encrDencrHandler.getEncrypt(dataArr.toString());
        // replaceAll takes a regex, and "\\n" matches newline characters, so shipment is the
        // encrypted text on a single line.
        shipment = json.replaceAll("\\n", "");
        // shipment must be assigned before this call because updateNilai reads it from the field.
        updateNilai();
    }

    /**
     * Works like json_nilai_saintek but with nine values: edit texts 0–3 go to keys A–D and 4–8 to
     * I–M, so edit text 4 becomes key I, not E.
     */
    public void json_nilai_soshum(){

        ed_nilai0 = edittext_nilai.getEt_nilai0();
        ed_nilai1 = edittext_nilai.getEt_nilai1();
        ed_nilai2 = edittext_nilai.getEt_nilai2();
        ed_nilai3 = edittext_nilai.getEt_nilai3();
        ed_nilai4 = edittext_nilai.getEt_nilai4();
        ed_nilai5 = edittext_nilai.getEt_nilai5();
        ed_nilai6 = edittext_nilai.getEt_nilai6();
        ed_nilai7 = edittext_nilai.getEt_nilai7();
        ed_nilai8 = edittext_nilai.getEt_nilai8();

        JSONObject dataArr = new JSONObject();
        try {
            dataArr.put("A", ed_nilai0.getText().toString());
            dataArr.put("B", ed_nilai1.getText().toString());
            dataArr.put("C", ed_nilai2.getText().toString());
            dataArr.put("D", ed_nilai3.getText().toString());
            dataArr.put("I", ed_nilai4.getText().toString());
            dataArr.put("J", ed_nilai5.getText().toString());
            dataArr.put("K", ed_nilai6.getText().toString());
            dataArr.put("L", ed_nilai7.getText().toString());
            dataArr.put("M", ed_nilai8.getText().toString());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        json = encrDencrHandler.getEncrypt(dataArr.toString());
        shipment = json.replaceAll("\\n", "");
        updateNilai();
    }

    /**
     * Posts shipment with the session token and shows a progress dialog while waiting. Successful,
     * rejected and failed requests each end in an alert, while a reply whose JSON cannot be parsed
     * is only logged.
     */
    public void updateNilai(){
        token_type = session.token_type();
        access_token = session.access_token();
        auth = token_type+" "+access_token;
        // Kept in the field so both callbacks can dismiss it.
        progressDialog = ProgressDialogManager.showProgressDialog(activity, "Sedang mengirim data ...", "Tunggu Sebentar ...");
        progressDialog.show();

        ServiceApi serviceApi = Connection.getClient().create(ServiceApi.class);
        serviceApi.updateNilai(auth, shipment).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                // Dismissed first so the dialog closes even when parsing below throws; the later
                // dismiss calls repeat this.
                progressDialog.dismiss();
                try {
                    ResponseModel model = response.body();
                    // Only a reply with a 2xx status is decrypted; any other status shows a fixed
                    // text instead.
                    if(response.isSuccessful()){

                        String plainText  = encrDencrHandler.getDecrypt(model.getStream());
                        JSONObject responseJson = new JSONObject(plainText);

                        Boolean success = responseJson.getBoolean("success");
                        String message = responseJson.getString("message");

                        // Both branches show the server's message the same way, so only the
                        // message wording tells a success from a refusal.
                        if(success)
                        {
                            alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                            alertDialogManager.setNegativeButton("Ok",null);
                            alertDialogManager.show();

                            progressDialog.dismiss();
                        }else{
                            alertDialogManager = AlertDialogManager.showAlertDialog(activity, message);
                            alertDialogManager.setNegativeButton("Ok",null);
                            alertDialogManager.show();

                            progressDialog.dismiss();
                        }

                    }else{
                        alertDialogManager = AlertDialogManager.showAlertDialog(activity, "Mengambil Data");
                        alertDialogManager.setNegativeButton("Ok",null);
                        alertDialogManager.show();
                        progressDialog.dismiss();
                    }
                } catch(JSONException e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                // Network or conversion failures arrive here and show the throwable's own message
                // in the alert.
                alertDialogManager = AlertDialogManager.showAlertDialog(activity, t.getMessage());
                alertDialogManager.setNegativeButton("Ok",null);
                alertDialogManager.show();
                progressDialog.dismiss();
            }
        });

    }
}
