package com.zenvatix.quickrank.Config.Networking;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the backend. Its address is the setting quickrank.base_url (a system
 * property), http://localhost:8000/ by default. Replies are handed to the main thread.
 */
public class Connection {
    public static final String BASE_URL_SETTING = "quickrank.base_url";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty(BASE_URL_SETTING, "http://localhost:8000/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            mainThread.post(runnable);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
