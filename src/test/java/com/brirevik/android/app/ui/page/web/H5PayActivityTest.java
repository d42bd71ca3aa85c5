/*
 * Exercises the recharge bridge of H5PayActivity against the backend. One test opens the page
 * through the "recharge" route, posts jsBridge_recharge for p100, and checks two things: the
 * page's onPay callback gets a "failed" result, and exactly one more unpaid order for the user
 * appears in WebRoutes.ORDERS. The other test builds the page directly, recharges p500, then hands
 * the billing manager a granted Purchase tied to that order. It waits until the token is bound and
 * the page is told "Pending", while the order stays at status 0.
 */
package com.brirevik.android.app.ui.page.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.android.billingclient.api.Purchase;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.data.model.OpenPageBean;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.taskcenter.RouteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.user.UserManager;
import backend.WebRoutes;

/**
 * Recharge: the recharge page (H5PayActivity, opened by the "recharge" route) creates an order on
 * the backend for the product the page picks; billing answers unpaid and the page is told.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class H5PayActivityTest {

    /**
     * Counts only the signed-in user's orders for the product with status 0, so a test can compare
     * the count before and after one recharge without depending on orders already there.
     */
    private static long orders(String productId) {
        return WebRoutes.ORDERS.values().stream().filter(o -> o.productId.equals(productId)
                && o.userId.equals(UserManager.getInstance().getUserId()) && o.status == 0).count();
    }

    @Test
    public void rechargePageCreatesAnUnpaidOrderAndTellsThePage() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000)
                && StartSupport.waitFor(() -> !MyApp.getInstance().getMyAppViewModel().getReaderUrl(1).isEmpty(), 10000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route gets an empty params bean and no callback; only the intent it starts is
        // inspected.
        RouteUtils.route(main, "recharge", new OpenPageBean.DataBean.ParamsBean(), "", false, false, false, false, false, null);
        Intent started = StartSupport.waitForStarted(main, 2000);
        assertNotNull("recharge page opened", started);
        assertEquals(H5PayActivity.class.getName(), started.getComponent().getClassName());
        // The page is loaded as the screen is created (a resumed page then asks it to refresh).
        org.robolectric.android.controller.ActivityController<H5PayActivity> controller =
                Robolectric.buildActivity(H5PayActivity.class, started).create();
        WebView webView = WebSupport.findWebView(controller.get().getWindow().getDecorView());
        // The URL is read after create but before resume, so it is the one loaded while the screen
        // was created, not a later refresh; String.valueOf turns a missing URL into "null", so
        // startsWith fails instead of throwing.
        assertTrue(String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(base + "web/recharge"));
        // The rest of the lifecycle runs only after that check, so the bridge call below reaches a
        // resumed page.
        controller.start().postCreate(null).resume().visible();

        long before = orders("p100");
        WebSupport.postMessage(webView, "jsBridge_recharge",
                "{\"data\":{\"productId\":\"p100\",\"paySourceId\":\"google\",\"productType\":1,\"callback\":\"onPay\"}}");
        // The page is answered by loading a javascript: URL, so the last loaded URL shows the
        // callback and its arguments; it is polled for up to ten seconds rather than read once.
        assertTrue("page told", StartSupport.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .startsWith("javascript:onPay(undefined,"), 10000));
        String told = shadowOf(webView).getLastLoadedUrl();
        // The message of the assertion is the URL itself, so a failure shows what the page was
        // told.
        assertTrue(told, told.contains("\"failed\""));
        // Exactly one new unpaid p100 order for this user, measured against the count taken before
        // the bridge call.
        assertEquals(before + 1, orders("p100"));
    }

    @Test
    public void aPurchaseTheStoreGrantsIsPolledUntilThePageIsToldItIsPending() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000)
                && StartSupport.waitFor(() -> !MyApp.getInstance().getMyAppViewModel().getReaderUrl(1).isEmpty(), 10000));
        // The page is built straight from an intent carrying reader URL 1 as its url extra, which
        // is why the wait above requires that URL to be non-empty.
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class)
                .putExtra("url", MyApp.getInstance().getMyAppViewModel().getReaderUrl(1))).setup().get();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        WebSupport.postMessage(webView, "jsBridge_recharge",
                "{\"data\":{\"productId\":\"p500\",\"paySourceId\":\"google\",\"productType\":1,\"callback\":\"onPay\"}}");
        assertTrue(StartSupport.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"failed\""), 10000));
        // reduce keeps the last matching order the map yields; get throws if the recharge created
        // none for this user.
        WebRoutes.Order order = WebRoutes.ORDERS.values().stream().filter(o -> o.productId.equals("p500")
                && o.userId.equals(UserManager.getInstance().getUserId())).reduce((a, b) -> b).get();
        // The store grants the purchase for the order (billing here never does), as its update would hand it over.
        page.googlePayManager.handlePurchase(new Purchase("{\"productId\":\"coins_500\",\"purchaseState\":0,\"purchaseToken\":\"tok-"
                + order.id + "\",\"obfuscatedAccountId\":\"" + order.id + "\"}", ""));
        // The purchase token is "tok-" plus the order id and the account id is the order id, so
        // for order "order10001" the token to wait for is "tok-order10001".
        assertTrue("receipt bound", StartSupport.waitFor(() -> ("tok-" + order.id).equals(order.purchaseToken), 5000));
        // The page learns of the pending state only after the app polls the order, so the wait
        // allows up to 25 seconds.
        assertTrue("page told", StartSupport.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("Pending"), 25000));
        // Binding the receipt does not change the order's status, which is still 0.
        assertEquals(0, order.status);
    }
}
