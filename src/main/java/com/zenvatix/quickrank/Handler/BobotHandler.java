/*
 * Calls the ShowBobot endpoint with the caller-set auth and shipmment values. It passes the
 * returned stream through encrDencrHandler.getDecrypt, parses the result as JSON, and when
 * "success" is true copies the first "bidang" entry and the first two "jenis" entries into public
 * fields. The call is asynchronous, so until the callback runs those fields still hold their
 * earlier values, which are null at first.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Secure.Decrypt;
import com.zenvatix.quickrank.Model.ResponseModel;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BobotHandler {
    Activity activity;
    EncrDencrHandler encrDencrHandler;
    Decrypt decrypt;
    JSONObject jsonObject;
    private JSONArray bidangArray,jenisArray ,formArray;
    /**
     * Set only by a successful response: kdbidang and bidangku come from bidang[0], kodejenis and
     * jenistest from jenis[0], and kodejenis2 and jenistest2 from jenis[1].
     */
    public String kdbidang,bidangku, jenistest,jenistest2,kodejenis,kodejenis2;
    public String auth;
    public String shipmment;

    public BobotHandler(Activity activity) {
        this.activity = activity;
        jsonObject = new JSONObject();
        encrDencrHandler = new EncrDencrHandler();
        decrypt = new Decrypt();
    }

    /**
     * auth and shipmment are read when the request is built, so both must be assigned before this
     * call.
     */
    public void getBobot(){
        Connection.getClient().create(ServiceApi.class).ShowBobot(auth, shipmment).enqueue(new Callback<ResponseModel>() {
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

                        if (status){

                            //ambil response json
                            bidangArray = new JSONArray();
                            // A missing "data", "bidang" or "jenis" key, or an empty bidang array,
                            // throws a JSONException, which the catch below prints.
                            bidangArray = jsonObject.getJSONObject("data").getJSONArray("bidang");
                            JSONObject jsonObject2 = bidangArray.getJSONObject(0);
                            kdbidang = jsonObject2.getString("kdbidang");
                            bidangku = jsonObject2.getString("bidang");

                            jenisArray = new JSONArray();
                            jenisArray = jsonObject.getJSONObject("data").getJSONArray("jenis");
                            JSONObject jsonObject1 = jenisArray.getJSONObject(0);
                            kodejenis = jsonObject1.getString("kdjenistest");
                            jenistest = jsonObject1.getString("jenistest");
                            // Needs at least two jenis entries. With only one, the exception is
                            // thrown after kodejenis and jenistest are set, so only the second
                            // pair keeps its old value.
                            JSONObject jsonObject3 = jenisArray.getJSONObject(1);
                            kodejenis2 = jsonObject3.getString("kdjenistest");
                            jenistest2 = jsonObject3.getString("jenistest");
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // A network failure is ignored and leaves every field as it was.
            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {

            }
        });
    }
}
