/*
 * Exercises the logged-in screens against a new backend for each test: score entry shaped by field
 * of study, campus choice, weights, profile, ranking and logout. Each test signs up through
 * UserFlows.signUp to land on MainActivity, drives its menu with Robolectric and waits for
 * asynchronous replies by spinning the main looper. expireSession overwrites the stored token so
 * that requests after it are refused, and waitForAnswer reads the alert once no progress dialog is
 * left showing.
 */
package com.zenvatix.quickrank;

import static com.zenvatix.quickrank.BackendRule.waitFor;
import static com.zenvatix.quickrank.UserFlows.pick;
import static com.zenvatix.quickrank.UserFlows.signUp;
import static com.zenvatix.quickrank.UserFlows.type;
import static com.zenvatix.quickrank.UserFlows.waitForAlert;
import static com.zenvatix.quickrank.UserFlows.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvatix.quickrank.Config.Networking.Connection;
import com.zenvatix.quickrank.Config.Session;
import com.zenvatix.quickrank.Firstrun.WelcomeActivity;
import com.zenvatix.quickrank.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Field ids in form order; saveScores types values[i] into SCORES[i], so at most nine values
     * fit and fewer leave the later fields untouched.
     */
    private static final int[] SCORES = {R.id.et_nilai_satu, R.id.et_nilai_dua, R.id.et_nilai_tiga, R.id.et_nilai_empat,
            R.id.et_nilai_lima, R.id.et_nilai_enam, R.id.et_nilai_tujuh, R.id.et_nilai_delapan, R.id.et_nilai_sembilan};

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AutoCompleteTextView field(Activity activity, int id) {
        return (AutoCompleteTextView) activity.findViewById(id);
    }

    /**
     * The null check matters because a screen swap can leave the id absent while the wait spins.
     */
    private static void waitForText(final Activity activity, final int id, final String expected) throws InterruptedException {
        waitFor(() -> activity.findViewById(id) != null && expected.equals(text(activity, id)));
    }

    /** Waits for the score form, then types one value into each of its fields and saves. */
    private static void saveScores(Activity main, String firstLabel, String... values) throws InterruptedException {
        // Waiting for the first label ensures the form was built from the backend's reply before
        // typing starts.
        waitForText(main, R.id.tv_nilai_satu, firstLabel);
        for (int i = 0; i < values.length; i++) {
            type(main, SCORES[i], values[i]);
        }
        main.findViewById(R.id.btn_simpan_nilai).performClick();
        waitForAlert("Nilai berhasil disimpan");
    }

    private static void chooseCampus(Activity main, String pt1, String prodi1, String pt2, String prodi2) throws InterruptedException {
        // The chooser is opened first so the four fields exist; each university is picked before
        // its program.
        main.findViewById(R.id.btn_pilih_kampus).performClick();
        pick(field(main, R.id.at_univ), pt1);
        pick(field(main, R.id.at_prodi), prodi1);
        pick(field(main, R.id.at_univ_dua), pt2);
        pick(field(main, R.id.at_prodi_dua), prodi2);
        main.findViewById(R.id.btn_simpan_kampus).performClick();
        waitForAlert("Pilihan program studi berhasil disimpan");
    }

    /** The server no longer knows the session's token, as after it expired. */
    private static void expireSession(Activity main) {
        // Mode 0 is MODE_PRIVATE; writing into the session's own file makes the next request carry
        // a token the backend does not know.
        main.getSharedPreferences(Session.my_shared_preferences, 0).edit().putString("access_token", "kedaluwarsa").commit();
    }

    /** Waits until no progress dialog is left showing and hands back the latest alert's message. */
    private static String waitForAnswer() throws InterruptedException {
        // A request may keep a progress dialog up; the answer is read only once every shown one is
        // closed.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // String.valueOf turns a missing message into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void logout(Activity main) throws InterruptedException {
        // Logout is awaited until WelcomeActivity is started.
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        waitForStart(main, WelcomeActivity.class);
    }

    @Test
    public void scoreFormTakesTheShapeOfEachFieldAndSavesIt() throws Exception {
        MainActivity saintek = signUp("4190001", "ani@example.com", "rahasia1");
        // This participant's field is Saintek, whose form hides the ninth row and takes eight
        // scores.
        waitForText(saintek, R.id.tv_bidang, "Saintek");
        assertEquals(View.GONE, saintek.findViewById(R.id.linearLayout9).getVisibility());
        assertEquals("Tes Kompetensi Akademik Saintek", text(saintek, R.id.separator_nilai_dua));
        assertEquals("Biologi", text(saintek, R.id.tv_nilai_delapan));
        saveScores(saintek, "Penalaran Umum", "500", "510", "520", "530", "540", "550", "560", "570");
        // A word in a score field is refused with the alert naming field A.
        type(saintek, R.id.et_nilai_satu, "lima");
        saintek.findViewById(R.id.btn_simpan_nilai).performClick();
        waitForAlert("Nilai A harus berupa angka positif");
        logout(saintek);

        MainActivity soshum = signUp("4290001", "budi@example.com", "rahasia1");
        // This participant's field is Soshum, which shows the ninth row.
        waitForText(soshum, R.id.tv_bidang, "Soshum");
        assertEquals(View.VISIBLE, soshum.findViewById(R.id.linearLayout9).getVisibility());
        assertEquals("Ekonomi", text(soshum, R.id.tv_nilai_sembilan));
        saveScores(soshum, "Penalaran Umum", "600", "610", "620", "630", "640", "650", "660", "670", "680");

        // A new MainActivity loads the saved scores back from the backend.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(reopened, R.id.et_nilai_sembilan, "680");
        assertEquals("640", text(reopened, R.id.et_nilai_lima));

        String baseUrl = System.getProperty(Connection.BASE_URL_SETTING);
        // Port 1 refuses connections; Connection rebuilds its client because the base URL changed,
        // so the save fails and the alert carries the connection error.
        System.setProperty(Connection.BASE_URL_SETTING, "http://localhost:1/");
        reopened.findViewById(R.id.btn_simpan_nilai).performClick();
        assertTrue(waitForAnswer().startsWith("Failed to connect"));
        // The old URL is put back for the rest of the test.
        System.setProperty(Connection.BASE_URL_SETTING, baseUrl);
    }

    @Test
    public void campusChoiceIsSavedAndShownAgain() throws Exception {
        MainActivity main = signUp("4190002", "citra@example.com", "rahasia1");
        chooseCampus(main, "Institut Teknologi Bandung", "Teknik Informatika", "Universitas Indonesia", "Ilmu Komputer");
        // After saving, the flipper shows its second child.
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.vf)).getDisplayedChild());

        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        reopened.findViewById(R.id.btn_pilih_kampus).performClick();
        final AutoCompleteTextView prodi = field(reopened, R.id.at_prodi);
        // The saved choices come back as hints, and the program code 002101 with them.
        waitFor(() -> "Teknik Informatika".equals(String.valueOf(prodi.getHint())));
        assertEquals("Universitas Indonesia", String.valueOf(field(reopened, R.id.at_univ_dua).getHint()));
        assertEquals("002101", text(reopened, R.id.tv_kode_prodi));

        pick(field(reopened, R.id.at_univ), "Institut Teknologi Bandung");
        pick(field(reopened, R.id.at_prodi), "Teknik Sipil");
        reopened.findViewById(R.id.btn_simpan_kampus).performClick();
        waitForAlert("Pilihan program studi berhasil disimpan");
        // The sleep and idle give the app time to show the code of the new choice: Teknik Sipil
        // reads 002102.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("002102", text(reopened, R.id.tv_kode_prodi));

        expireSession(reopened);
        reopened.findViewById(R.id.btn_simpan_kampus).performClick();
        // With the token replaced, the save is refused and the alert carries the backend's text.
        assertEquals("Unauthenticated.", waitForAnswer());
    }

    @Test
    public void weightsLoadAndSave() throws Exception {
        MainActivity main = signUp("4190003", "dewi@example.com", "rahasia1");
        shadowOf(main).clickMenuItem(R.id.menu_bobot);
        // The weights load with Biologi labelling the HL field at 2, and the M field hidden.
        waitForText(main, R.id.textViewHL, "Biologi");
        assertEquals("2", text(main, R.id.editTextHL));
        assertEquals(View.GONE, main.findViewById(R.id.editTextM).getVisibility());
        type(main, R.id.editTextA, "3");
        main.findViewById(R.id.buttonUpdateBobobt).performClick();
        waitForAlert("Bobot berhasil disimpan");

        shadowOf(main).clickMenuItem(R.id.menu_bobot);
        // Reopening the weights shows the saved 3.
        waitForText(main, R.id.editTextA, "3");
        shadowOf(main).clickMenuItem(R.id.menu_profil);
        // Choosing the profile resets the title to the app name.
        assertEquals("QuickRank", main.getTitle().toString());

        expireSession(main);
        shadowOf(main).clickMenuItem(R.id.menu_bobot);
        // The fragment's button exists only after its transaction runs, so it is awaited before
        // the click.
        waitFor(() -> main.findViewById(R.id.buttonUpdateBobobt) != null);
        main.findViewById(R.id.buttonUpdateBobobt).performClick();
        // On the weights screen a refusal shows as a toast, not an alert.
        waitFor(() -> "Unauthenticated.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileLoadsAndSavesNameAndAPickedRegion() throws Exception {
        MainActivity main = signUp("4190004", "eka@example.com", "rahasia1");
        shadowOf(main).clickMenuItem(R.id.menu_profil);
        // The profile shows the number, the stored field and the school.
        waitForText(main, R.id.tvNoPeserta, "4190004");
        assertEquals("Saintek", text(main, R.id.tvBidang));
        assertEquals("SMA Negeri 3 Bandung", text(main, R.id.at_sekolah));

        type(main, R.id.etNama, "Eka Putri");
        // Province, regency and school are picked in that order, from the widest to the narrowest.
        pick(field(main, R.id.at_provinsi), "DKI Jakarta");
        pick(field(main, R.id.at_kabupaten), "Jakarta Timur");
        pick(field(main, R.id.at_sekolah), "SMA Negeri 12 Jakarta");
        main.findViewById(R.id.buttonUpdate).performClick();
        waitForAlert("Profil berhasil diperbarui");

        shadowOf(main).clickMenuItem(R.id.menu_profil);
        // Reopening shows the new name, province and school.
        waitForText(main, R.id.at_sekolah, "SMA Negeri 12 Jakarta");
        assertEquals("Eka Putri", text(main, R.id.etNama));
        assertEquals("DKI Jakarta", text(main, R.id.at_provinsi));

        expireSession(main);
        shadowOf(main).clickMenuItem(R.id.menu_profil);
        // With the token replaced, loading the profile already ends in the refusal alert.
        assertEquals("Unauthenticated.", waitForAnswer());
    }

    @Test
    public void rankingListsApplicantsToTheSameProgramWithOnlyTheFirstNamed() throws Exception {
        MainActivity first = signUp("4190001", "ani@example.com", "rahasia1");
        // The first participant scores 700 in every field and the second 500; both choose Institut
        // Teknologi Bandung and Teknik Informatika first.
        saveScores(first, "Penalaran Umum", "700", "700", "700", "700", "700", "700", "700", "700");
        chooseCampus(first, "Institut Teknologi Bandung", "Teknik Informatika", "Universitas Indonesia", "Ilmu Komputer");
        logout(first);

        MainActivity second = signUp("4190002", "budi@example.com", "rahasia1");
        saveScores(second, "Penalaran Umum", "500", "500", "500", "500", "500", "500", "500", "500");
        chooseCampus(second, "Institut Teknologi Bandung", "Teknik Informatika", "Universitas Padjadjaran", "Farmasi");
        shadowOf(second).clickMenuItem(R.id.menu_ranking);

        final ListView list = (ListView) second.findViewById(R.id.lv_ranking);
        waitFor(() -> list.getAdapter() != null);
        // Both applicants to the shared first choice are listed, the higher score on top.
        assertEquals(2, list.getAdapter().getCount());
        View top = list.getAdapter().getView(0, null, list);
        View next = list.getAdapter().getView(1, null, list);
        assertEquals("Nama 4190001", ((TextView) top.findViewById(R.id.textViewNama)).getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.imageView).getVisibility());
        // Eight scores of 700 give rank 1 and "700.00".
        assertEquals("Ranking 1- Nilai 700.00", ((TextView) top.findViewById(R.id.tv_rankList)).getText().toString());
        // The second row's name shows masked as Na** and its image hidden, while the top row shows
        // the full name and the image.
        assertEquals("Na** 4190002", ((TextView) next.findViewById(R.id.textViewNama)).getText().toString());
        assertEquals(View.GONE, next.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToWelcome() throws Exception {
        MainActivity main = signUp("4290002", "fajar@example.com", "rahasia1");
        logout(main);
        // Logout finishes MainActivity and the session check fails afterwards.
        assertTrue(main.isFinishing());
        assertFalse(new Session(main).checkSession());
    }
}
