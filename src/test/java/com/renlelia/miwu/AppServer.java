/*
 * Starts one stub server over a temporary copy of its data directory and publishes that copy's
 * path through a system property. Later calls to start reuse the same server. It also tracks the
 * activities built through it so that a test's teardown can destroy them. start must run before
 * anything reads data or server. build and closeActivities bracket each test, and await drives the
 * main looper while the server's request threads answer.
 */
package com.renlelia.miwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stub server over a copy of its data files (so a test can take one away), and a wait that lets the
 * main looper and the request threads run.
 */
public final class AppServer {
    /**
     * Temporary copy of stubs/stubserver/data, so a test may delete or change files here and the
     * checked-in files stay as they are.
     */
    public static File data;
    /**
     * Null until start runs, and its being non-null is what makes later start calls return early.
     */
    public static StubServer server;
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    public static void start() throws Exception {
        if (server != null) {
            return;
        }
        data = Files.createTempDirectory("stubdata").toFile();
        // The path is resolved against the working directory, and only its top-level entries are
        // copied.
        for (File f : new File("stubs/stubserver/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("miwu.server.data", data.getPath());
        // Port 0, so callers never assume an address and always build URLs from
        // server.getBaseUrl().
        server = StubServer.start(0);
    }

    /** Runs the main looper (and lets background requests finish) until the condition holds or 20 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before each pass, so one already true returns at once without
        // idling. Each pass gives the request threads 20 ms of real time, then advances the looper
        // clock 100 ms so posted and delayed callbacks run. The deadline is wall-clock, not looper
        // time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }

    /** Robolectric.buildActivity, remembered so that closeActivities can end it after the test. */
    public static <T extends Activity> ActivityController<T> build(Class<T> cls) {
        return build(cls, null);
    }

    public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // Recorded before the caller runs setup, so the controller is tracked even if a later
        // lifecycle step throws.
        activities.add(c);
        return c;
    }

    /** Destroys what the test started, so that no activity of it answers a later test's bus events. */
    public static void closeActivities() {
        for (ActivityController<?> c : activities) {
            if (!c.get().isDestroyed()) {
                try {
                    // Pause and stop are tried together; if either throws, the activity is still
                    // destroyed.
                    c.pause().stop();
                } catch (RuntimeException ignored) {
                    // already paused or stopped by the test
                }
                c.destroy();
            }
        }
        // The list is static, so it is emptied for the next test.
        activities.clear();
    }
}
