/*
 * Drives one pass through H5Activity under Robolectric. The app is pointed at the backend and
 * signed in, the main screen opens a help page whose URL comes from the rewards URL, and the page
 * is built from the intent that was started. The test then checks the loaded URL, the title and
 * two jsBridge_openPage messages, and each step relies on the one before it.
 */
package com.brirevik.android.app.ui.page.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.me.mywallet.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Web pages: H5Activity shows a page the backend serves and routes its bridge calls into the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class H5ActivityTest {

    @Test
    public void webPageLoadsAndItsBridgeRoutesIntoTheApp() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        // Both waits must pass before any screen is built: the backend must accept the app's
        // token, and the rewards URL must be non-empty because the page URL is made from it.
        assertTrue(WebSupport.waitForSignedIn(base, 20000)
                && StartSupport.waitFor(() -> !MyApp.getInstance().getMyAppViewModel().getRewardsUrl().isEmpty(), 10000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // replace changes every occurrence, so a URL ending in web/rewards becomes one ending in
        // web/faq.
        String url = MyApp.getInstance().getMyAppViewModel().getRewardsUrl().replace("rewards", "faq");
        H5Activity.start(main, url, "Help");
        Intent started = StartSupport.waitForStarted(main, 2000);
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        H5Activity page = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Fetching the page with the user's token shows the served page mentions
        // jsBridge_openPage, which the messages below need.
        assertTrue(url.startsWith(base + "web/") && WebSupport.get(url).contains("jsBridge_openPage"));
        assertTrue(StartSupport.visibleTexts(page).contains("Help"));

        // The type field picks the screen to open; bookDetail also carries the book id and skuId.
        WebSupport.postMessage(webView, "jsBridge_openPage", "{\"data\":{\"type\":\"wallet\",\"params\":{}}}");
        assertEquals(MyWalletActivity.class.getName(),
                StartSupport.waitForStarted(page, 2000).getComponent().getClassName());
        WebSupport.postMessage(webView, "jsBridge_openPage",
                "{\"data\":{\"type\":\"bookDetail\",\"params\":{\"id\":\"b1001\",\"skuId\":\"sku1001\"}}}");
        assertEquals(BookDetailActivity.class.getName(),
                StartSupport.waitForStarted(page, 2000).getComponent().getClassName());
    }
}
