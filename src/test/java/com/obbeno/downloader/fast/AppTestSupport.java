/*
 * A shared Robolectric harness. The static block builds one TLS context before any test runs, and
 * start launches the activity. The idle helpers drain the main looper so posted work and
 * background results arrive before assertions. serve lazily starts a plain and a TLS server on
 * loopback ports 80 and 443, and both answer from one page map. stopServing takes them down until
 * the next serve. browse and clickMenuItem imitate what a user does.
 */
package com.obbeno.downloader.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs the app as a device would: starts the launcher activity that the manifest declares, plays
 * the web engine's part for pages the user opens, and serves the source sites' pages from this
 * machine (src/test/hosts points their host names at 127.0.0.1), over https with a certificate
 * made for the test that the app's HTTP client trusts.
 */
abstract class AppTestSupport {
    private static final Map<String, String> PAGES = new ConcurrentHashMap<>();
    private static final SSLContext TLS;
    /**
     * The two servers start and stop together; a null server is what marks both as down.
     */
    private static HttpServer server;
    private static HttpsServer secureServer;

    static {
        try {
            // The key store is made once under target and reused by later runs while the file
            // exists.
            File store = new File("target/test-sites.p12");
            char[] password = "test-only".toCharArray();
            if (!store.exists()) {
                // keytool makes a self-signed RSA key whose name and SAN are player.vimeo.com, so
                // host-name checks pass for that host; a nonzero exit fails class setup.
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keyalg", "RSA", "-alias", "sites", "-dname", "CN=player.vimeo.com", "-ext",
                        "SAN=dns:player.vimeo.com", "-validity", "2", "-storetype", "PKCS12", "-keystore",
                        store.getPath(), "-storepass", new String(password)).inheritIO().start();
                assertEquals(0, keytool.waitFor());
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
            // The same store feeds the trust managers, so the self-signed certificate trusts
            // itself.
            trustManagers.init(keys);
            TLS = SSLContext.getInstance("TLS", "SunJSSE");
            TLS.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            // Connections made through HttpsURLConnection use this context by default from here
            // on.
            HttpsURLConnection.setDefaultSSLSocketFactory(TLS.getSocketFactory());
        } catch (Exception e) {
            // Any setup failure stops the class from loading, so every test in a subclass errors.
            throw new ExceptionInInitializerError(e);
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity start() {
        // The package's launch intent picks whichever activity the manifest marks as launcher; the
        // cast below fails if that is not MainActivity.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        try {
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume; the idle that follows
            // runs whatever those steps posted.
            MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition first, then polls every 20 ms for at most 10 seconds, idling the
        // main looper between checks so results posted from other threads get delivered.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Waits until the app's background tasks started before this call have delivered their results. */
    static void finishTasks() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // execute runs tasks one at a time in order, so this empty task finishes its background
        // step only after earlier tasks, and its onPostExecute is posted after theirs.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done.set(true);
            }
        }.execute();
        idleUntil(done::get);
    }

    /** The user opens url in the web view: it enters the history and the page's callbacks run. */
    static void browse(WebView webView, String url) {
        // Pushing the entry first puts the URL in the view's history as a real load would; the
        // client callbacks then follow the order of a real load: started, resource, finished.
        shadowOf(webView).pushEntryToHistory(url);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onLoadResource(webView, url);
        client.onPageFinished(webView, url);
        idle();
    }

    static void clickMenuItem(Activity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Takes the sites down: their host names then refuse connections. */
    static void stopServing() {
        if (server != null) {
            server.stop(0);
            secureServer.stop(0);
            server = null;
        }
    }

    /** Serves body at url (http://host/path or https://host/path) on port 80 or 443 of this machine. */
    static void serve(String url, String body) throws Exception {
        if (server == null) {
            // One handler serves both servers; the lookup key is rebuilt from the scheme, Host
            // header and path, so a query string never matters.
            HttpHandler pages = exchange -> {
                String page = PAGES.get((exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
                byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                // A body starting with { is sent as JSON, like the Vimeo config; anything else
                // goes out as HTML.
                exchange.getResponseHeaders().set("Content-Type", page != null && page.startsWith("{")
                        ? "application/json" : "text/html; charset=utf-8");
                // A missing page answers 404 with length -1, which sends no body; a found page
                // sends its UTF-8 byte count, so non-ASCII text such as café gets the right
                // length.
                exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            };
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secureServer.setHttpsConfigurator(new HttpsConfigurator(TLS));
            for (HttpServer each : new HttpServer[] {server, secureServer}) {
                each.createContext("/", pages);
                each.start();
            }
        }
        PAGES.put(url, body);
    }
}
