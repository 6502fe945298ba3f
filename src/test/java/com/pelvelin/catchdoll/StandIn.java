package com.pelvelin.catchdoll;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvelin.catchdoll.util.KLExtUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.DollServer;

/**
 * Starts the stand-in server (stubs/server) for a test or the start command and points the hosts
 * that the app names at it through the JVM's HTTP and HTTPS proxy settings, trusting its certificate.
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
        // Both proxies point at local ports of the server. Plain http and https use separate
        // ports, which closePlainHttp and closeHttps change one at a time.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsProxyPort()));
        // HttpsURLConnection then accepts the server's certificate. This must follow start(),
        // because the context comes from the server.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tlsContext().getSocketFactory());
    }

    @Override
    protected void after() {
        // The proxy properties stay set and point at the stopped server until the next before()
        // changes them.
        server.stop();
    }

    /** From now on plain http reaches nothing: only the app's https requests get to the server. */
    public static void closePlainHttp() throws IOException {
        close("http.proxyPort");
    }

    /** From now on the app's https requests reach nothing, as without a network, until reopenHttps. */
    public static void closeHttps() throws IOException {
        close("https.proxyPort");
    }

    /**
     * Only https is restored; a plain http port closed earlier stays closed.
     */
    public void reopenHttps() {
        System.setProperty("https.proxyPort", String.valueOf(server.tlsProxyPort()));
    }

    /** Points a proxy port setting at a port that nothing listens on. */
    private static void close(String portSetting) throws IOException {
        // Port 0 gets a free port. The socket is closed as the block ends, so nothing listens
        // there afterwards.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(portSetting, String.valueOf(closed.getLocalPort()));
        }
    }

    /** From now on the server refuses every request with this code and message; null ends it. */
    public void refuse(int code, String msg) {
        server.answerWith(msg == null ? null : exchange -> {
            // The refusal goes out as HTTP 200 with the code in the JSON. For example, refuse(1,
            // "busy") sends {"code":1,"msg":"busy","data":""}.
            byte[] reply = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":\"\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    /** Runs the main looper until the condition holds: replies come back from worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 10 seconds. The condition is checked after each idle, so one that already
        // holds returns without sleeping.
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
                // The 20 ms pause gives worker threads time to post their replies before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
