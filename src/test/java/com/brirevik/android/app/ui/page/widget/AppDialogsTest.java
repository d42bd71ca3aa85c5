package com.brirevik.android.app.ui.page.widget;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import com.brirevik.android.app.ui.page.web.WebSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** App-wide dialogs: a web page asking for a good review shows the rating dialog. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppDialogsTest {

    @Test
    public void pageAskingForAReviewShowsTheRatingDialog() throws Exception {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000)
                && StartSupport.waitFor(() -> !MyApp.getInstance().getMyAppViewModel().getReaderUrl(1).isEmpty(), 10000));
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class)
                        .putExtra("url", MyApp.getInstance().getMyAppViewModel().getReaderUrl(1))).setup().get();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        WebSupport.postMessage(webView, "jsBridge_goodReview", "{\"data\":{\"callback\":\"onRate\"}}");
        assertTrue(StartSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof RatingDialog && d.isShowing();
        }, 5000));
    }
}
