/*
 * Fetches an encrypted list from the server with the session token and hands its data.pt array to
 * a DdlUniversitas to fill its dropdowns. getUniversitas decrypts the reply and assigns that array
 * to both univArray and univ_duaArray. It then calls initSpinner and the two getDdl methods in
 * that order on the same instance.
 */
package com.zenvatix.quickrank.Handler;

import android.app.Activity;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Model.ResponseModel;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PilihKampusHandler {
    private Activity activity;

    private Session session;
    private EncrDencrHandler encrDencrHandler;
    private JSONObject jsonObject;

    public PilihKampusHandler(Activity activity) {
        this.activity = activity;
        encrDencrHandler = new EncrDencrHandler();
        jsonObject = new JSONObject();

        session = new Session(activity);
    }


    /**
     * The request is asynchronous, and the dropdowns are filled only in onResponse; a failed
     * request or a reply with a non-2xx status leaves them untouched.
     */
    public void getUniversitas(){

        ServiceApi serviceApi = Connection.getClient().create(ServiceApi.class);
        serviceApi.ShowProdi(session.token_type()+" "+session.access_token(), "").enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {

                // A null body, a missing data or pt key, or decrypted text that is not valid JSON
                // is caught below and only logged.
                try {
                    ResponseModel model = response.body();
                    if(response.isSuccessful()){

                        String plainText  = encrDencrHandler.getDecrypt(model.getStream());

                        jsonObject = new JSONObject(plainText);

                        DdlUniversitas ddlUniversitas = new DdlUniversitas(activity);

                        // Both dropdown arrays are set from the same pt array before initSpinner
                        // runs, so both receive the same entries.
                        ddlUniversitas.univArray = jsonObject.getJSONObject("data").getJSONArray("pt");
                        ddlUniversitas.univ_duaArray = jsonObject.getJSONObject("data").getJSONArray("pt");

                        ddlUniversitas.initSpinner();
                        ddlUniversitas. getDdlUniversitas();
                        ddlUniversitas.getDdlUniversitas_dua();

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
}
