/*
 * Starts the app's launcher activity under Robolectric, lets the main looper run for a set time,
 * then prints the activity's class and title and each visible non-empty text in its view tree. It
 * starts no backend of its own and talks to whatever quickrank.base_url names.
 */
package com.zenvatix.quickrank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, and no more: starts the app's launcher activity under Robolectric against the
 * backend at quickrank.base_url, runs the main looper for quickrank.run.seconds and prints what
 * the screen shows. Run with: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvatix.quickrank");
        // The class comes from the launcher intent's component, so it follows the manifest; setup
        // drives create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        // quickrank.run.seconds defaults to 3, putting the end 3000 ms away; each 10 ms sleep
        // gives network threads time and idle runs whatever they posted.
        for (long end = System.currentTimeMillis() + 1000 * Long.getLong("quickrank.run.seconds", 3); System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so blank fields print no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
