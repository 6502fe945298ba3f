package com.pelvelin.catchdoll;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvelin.catchdoll.util.KLExtUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.DollServer;

/**
 * Starts the stand-in server (stubs/server) for a test or the start command and points the hosts
 * that the app names at it through the JVM's HTTP proxy settings.
 */
public class StandIn extends ExternalResource {
    public DollServer server;
    private final String dataFile;

    public StandIn(String dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    protected void before() throws IOException {
        // Each test is a new start of the app: the double-tap guard forgets the last test's taps.
        ReflectionHelpers.setStaticField(KLExtUtil.class, "mInstance", null);
        server = DollServer.start(new File(dataFile));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies come back from worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
