package com.syriria.zige;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Base of the tests: starts the stand-in server once per test JVM on a free port and points the
 * app's server setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The static field lives across test classes in one JVM, so the server starts only once
        // and is never stopped.
        if (server == null) {
            // Port 0 lets the OS pick a free port.
            server = new StandInServer(0);
            server.start();
            // Must be set before any activity or helper builds a request URL.
            System.setProperty("littlezebra.server", "http://127.0.0.1:" + server.getPort());
        }
    }

    /** A started server answering every request with this JSON (answers the stand-in never gives). */
    protected static HttpServer answering(String json) throws IOException {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Also bound to a free port. The caller owns the returned started server and stops it.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                // The exact length is declared, so the whole body must be written before close.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        other.start();
        return other;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 15 s limit. The check runs before the deadline test, so the condition always gets at
        // least one try.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs posted main-thread work, such as a response callback, before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Gives worker threads time to finish their requests.
            Thread.sleep(20);
        }
    }
}
