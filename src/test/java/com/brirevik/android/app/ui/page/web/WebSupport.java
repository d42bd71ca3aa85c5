package com.brirevik.android.app.ui.page.web;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.user.UserSession;

/** What the web page tests share: the web view of a screen and a page's call into the app's JS bridge. */
public final class WebSupport {

    private WebSupport() {
    }

    /** The first WebView under the view, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls NAME.postMessage(json) as the page's script does. */
    public static void postMessage(WebView webView, String name, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        if (bridge == null) {
            throw new AssertionError("no JS bridge " + name);
        }
        Method m = bridge.getClass().getMethod("postMessage", String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
    }

    /**
     * Waits until the app has a user whose token the backend knows. A user left in memory by an
     * earlier test in this JVM may hold a token that a reset backend has forgotten: that user is
     * dropped and the app signs in as a tourist again, as it does at a first start.
     */
    public static boolean waitForSignedIn(String base, long timeoutMillis) {
        java.util.function.BooleanSupplier known = () -> {
            if (!app.user.UserManager.getInstance().isLoggedIn()) {
                return false;
            }
            try {
                return get(base + "api/v1/userapp/user/info").contains("\"code\":200");
            } catch (Exception e) {
                return false;
            }
        };
        if (com.brirevik.android.app.start.StartSupport.waitFor(known, Math.min(timeoutMillis, 5000))) {
            return true;
        }
        if (app.user.UserManager.getInstance().isLoggedIn()) {
            app.user.UserManager.getInstance().clearUser();
            com.brirevik.android.app.ui.page.login.TouristLoginManager.loginAsTourist();
        }
        return com.brirevik.android.app.start.StartSupport.waitFor(known, timeoutMillis);
    }

    /** GET url with the signed-in user's token, the way the page's script fetches; the body. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserSession.getToken());
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
