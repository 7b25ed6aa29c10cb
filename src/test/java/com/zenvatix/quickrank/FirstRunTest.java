package com.zenvatix.quickrank;

import static com.zenvatix.quickrank.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenvatix.quickrank.Firstrun.LoginActivity;
import com.zenvatix.quickrank.Firstrun.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvatix.quickrank");
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup().get();
    }

    @Test
    public void welcomeShowsTitleSlidesAndHelpThenLaterLaunchesGoToLogin() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals("QuickRank UTBK", ((TextView) welcome.findViewById(R.id.tv_label_quick_rank)).getText().toString());

        final ViewPager slides = (ViewPager) welcome.findViewById(R.id.view_pager);
        waitFor(() -> slides.getAdapter() != null);
        assertEquals(3, slides.getAdapter().getCount());

        welcome.findViewById(R.id.btn_help).performClick();
        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(help).getMessage().toString().endsWith("Aplikasi QuickRank UTBK versi 1.0"));

        welcome.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
