/*
 * Hosts every logged-in screen in one activity: each menu choice replaces the whole content view
 * and then wires the new layout through a view class, a fragment, a handler or a direct request.
 * The score screen shows on creation and again from its menu item. The ranking screen sends the
 * session's token, decrypts the reply and fills a list from its data.
 */
package com.zenvatix.quickrank.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Networking.ServiceApi;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Handler.EncrDencrHandler;
import com.zenvatix.quickrank.Handler.LogoutHandler;
import com.zenvatix.quickrank.Handler.NilaiEntryHandler;
import com.zenvatix.quickrank.Model.RankingModel;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.R;
import com.zenvatix.quickrank.adapter.RankingAdapter;
import com.zenvatix.quickrank.fragment.BobotFragment;
import com.zenvatix.quickrank.view.EditProfilView;
import com.zenvatix.quickrank.view.NilaiEntryView;

import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's screen: score entry and campus choice first, the others from the menu.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user lands on score entry before any menu is used.
        showNilai();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title is reset on every item, so one screen's title is not left on the next.
        setTitle(R.string.app_name);
        switch (item.getItemId()) {
            case R.id.menu_nilai:
                showNilai();
                return true;
            case R.id.menu_bobot:
                // Setting a new content view drops the previous screen's views, so each case sets
                // its layout before anything looks ids up in it.
                setContentView(R.layout.activity_main);
                // The fragment goes into the container of the layout just set; commit runs later
                // on the main looper, so its views appear after that.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new BobotFragment()).commit();
                return true;
            case R.id.menu_profil:
                setContentView(R.layout.activity_edit_profil);
                new EditProfilView(this).initEditProfile();
                return true;
            case R.id.menu_ranking:
                showRanking();
                return true;
            case R.id.menu_logout:
                // The whole logout is handed to LogoutHandler; MainScreenTest expects it to end on
                // WelcomeActivity.
                new LogoutHandler(this).getLogout();
                return true;
        }
        // Unknown ids go to the platform's default handling.
        return super.onOptionsItemSelected(item);
    }

    private void showNilai() {
        // The layout comes first because both NilaiEntryView and NilaiEntryHandler look up views
        // in it.
        setContentView(R.layout.activity_nilai);
        new NilaiEntryView(this).entry_nilai();
        new NilaiEntryHandler(this).getNilaiEdit();
    }

    private void showRanking() {
        setContentView(R.layout.activity_ranking);
        Session session = new Session(this);
        // The Authorization value joins type and token with one space, for example "Bearer abc".
        Connection.getClient().create(ServiceApi.class)
                .ranking(session.token_type() + " " + session.access_token(), null)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        try {
                            // Only a 2xx reply whose decrypted JSON has success true fills the
                            // list; otherwise the ranking layout stays empty.
                            if (response.isSuccessful()) {
                                JSONObject jsonObject = new JSONObject(new EncrDencrHandler().getDecrypt(response.body().getStream()));
                                if (jsonObject.getBoolean("success")) {
                                    ArrayList<RankingModel> rows = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                                            new TypeToken<ArrayList<RankingModel>>(){}.getType());
                                    ListView listView = findViewById(R.id.lv_ranking);
                                    listView.setAdapter(new RankingAdapter(MainActivity.this, rows));
                                }
                            }
                        } catch (Exception e) {
                            // Failures are only printed, so the screen shows no error.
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
