/*
 * Controls a two-page screen held in a ViewFlipper: page 0 enters scores, page 1 chooses campuses
 * and study programs. initView binds the two tab buttons, the two save buttons and the four
 * university and program fields, and builds the auth string from the Session. A tab click flips
 * the page, stores the page in kode, rebinds the views and restyles both tabs as selected or
 * unselected. The campus tab also asks PilihKampusHandler to load the universities. The save
 * buttons hand off to NilaiEntryHandler and DdlUniversitas, and getShow fetches saved choices to
 * show as hints.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Handler.DdlUniversitas;
import com.zenvatix.quickrank.Handler.EncrDencrHandler;
import com.zenvatix.quickrank.Handler.NilaiEntryHandler;
import com.zenvatix.quickrank.Handler.PilihKampusHandler;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.R;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NilaiEntryView implements View.OnClickListener {
    private Activity activity;
    private Button btn_nilai, btn_pilih_kampus, btn_simpan_nilai, btn_simpan_kampus;
    private JSONArray formArr, jenisArr, bidangArr;
    private ViewFlipper viewFlipper;
    /**
     * Set to "1" while the score page is shown and to "2" while the campus page is shown.
     */
    String kode = "";
    private Session session;
    private String access_token, token_type,auth, shipment;
    private String[] jenistest,kdjenistest;
    private JSONObject jsonObject;
    public String code, bidangNilai;
    private EncrDencrHandler encrDencrHandler;
    private AutoCompleteTextView univ1, univ2, prodi_satu, prodi_dua;
    private ListView listView;
    private TextView bidang_tv, kodeBidang_tv;
    private LinearLayout main_nilai, pilih_kampus, saintek_layout, soshum_layout;

    /**
     * Only the Activity and a Session are stored here. initView must run before onClick can fire,
     * and before getShow has its auth string and decryptor.
     */
    public NilaiEntryView(Activity activity) {
        this.activity      = activity;
        session            = new Session(activity);
    }
    /**
     * Looks the view up by id on every call, so it follows the current layout; null if the view is
     * absent.
     */
    public TextView getTextView(){
        bidang_tv  =  activity.findViewById(R.id.tv_bidang);
        return bidang_tv;
    }
    public TextView getKode_bidangText(){
        kodeBidang_tv  =  activity.findViewById(R.id.tv_kodebidang);
        return kodeBidang_tv;
    }

    /**
     * entry_nilai and pilih_kampus call this on every tab switch, so the lookups, the Session read
     * and the listener setup all repeat. setOnClickListener replaces the old listener rather than
     * adding a second one.
     */
    public void initView(){
        btn_nilai         = activity.findViewById(R.id.btn_nilai);
        btn_pilih_kampus  = activity.findViewById(R.id.btn_pilih_kampus);
        btn_simpan_nilai  = activity.findViewById(R.id.btn_simpan_nilai);
        btn_simpan_kampus = activity.findViewById(R.id.btn_simpan_kampus);
        univ1             = activity.findViewById(R.id.at_univ);
        univ2             = activity.findViewById(R.id.at_univ_dua);
        prodi_satu        = activity.findViewById(R.id.at_prodi);
        prodi_dua         = activity.findViewById(R.id.at_prodi_dua);
        session            = new Session(activity);
        encrDencrHandler   = new EncrDencrHandler();
        token_type         = session.token_type();
        access_token       = session.access_token();
        // The token type and access token are joined by a single space. getShow sends this value
        // with its request.
        auth               = token_type + " " + access_token;

        btn_nilai.setOnClickListener(this);
        btn_pilih_kampus.setOnClickListener(this);
        btn_simpan_nilai.setOnClickListener(this);
        btn_simpan_kampus.setOnClickListener(this);


    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_nilai :
                entry_nilai();
                break;
            case R.id.btn_pilih_kampus :
                pilih_kampus();
                break;
            case R.id.btn_simpan_nilai :
                // Each tap creates a new handler, so nothing carries over on this side between
                // saves.
                new NilaiEntryHandler(activity).checkBidang();
                break;
            case R.id.btn_simpan_kampus :
                new DdlUniversitas(activity).createShipmentProdi();
                break;
            default:
                break;
        }
    }

    /**
     * Looks the score layout up by id on every call.
     */
    public LinearLayout main_nilai (){
        main_nilai  = activity.findViewById(R.id.linearLayout9);
        return main_nilai;
    }
    public LinearLayout main_pilihkampus(){
        pilih_kampus  = activity.findViewById(R.id.layout_pilihkampus);
        return pilih_kampus;
    }


    /**
     * Shows page 0. Example: tapping btn_nilai shows this page, sets kode to "1" and gives
     * btn_nilai the left-selected background with white text.
     */
    public void entry_nilai(){
        viewFlipper = activity.findViewById(R.id.vf);
        viewFlipper.setDisplayedChild(0);
        kode = "1";
        initView();
        // This is true only from API 23 up, since M is later than JELLY_BEAN. Below that, the else
        // branch sets the same drawables by resource id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            btn_nilai.setBackground(activity.getResources().getDrawable(R.drawable.button_left_selected));
            btn_pilih_kampus.setBackground(activity.getResources().getDrawable(R.drawable.button_right_unselected));
        }else{
            btn_nilai.setBackgroundResource(R.drawable.button_left_selected);
            btn_pilih_kampus.setBackgroundResource(R.drawable.button_right_unselected);
        }
        // Context.getColor(int) exists only from API 23, so older devices get fixed white and
        // magenta instead of the resource colors.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            btn_nilai.setTextColor(activity.getColor(R.color.colorWhite));
            btn_pilih_kampus.setTextColor(activity.getColor(R.color.colorbackground));
        }else{
            btn_nilai.setTextColor(Color.WHITE);
            btn_pilih_kampus.setTextColor(Color.MAGENTA);
        }

    }
    /**
     * Shows page 1 and sets kode to "2". It swaps which tab drawable is selected, then starts
     * loading the university list.
     */
    public void pilih_kampus(){
        viewFlipper = activity.findViewById(R.id.vf);
        viewFlipper.setDisplayedChild(1);
        kode = "2";
        initView();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            btn_nilai.setBackground(activity.getResources().getDrawable(R.drawable.button_left_unselected));
            btn_pilih_kampus.setBackground(activity.getResources().getDrawable(R.drawable.button_right_selected));
        }else{
            btn_nilai.setBackgroundResource(R.drawable.button_left_unselected);
            btn_pilih_kampus.setBackgroundResource(R.drawable.button_right_selected);
        }
        // Here the selected tab's text is colorPrimary from API 23 up, but white on older devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            btn_nilai.setTextColor(activity.getColor(R.color.colorbackground));
            btn_pilih_kampus.setTextColor(activity.getColor(R.color.colorPrimary));
        }else{
            btn_nilai.setTextColor(Color.MAGENTA);
            btn_pilih_kampus.setTextColor(Color.WHITE);
        }
        // A new PilihKampusHandler is made each time this tab opens, so the universities are
        // requested again on every switch.
        new PilihKampusHandler(activity).getUniversitas();
    }
    /**
     * Posts auth and shipment to the study-program endpoint. On a successful decrypted reply, it
     * shows pt1, pt2, prodi1 and prodi2 as hints in the four fields and leaves any typed text as
     * it is.
     */
    private void getShow() {
        Connection.getClient()
                .create(ServiceApi.class)
                .showPtProdi(auth,shipment)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try{
                            ResponseModel model = response.body();
                            if(response.isSuccessful()){
                                String stream = model.getStream();

                                String result = encrDencrHandler.getDecrypt(stream);
                                JSONObject jsonObjectResult = new JSONObject(result);

                                Boolean success  = jsonObjectResult.getBoolean("success");
                                String messageString  = jsonObjectResult.getString("message");
                                if(success) {
                                    // The local univ1 and univ2 strings hide the fields of the
                                    // same names, so the fields are reached through
                                    // NilaiEntryView.this below.
                                    String univ1 =  jsonObjectResult.getJSONObject("data").getString("pt1");
                                    String univ2 = jsonObjectResult.getJSONObject("data").getString("pt2");
                                    String prodi1 = jsonObjectResult.getJSONObject("data").getString("prodi1");
                                    String prodi2 = jsonObjectResult.getJSONObject("data").getString("prodi2");
                                    NilaiEntryView.this.univ1.setHint(univ1);
                                    NilaiEntryView.this.univ2.setHint(univ2);
                                    prodi_satu.setHint(prodi1);
                                    prodi_dua.setHint(prodi2);



                                }
                            }
                        }catch (Exception e){
                            // Errors are only printed. onFailure does nothing, and a reply with
                            // success false changes nothing on screen.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {

                    }
                });
    }


}
