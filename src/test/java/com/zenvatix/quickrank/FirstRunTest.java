/*
 * Drives the first-run screens against a new backend for each test: welcome with its slides,
 * registration, verification by the notified code, login and password reset. UserFlows helpers
 * fill forms and wait for alerts or started activities, and BackendRule.waitFor spins the main
 * looper so asynchronous replies land. Because every test gets a new backend, participant numbers
 * may repeat across tests.
 */
package com.zenvatix.quickrank;

import static com.zenvatix.quickrank.BackendRule.waitFor;
import static com.zenvatix.quickrank.UserFlows.fillRegister;
import static com.zenvatix.quickrank.UserFlows.register;
import static com.zenvatix.quickrank.UserFlows.type;
import static com.zenvatix.quickrank.UserFlows.verify;
import static com.zenvatix.quickrank.UserFlows.waitForAlert;
import static com.zenvatix.quickrank.UserFlows.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Firstrun.LoginActivity;
import com.zenvatix.quickrank.Firstrun.RegisterActivity;
import com.zenvatix.quickrank.Firstrun.VerifikasiActivity;
import com.zenvatix.quickrank.Firstrun.WelcomeActivity;
import com.zenvatix.quickrank.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The rule starts a backend before each test, points Connection at its port and stops it
     * afterwards.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Resolves the launcher from the package manager, so the test follows whichever activity the
     * manifest marks as launcher.
     */
    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvatix.quickrank");
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup().get();
    }

    /**
     * Reads the first posted notification; NotifycationManager reuses one id, so after a resend
     * this holds the newest code.
     */
    private static String notifiedText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * Types the number and password and clicks without waiting; callers then wait for an alert or
     * a started activity.
     */
    private static Activity login(String nopeserta, String password) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.editTextEmail, nopeserta);
        type(activity, R.id.editTextPassword, password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    @Test
    public void welcomeShowsTitleSlidesAndHelpThenLaterLaunchesGoToLogin() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals("QuickRank UTBK", ((TextView) welcome.findViewById(R.id.tv_label_quick_rank)).getText().toString());

        final ViewPager slides = (ViewPager) welcome.findViewById(R.id.view_pager);
        // The slides arrive asynchronously, so the adapter is awaited before its count is checked.
        waitFor(() -> slides.getAdapter() != null);
        assertEquals(3, slides.getAdapter().getCount());

        welcome.findViewById(R.id.btn_reg).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // starts.
        assertEquals(RegisterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        welcome.findViewById(R.id.btn_help).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // The help button opens an alert and starts nothing.
        assertTrue(shadowOf(help).getMessage().toString().endsWith("Aplikasi QuickRank UTBK versi 1.0"));

        welcome.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Nothing further was started, and the login click finished the welcome screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());

        // A second launch finds the first-run flag off and goes straight to login, finishing
        // itself.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerSendsTheCascadePicksAndOpensVerificationWithTheNotifiedCode() throws Exception {
        // register returns the intent that started VerifikasiActivity, with the code and account
        // details as extras.
        Intent verifikasi = register("4190001", "ani@example.com", "rahasia1");
        String code = verifikasi.getStringExtra("code");
        assertTrue(code.matches("\\d{6}"));
        assertEquals("4190001", verifikasi.getStringExtra("nopeserta"));
        assertEquals("ani@example.com", verifikasi.getStringExtra("email"));
        assertEquals("rahasia1", verifikasi.getStringExtra("password"));
        // The notification text is exactly the code carried in the intent.
        assertEquals(code, notifiedText());
        waitForAlert("Registrasi berhasil, masukkan kode aktivasi yang dikirim");
    }

    @Test
    public void registerRefusalsShowTheBackendsMessageAndOtherSchoolIsAccepted() throws Exception {
        // The confirmation differs from the password and no school is picked, passed as null.
        Activity activity = fillRegister("4190002", "budi@example.com", "rahasia1", "rahasia2",
                "DKI Jakarta", "Jakarta Selatan", null);
        activity.findViewById(R.id.buttonRegistrasi).performClick();
        waitForAlert("Konfirmasi password tidak sama");

        // A number the backend does not know is refused with the backend's own message.
        type(activity, R.id.et_nopeserta, "9999999");
        activity.findViewById(R.id.buttonRegistrasi).performClick();
        waitForAlert("Nomor peserta tidak terdaftar sebagai peserta UTBK");

        type(activity, R.id.et_nopeserta, "4190002");
        type(activity, R.id.et_password_confirm, "rahasia1");
        ((CheckBox) activity.findViewById(R.id.cb_lain)).setChecked(true);
        activity.findViewById(R.id.buttonRegistrasi).performClick();
        waitForStart(activity, VerifikasiActivity.class);
    }

    @Test
    public void verifyAdvancesFieldsResendsTheCodeRefusesAWrongOneThenLogsIn() throws Exception {
        Intent verifikasi = register("4190003", "citra@example.com", "rahasia1");
        String code = verifikasi.getStringExtra("code");

        Activity screen = Robolectric.buildActivity(VerifikasiActivity.class, verifikasi).setup().get();
        // Typing one digit moves focus on to the next code field.
        type(screen, R.id.editTextCode1, "1");
        assertTrue(screen.findViewById(R.id.editTextCode2).isFocused());
        // Resending posts the same code again.
        screen.findViewById(R.id.textViewKirimUlang).performClick();
        assertEquals(code, notifiedText());

        // Picks a code sure to differ from the real one: 111111 when the real one is 000000, else
        // 000000.
        verify(verifikasi, code.equals("000000") ? "111111" : "000000");
        waitForAlert("Kode aktivasi salah");

        // The right code opens MainActivity, after which the session holds status "2" and a Bearer
        // token type.
        waitForStart(verify(verifikasi, code), MainActivity.class);
        Session session = new Session(screen);
        assertEquals("2", session.sts_user());
        assertEquals("Bearer", session.token_type());
    }

    @Test
    public void loginOpensMainOrVerificationAndRefusesAWrongPassword() throws Exception {
        // The participant is registered but never verified here.
        Intent verifikasi = register("4290001", "dewi@example.com", "rahasia1");

        login("4290001", "salah");
        waitForAlert("Username Password Salah");

        // A correct password for an unverified account opens verification, carrying the number.
        Intent unverified = waitForStart(login("4290001", "rahasia1"), VerifikasiActivity.class);
        assertEquals("4290001", unverified.getStringExtra("nopeserta"));
        waitForStart(verify(unverified, verifikasi.getStringExtra("code")), MainActivity.class);

        // Built without setup, so onCreate never runs and cannot redirect; its context only serves
        // to clear the stored session.
        new Session(Robolectric.buildActivity(LoginActivity.class).get()).clearSession();
        Activity login = login("4290001", "rahasia1");
        waitForStart(login, MainActivity.class);
        assertTrue(new Session(login).checkSession());
        // The session keeps no password after login.
        assertEquals("", new Session(login).password());

        // With a stored session, LoginActivity forwards to MainActivity and finishes.
        Activity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(next.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPasswordSendsTheTypedEmailAndShowsTheAnswer() throws Exception {
        register("4190004", "eka@example.com", "rahasia1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row pairs a typed email with the message expected back, one for a known address and
        // one for an unknown one.
        String[][] cases = {{"eka@example.com", "Tautan reset password telah dikirim ke eka@example.com"},
                {"tidakada@example.com", "Email tidak terdaftar"}};
        for (String[] sent : cases) {
            // The dialog is reopened each round and its newest instance fetched.
            login.findViewById(R.id.tv_reset_password).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.tv_email_reset)).setText(sent[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitForAlert(sent[1]);
        }
    }
}
