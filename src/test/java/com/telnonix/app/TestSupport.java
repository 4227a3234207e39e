package com.telnonix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telnonix.app.common.Constants;

import java.net.URI;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Starts the backend stand-in once, on the port that telnonix.base_url names; waits for the app's threads. */
public final class TestSupport {
    private static Backend backend;
    private static long phones = 13800000000L;

    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start(URI.create(Constants.BaseUrl).getPort());
        }
        return backend;
    }

    /** A phone number no other test has used. */
    public static synchronized String newPhone() {
        return String.valueOf(++phones);
    }

    /** Runs the main looper until the condition holds (the app's network threads post back to it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
