package com.renlelia.miwu;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stub server over a copy of its data files (so a test can take one away), and a wait that lets the
 * main looper and the request threads run.
 */
public final class AppServer {
    public static File data;
    public static StubServer server;

    public static void start() throws Exception {
        if (server != null) {
            return;
        }
        data = Files.createTempDirectory("stubdata").toFile();
        for (File f : new File("stubs/stubserver/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("miwu.server.data", data.getPath());
        server = StubServer.start(0);
    }

    /** Runs the main looper (and lets background requests finish) until the condition holds or 20 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }
}
