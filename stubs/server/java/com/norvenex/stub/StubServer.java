// Stand-in for the HR server: not part of the app. It answers the app's https calls on this machine.
package com.norvenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in HR server. An https server on 127.0.0.1:443 with stubs/server.p12 whose certificate
 * names every host the app calls; the JVM maps those hosts here through -Djdk.net.hosts.file.
 * Each area of the server (accounts, menus, leave, ...) is its own StubApi subclass and adds its
 * routes in start(); a request is matched on method, host and path.
 * <p>
 * Tests: {@code StubServer server = StubServer.start();} ... {@code server.stop();}. The data is
 * read fresh from stubs/data.json at every start. The stubs directory is taken relative to the
 * working directory (the project root under Maven), or from -Dstub.dir.
 */
public class StubServer {

    /** The loopback address to bind; -Dstub.address changes it (with a hosts file to match). */
    public static final String HOST = System.getProperty("stub.address", "127.0.0.1");
    public static final int PORT = 443;
    private static final String KEYSTORE_PASSWORD = "changeit";

    /**
     * One endpoint's work: read the request from the call and answer through it.
     */
    public interface Handler {
        void handle(StubCall call) throws Exception;
    }

    private static class Route {
        final String method;
        final List<String> hosts = new ArrayList<>();
        final String[] pattern;
        final Handler handler;

        Route(String method, String hosts, String path, Handler handler) {
            this.method = method.toUpperCase(Locale.US);
            for (String host : hosts.split(",")) {
                this.hosts.add(host.trim().toLowerCase(Locale.US));
            }
            this.pattern = StubCall.segments(path);
            this.handler = handler;
        }
    }

    private final HttpsServer server;
    private final StubData data;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(HttpsServer server, StubData data) {
        this.server = server;
        this.data = data;
    }

    public static File stubsDir() {
        return new File(System.getProperty("stub.dir", "stubs"));
    }

    /**
     * Binds 127.0.0.1:443, loads stubs/data.json and registers every area.
     */
    public static StubServer start() throws Exception {
        File dir = stubsDir();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));

        StubServer stub = new StubServer(https, StubData.load(new File(dir, "data.json")));

        // One line per area.
        stub.area(new AccountApi());
        stub.area(new MenuApi());
        stub.area(new HomeApi());
        stub.area(new ClaimsApi());
        stub.area(new LeaveApi());
        stub.area(new AttendanceApi());
        stub.area(new TimeApi());

        https.createContext("/", stub::dispatch);
        // No executor: requests are served one at a time on the server's own thread, so the
        // areas never see two requests changing the data at once.
        https.start();
        return stub;
    }

    /**
     * Stops at once, so the next test class can start a fresh server on the same port.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * The in-memory data, for a test that wants to look at or change what the server holds.
     */
    public StubData data() {
        return data;
    }

    private void area(StubApi api) {
        api.data = data;
        api.routes(this);
    }

    /**
     * Adds a route. hosts is one host or several separated by commas; path is matched segment by
     * segment, "{name}" takes any one segment (read with StubCall.param) and a last segment "*"
     * takes the rest of the path.
     */
    public StubServer on(String method, String hosts, String path, Handler handler) {
        routes.add(new Route(method, hosts, path, handler));
        return this;
    }

    private void dispatch(HttpExchange exchange) {
        StubCall call = null;
        try {
            call = new StubCall(exchange);
            Route route = null;
            for (Route candidate : routes) {
                if (candidate.method.equals(call.method) && candidate.hosts.contains(call.host)
                        && call.match(candidate.pattern)) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                System.err.println("stub: no route for " + call.method + " https://" + call.host
                        + exchange.getRequestURI());
                call.answer(404, StubCall.failureBody("No such service"));
                return;
            }
            if (Boolean.getBoolean("stub.log")) {
                System.out.println("stub: " + call.method + " https://" + call.host + exchange.getRequestURI());
            }
            synchronized (data) {
                try {
                    route.handler.handle(call);
                } catch (StubCall.Refusal refusal) {
                    call.answer(200, refusal.answer);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (call != null && !call.answered()) {
                try {
                    call.answer(500, StubCall.failureBody("Something went wrong please try again."));
                } catch (Exception ignored) {
                }
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Start command for the README: runs the server until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        StubServer stub = start();
        System.out.println("Stand-in HR server on https://" + HOST + ":" + PORT + " (data from "
                + new File(stubsDir(), "data.json").getPath() + ")");
        synchronized (stub) {
            stub.wait();
        }
    }
}
