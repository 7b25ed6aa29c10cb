package com.zenvatix.quickrank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvatix.quickrank.Config.Networking.Connection;

import org.junit.rules.ExternalResource;

import backend.Backend;

/**
 * Starts the backend replacement on a free port for each test and points the app at it.
 */
public class BackendRule extends ExternalResource {
    public interface Condition {
        boolean holds();
    }

    private Backend backend;

    @Override
    protected void before() throws Exception {
        backend = Backend.start(0);
        System.setProperty(Connection.BASE_URL_SETTING, "http://localhost:" + backend.port() + "/");
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }
}
