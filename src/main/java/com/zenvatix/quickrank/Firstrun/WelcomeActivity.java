/*
 * Chooses on launch between the login screen and the welcome screen by the first-launch flag. On
 * the welcome path WelcomeView wires the screen, then a request fetches intro slides; the
 * encrypted reply is decrypted and parsed, and when its success field is true its data array
 * becomes the pager's adapter. Any other outcome leaves the pager without an adapter.
 */
package com.zenvatix.quickrank.Firstrun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Util.WelcomePrefManager;
import com.zenvatix.quickrank.Handler.EncrDencrHandler;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.Model.SlideModel;
import com.zenvatix.quickrank.R;
import com.zenvatix.quickrank.adapter.IntroAdapter;
import com.zenvatix.quickrank.view.WelcomeView;

import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: the welcome screen with its intro slides on the first launch, the login screen
 * after that.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag off, login is started and this activity finishes before any layout is set,
        // so back does not return here.
        if (!new WelcomePrefManager(this).isFirstTimeLaunch()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning keeps a finishing activity from inflating the welcome layout.
            return;
        }
        setContentView(R.layout.activity_welcome);
        new WelcomeView(this).initWelcome();
        getSlides();
    }

    private void getSlides() {
        // The call runs asynchronously; Connection's callback executor posts replies to the main
        // thread, which is why onResponse may touch views.
        Connection.getClient().create(ServiceApi.class).getImage("YOUR_API_KEY", null).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                try {
                    if (response.isSuccessful()) {
                        // A non-2xx reply is ignored, and a decrypt or parse failure lands in the
                        // catch.
                        JSONObject jsonObject = new JSONObject(new EncrDencrHandler().getDecrypt(response.body().getStream()));
                        if (jsonObject.getBoolean("success")) {
                            // Gson fills each SlideModel by field name from the data items.
                            ArrayList<SlideModel> slides = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                                    new TypeToken<ArrayList<SlideModel>>(){}.getType());
                            ViewPager viewPager = findViewById(R.id.view_pager);
                            viewPager.setAdapter(new IntroAdapter(WelcomeActivity.this, slides));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
