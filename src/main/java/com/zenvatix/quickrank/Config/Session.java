/*
 * Keeps the signed-in user's login and profile data in a private SharedPreferences file and
 * mirrors it in public fields. Callers set the fields and then call a save method, which writes
 * them in one synchronous commit. A check method reloads the fields from storage, while the
 * per-key getters read storage directly and ignore the fields. checkSession also finishes the
 * calling activity and opens MainActivity when the stored session flag is true.
 */
package com.zenvatix.quickrank.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenvatix.quickrank.Config.Util.Constant;
import com.zenvatix.quickrank.main.MainActivity;

public class Session {
    public static final String my_shared_preferences="my_shared_preferences";
    public static final String session_status="session_status";

    /**
     * Replaced by a fresh editor on each write, so edits are never batched across methods.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * Staging fields: save methods read them and check methods overwrite them, so a value not yet
     * loaded or set is still null.
     */
    public String username, password, sts_user, token_type, expires_in, access_token,
            refresh_token, email, telepon, code, kdprovinsi, kdkabupaten, kdsekolah, kdbidang,
            provinsi, kabupaten, tahun_lulus, asal_sekolah, bidang;

    /**
     * Boxed, so success must be set before saveSessionLogin or saveSessionProfil; putBoolean
     * unboxes it and a null throws NullPointerException.
     */
    public Boolean session, success;

    private Constant constant;
    private Activity activity;
    /**
     * The activity both opens the preferences file and is the one finished and redirected from in
     * checkSession.
     */
    public Session(Activity activity){
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences(my_shared_preferences, Context.MODE_PRIVATE);
        constant = new Constant();
    }

