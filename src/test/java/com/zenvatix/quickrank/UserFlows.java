package com.zenvatix.quickrank;

import static com.zenvatix.quickrank.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvatix.quickrank.Firstrun.RegisterActivity;
import com.zenvatix.quickrank.Firstrun.VerifikasiActivity;
import com.zenvatix.quickrank.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What a user does on the first-run screens, step by step through the app's own activities.
 */
public class UserFlows {

    /** Picks an entry of a dropdown once the backend has filled it, as a tap on it would. */
    public static void pick(final AutoCompleteTextView field, String name) throws InterruptedException {
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        ListAdapter adapter = field.getAdapter();
        ListView list = new ListView(field.getContext());
        list.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(name)) {
                field.setText(name, false);
                field.getOnItemClickListener().onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for an alert showing the message. */
    public static void waitForAlert(final String message) throws InterruptedException {
        waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert.isShowing() && message.equals(String.valueOf(shadowOf(alert).getMessage()));
        });
    }

    /** Waits for the activity to start another one and hands back its intent. */
    public static Intent waitForStart(final Activity activity, Class<? extends Activity> expected) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The register screen filled in, with province, regency and school picked from the cascade. */
    public static Activity fillRegister(String nopeserta, String email, String password, String confirmation,
                                        String provinsi, String kabupaten, String sekolah) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_nama, "Nama " + nopeserta);
        type(activity, R.id.et_nopeserta, nopeserta);
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_password_confirm, confirmation);
        pick((AutoCompleteTextView) activity.findViewById(R.id.at_provinsi), provinsi);
        pick((AutoCompleteTextView) activity.findViewById(R.id.at_kabupaten), kabupaten);
        if (sekolah != null) {
            pick((AutoCompleteTextView) activity.findViewById(R.id.at_sekolah), sekolah);
        }
        return activity;
    }

    /** Registers and hands back the intent that opens the verification screen. */
    public static Intent register(String nopeserta, String email, String password) throws InterruptedException {
        Activity activity = fillRegister(nopeserta, email, password, password,
                "Jawa Barat", "Kota Bandung", "SMA Negeri 3 Bandung");
        activity.findViewById(R.id.buttonRegistrasi).performClick();
        return waitForStart(activity, VerifikasiActivity.class);
    }

    /** Types the code into the six fields and verifies; the app then logs in and opens the main screen. */
    public static Activity verify(Intent verifikasi, String code) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(VerifikasiActivity.class, verifikasi).setup().get();
        int[] fields = {R.id.editTextCode1, R.id.editTextCode2, R.id.editTextCode3,
                R.id.editTextCode4, R.id.editTextCode5, R.id.editTextCode6};
        for (int i = 0; i < 6; i++) {
            type(activity, fields[i], code.substring(i, i + 1));
        }
        activity.findViewById(R.id.buttonVerifikasi).performClick();
        return activity;
    }

    /** A registered, verified and logged-in user, the session saved; hands back the main screen. */
    public static MainActivity signUp(String nopeserta, String email, String password) throws InterruptedException {
        Intent verifikasi = register(nopeserta, email, password);
        waitForStart(verify(verifikasi, verifikasi.getStringExtra("code")), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
