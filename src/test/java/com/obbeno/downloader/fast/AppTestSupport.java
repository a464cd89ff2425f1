package com.obbeno.downloader.fast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a device would: starts the launcher activity that the manifest declares, plays
 * the web engine's part for pages the user opens, and serves the source sites' pages from this
 * machine (src/test/hosts points their host names at 127.0.0.1).
 */
abstract class AppTestSupport {
    private static final Map<String, String> PAGES = new ConcurrentHashMap<>();
    private static HttpServer server;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity start() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        try {
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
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
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** The user opens url in the web view: it enters the history and the page's callbacks run. */
    static void browse(WebView webView, String url) {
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
            server = null;
        }
    }

    /** Serves body at http://host/path on port 80 of this machine. */
    static void serve(String host, String path, String body) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", exchange -> {
                String page = PAGES.get(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
                byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", page != null && page.startsWith("{")
                        ? "application/json" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }
        PAGES.put(host + path, body);
    }
}
