/*
 * Test fixture that stands in for every remote HTTP host. It binds a loopback server and points
 * the JVM's HTTP proxy at it, so requests to any host are answered by path alone. Tests fill
 * bodies, wrap the server in try-with-resources or close it in @After, and use await to pump the
 * main looper while background work finishes.
 */
package com.daldato.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * A local HTTP server that Java's proxy setting sends every http request to: it answers each
 * path with the body a test gave it, else 404. Also the other apps and waits that tests share.
 */
public class LocalServer implements Closeable {
    public final HttpServer server;
    /**
     * Maps a path to its response body. It is a concurrent map because the server thread reads it
     * while the test thread may replace entries mid-test.
     */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body, so a missing path answers an empty 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Only plain http uses these properties, so https requests never reach this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until condition holds, for 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, which is 10 s. Each round drains the main looper so results
        // posted there get handled.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a condition met in the last round still counts.
        return condition.getAsBoolean();
    }

    /** Installs another app with an activity that answers filter. */
    public static void installApp(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
