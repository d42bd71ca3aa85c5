package com.brirevik.android.app.ui.page.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.me.mywallet.MyWalletActivity;
import com.brirevik.android.app.ui.page.taskcenter.RouteUtils;
import com.brirevik.android.app.data.model.OpenPageBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.user.UserManager;
import backend.Backend;
import backend.WebRoutes;

/**
 * Web pages: H5Activity shows a page the backend serves and routes its bridge calls into the app;
 * the recharge page (H5PayActivity, opened by the "recharge" route) creates an order on the backend
 * for the product the page picks, billing answers unpaid and the page is told.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class H5PagesTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    private static MainActivity startApp() {
        RuntimeEnvironment.getApplication();
        assertTrue(StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn()
                && !MyApp.getInstance().getMyAppViewModel().getRewardsUrl().isEmpty(), 20000));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void webPageLoadsAndItsBridgeRoutesIntoTheApp() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        MainActivity main = startApp();
        String url = MyApp.getInstance().getMyAppViewModel().getRewardsUrl().replace("rewards", "faq");
        H5Activity.start(main, url, "Help");
        Intent started = StartSupport.waitForStarted(main, 2000);
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        H5Activity page = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(url.startsWith(base + "web/") && WebSupport.get(url).contains("jsBridge_openPage"));
        assertTrue(StartSupport.visibleTexts(page).contains("Help"));

        WebSupport.postMessage(webView, "jsBridge_openPage",
                "{\"data\":{\"type\":\"wallet\",\"params\":{}}}");
        assertEquals(MyWalletActivity.class.getName(),
                StartSupport.waitForStarted(page, 2000).getComponent().getClassName());
        WebSupport.postMessage(webView, "jsBridge_openPage",
                "{\"data\":{\"type\":\"bookDetail\",\"params\":{\"id\":\"b1001\",\"skuId\":\"sku1001\"}}}");
        assertEquals(BookDetailActivity.class.getName(),
                StartSupport.waitForStarted(page, 2000).getComponent().getClassName());
    }

    @Test
    public void rechargePageCreatesAnUnpaidOrderAndTellsThePage() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        MainActivity main = startApp();
        RouteUtils.route(main, "recharge", new OpenPageBean.DataBean.ParamsBean(), "", false, false, false, false, false, null);
        Intent started = StartSupport.waitForStarted(main, 2000);
        assertNotNull("recharge page opened", started);
        assertEquals(H5PayActivity.class.getName(), started.getComponent().getClassName());
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, started).setup().get();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        assertTrue(StartSupport.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .startsWith(base + "web/recharge"), 5000));

        WebSupport.postMessage(webView, "jsBridge_recharge",
                "{\"data\":{\"productId\":\"p100\",\"paySourceId\":\"google\",\"productType\":1,\"callback\":\"onPay\"}}");
        assertTrue("page told", StartSupport.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .startsWith("javascript:onPay(undefined,"), 10000));
        String told = shadowOf(webView).getLastLoadedUrl();
        assertTrue(told, told.contains("\"failed\""));
        assertEquals(1, WebRoutes.ORDERS.size());
        WebRoutes.Order order = WebRoutes.ORDERS.values().iterator().next();
        assertEquals("p100", order.productId);
        assertEquals(UserManager.getInstance().getUserId(), order.userId);
        assertEquals(0, order.status);
    }
}