    /**
     * Stores under the literal key "password", whereas password() and checkSession read
     * constant.TAG_PASSWORD, so the two meet only if that tag holds the same text.
     */
    public void savePassword(){
        editor= sharedPreferences.edit();
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Loads the stored login values into the public fields with null for missing keys, then
     * redirects only when the session flag is true.
     */
    public boolean checkSession(){
        session=sharedPreferences.getBoolean(session_status, false);
        username = sharedPreferences.getString(constant.TAG_USERNAME, null);
        password = sharedPreferences.getString(constant.TAG_PASSWORD, null);
        sts_user = sharedPreferences.getString(constant.TAG_STS_USER, null);
        token_type = sharedPreferences.getString(constant.TAG_TOKEN_TYPE, null);
        expires_in = sharedPreferences.getString(constant.TAG_EXPIRES_IN, null);
        access_token = sharedPreferences.getString(constant.TAG_ACCES_TOKEN, null);
        refresh_token = sharedPreferences.getString(constant.TAG_REFRESH_TOKEN, null);
        email = sharedPreferences.getString(constant.TAG_EMAIL, null);
        if (session){
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra(constant.TAG_USERNAME, username);
            intent.putExtra(constant.TAG_PASSWORD, password);
            intent.putExtra(constant.TAG_STS_USER, sts_user);
            intent.putExtra(constant.TAG_TOKEN_TYPE, token_type);
            intent.putExtra(constant.TAG_ACCES_TOKEN, access_token);
            intent.putExtra(constant.TAG_EXPIRES_IN, expires_in);
            intent.putExtra(constant.TAG_REFRESH_TOKEN, refresh_token);
            intent.putExtra(constant.TAG_EMAIL, email);

            // Every login value travels as an Intent extra, so MainActivity receives them without
            // reading the preferences again.
            activity.finish();
            activity.startActivity(intent);
        }
        // The returned flag lets the caller know a redirect has already been started and that it
        // should not keep building its own screen.
        return session;

    }
    /**
     * Writes success into session_status, so a false value stores a session that checkSession will
     * not redirect for.
     */
    public void saveSessionLogin(){
        editor=sharedPreferences.edit();
        editor.putBoolean(session_status, success);
        editor.putString(constant.TAG_USERNAME, username);
        // Any password saved earlier under TAG_PASSWORD is dropped here, after which password()
        // returns an empty string.
        editor.remove(constant.TAG_PASSWORD);
        editor.putString(constant.TAG_STS_USER, sts_user);
        editor.putString(constant.TAG_TOKEN_TYPE, token_type);
        editor.putString(constant.TAG_EXPIRES_IN, expires_in);
        editor.putString(constant.TAG_ACCES_TOKEN, access_token);
        editor.putString(constant.TAG_REFRESH_TOKEN, refresh_token);
        editor.putString(constant.TAG_EMAIL, email);
        editor.commit();
    }

    /**
     * SharedPreferences applies clear() before the puts no matter their order, and putString with
     * null acts as a removal, so after commit the file holds only session_status set to false.
     */
    public void clearSession(){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(session_status, false);
        editor.putString(constant.TAG_USERNAME, null);
        editor.putString(constant.TAG_STS_USER, null);
        editor.putString(constant.TAG_TOKEN_TYPE, null);
        editor.putString(constant.TAG_ACCES_TOKEN, null);
        editor.putString(constant.TAG_REFRESH_TOKEN, null);
        editor.clear();
        editor.commit();
    }

    //memasukan nilai code
    public void code(){
        editor=sharedPreferences.edit();
        editor.putString(constant.TAG_CODE,code);
        editor.commit();
    }
    public void kdprovinsi(){
        editor=sharedPreferences.edit();
        editor.putString(constant.TAG_KD_PROVINSI,kdprovinsi);
        editor.commit();
    }
    public void kdkabupaten(){
        editor=sharedPreferences.edit();
        editor.putString(constant.TAG_KD_KABUPATEN,kdkabupaten);
        editor.commit();
    }
    public void kdsekolah(){
        editor=sharedPreferences.edit();
        editor.putString(constant.TAG_KD_SEKOLAH,kdsekolah);
        editor.commit();
    }
    public void kdbidang(){
        editor=sharedPreferences.edit();
        editor.putString(constant.TAG_KD_BIDANG,kdbidang);
        editor.commit();
    }

    /**
     * Same loading as checkSession but for profile keys, and it never redirects; the result is
     * only the stored session flag.
     */
    public boolean checkSessionProfil(){
        session=sharedPreferences.getBoolean(session_status, false);
        telepon = sharedPreferences.getString(constant.TAG_TELEPON, null);
        asal_sekolah = sharedPreferences.getString(constant.TAG_ASAL_SEKOLAH, null);
        tahun_lulus = sharedPreferences.getString(constant.TAG_TAHUN_LULUS, null);
        provinsi = sharedPreferences.getString(constant.TAG_PROVINSI, null);
        kabupaten = sharedPreferences.getString(constant.TAG_KABUPATEN, null);
        bidang = sharedPreferences.getString(constant.TAG_BIDANG, null);
        return session;

    }

    /**
     * Also rewrites session_status from success, so saving a profile with success false marks the
     * user as signed out.
     */
    public void saveSessionProfil(){
        editor=sharedPreferences.edit();
        editor.putBoolean(session_status, success);
        editor.putString(constant.TAG_TELEPON, telepon);
        editor.putString(constant.TAG_ASAL_SEKOLAH, asal_sekolah);
        editor.putString(constant.TAG_TAHUN_LULUS, tahun_lulus);
        editor.putString(constant.TAG_PROVINSI, provinsi);
        editor.putString(constant.TAG_KABUPATEN, kabupaten);
        editor.putString(constant.TAG_BIDANG, bidang);
        editor.commit();
    }

    /**
     * These getters default to an empty string, unlike the check methods, which leave missing
     * values as null.
     */
    public String username(){
        return sharedPreferences.getString(constant.TAG_USERNAME,"");
    }

    public String password(){
        return sharedPreferences.getString(constant.TAG_PASSWORD,"");
    }

    public String sts_user(){
        return sharedPreferences.getString(constant.TAG_STS_USER,"");
    }

    public String token_type(){
        return sharedPreferences.getString(constant.TAG_TOKEN_TYPE,"");
    }

    public String expires_in(){
        return sharedPreferences.getString(constant.TAG_EXPIRES_IN,"");
    }
    public String access_token(){
        return sharedPreferences.getString(constant.TAG_ACCES_TOKEN,"");
    }
    public String refresh_token(){
        return sharedPreferences.getString(constant.TAG_REFRESH_TOKEN,"");
    }

    public String email(){
        return sharedPreferences.getString(constant.TAG_EMAIL,"");
    }

    public String telepon(){
        return sharedPreferences.getString(constant.TAG_TELEPON,"");
    }

    /**
     * Pairs with code(): returns what it last committed, or an empty string if nothing was stored.
     */
    public String getCode(){
        return sharedPreferences.getString(constant.TAG_CODE,"");
    }

    public String getKdprovinsi(){
        return sharedPreferences.getString(constant.TAG_KD_PROVINSI,"");
    }

    public String getKdkabupaten(){
        return sharedPreferences.getString(constant.TAG_KD_KABUPATEN,"");
    }

    public String getKdsekolah(){
        return sharedPreferences.getString(constant.TAG_KD_SEKOLAH,"");
    }

    public String getKdbidang(){
        return sharedPreferences.getString(constant.TAG_KD_BIDANG,"");
    }

}
