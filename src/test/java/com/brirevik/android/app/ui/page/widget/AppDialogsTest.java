/*
 * Checks the app-wide dialogs, each reached as the app reaches it. The triggers are bridge
 * messages posted to an open H5PayActivity, starting MainActivity, or leaving a recharge unpaid.
 * openPage signs in and builds the page, and showing polls ShadowDialog for the newest dialog of a
 * type. Tests that inspect looks run in native graphics mode, so pixel draws into a real bitmap.
 * assertCardTitleFirst combines window rectangles from PageTurnTest.inWindow with sampled pixels
 * to check that the card lies under the title and the buttons sit below it.
 */
package com.brirevik.android.app.ui.page.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.book.PageTurnTest;
import com.brirevik.android.app.ui.page.base.recharge.RechargeRetainCoinDialog;
import com.brirevik.android.app.ui.page.base.recharge.RechargeRetainVipDialog;
import com.brirevik.android.app.ui.page.main.MainActivity;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import com.brirevik.android.app.ui.page.web.WebSupport;
import com.petterp.floatingx.FloatingX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * App-wide dialogs as the app shows them: a review request, the app update, the daily bonus, and the
 * retention offers (with the floating recharge button) after a recharge left unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppDialogsTest {

    /** The app started and signed in, with a web page of its own open. */
    private static H5PayActivity openPage() {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        // Sign-in and a non-empty reader URL 1 are both required because the page is opened on
        // that URL.
        assertTrue(WebSupport.waitForSignedIn(base, 20000)
                && StartSupport.waitFor(() -> !MyApp.getInstance().getMyAppViewModel().getReaderUrl(1).isEmpty(), 10000));
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // page returned is already showing.
        return Robolectric.buildActivity(H5PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class)
                        .putExtra("url", MyApp.getInstance().getMyAppViewModel().getReaderUrl(1))).setup().get();
    }

    /**
     * Only the latest dialog counts, so an older dialog of the same type that is still showing
     * does not satisfy the wait once a newer one exists; the wait lasts up to ten seconds.
     */
    private static boolean showing(Class<? extends Dialog> type) {
        return StartSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing();
        }, 10000);
    }

    /** The view drawn alone; its pixel at (x, y). */
    public static int pixel(View v, int x, int y) {
        // The bitmap has the view's own size, so x and y are in the view's coordinates and must
        // lie inside it.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /** In the dialog's window an opaque card lies under the title (at its right end), and each button, inside the window, is a shape of another colour below the title. */
    public static void assertCardTitleFirst(Dialog d, int titleId, int... buttonIds) {
        // Idling the main looper first lets pending layout and posted work finish, so rectangles
        // and pixels belong to the settled dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = d.getWindow().getDecorView();
        Rect title = PageTurnTest.inWindow(d.findViewById(titleId));
        // The sample sits two pixels left of the title's right edge and one below its top, inside
        // the title's box; alpha 255 means whatever is drawn there is fully opaque.
        int card = pixel(decor, title.right - 2, title.top + 1);
        assertEquals("card under the title", 255, Color.alpha(card));
        for (int id : buttonIds) {
            Rect b = PageTurnTest.inWindow(d.findViewById(id));
            // A button must start at or below the title's bottom and end within the window's
            // height; a title ending at y=200 and a button spanning 220 to 300 in a 900-high
            // window passes.
            assertTrue("title above the button", title.bottom <= b.top && b.bottom <= decor.getHeight());
            // Sampling four pixels in from the button's left at its vertical centre and requiring
            // a colour other than the card's shows the button draws its own shape.
            assertTrue("button shape", pixel(decor, b.left + 4, b.centerY()) != card);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageAskingForAReviewShowsTheRatingDialog() throws Exception {
        H5PayActivity page = openPage();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        // The goodReview message, with the name of a page callback, is what makes the page raise
        // RatingDialog.
        WebSupport.postMessage(webView, "jsBridge_goodReview", "{\"data\":{\"callback\":\"onRate\"}}");
        assertTrue(showing(RatingDialog.class));
        Dialog d = ShadowDialog.getLatestDialog();
        assertCardTitleFirst(d, R.id.tv_title, R.id.btn_submit, R.id.btn_cancel);
        // The five stars in one row.
        assertEquals(PageTurnTest.inWindow(d.findViewById(R.id.star1)).top, PageTurnTest.inWindow(d.findViewById(R.id.star5)).top);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseButtonOpensTheStore() throws Exception {
        H5PayActivity page = openPage();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        // The config refresh is requested first, and the toggle message is posted only after
        // Initializer.reachPopResponse has been set.
        WebSupport.postMessage(webView, "jsBridge_notifyConfigRefresh", "{}");
        assertTrue(StartSupport.waitFor(() -> Initializer.reachPopResponse != null, 10000));
        WebSupport.postMessage(webView, "jsBridge_toggleMembershipAndTopup", "{}");
        // The update dialog is a fragment, so it is looked up by its tag instead of through
        // ShadowDialog.
        AppUpdateDialog dialog = (AppUpdateDialog) page.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog");
        assertTrue(dialog != null && dialog.requireDialog().isShowing());
        assertEquals("Version 9.0.0 is out",
                ((android.widget.TextView) dialog.requireView().findViewById(R.id.tv_subtitle)).getText().toString());
        dialog.requireView().findViewById(R.id.btn_update).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=" + page.getPackageName(), store.getDataString());
    }

    /** A forced update turned with the screen: the dialog made anew keeps its text and still offers no cancel. */
    @Test
    public void forcedUpdateKeepsItsTextAndNoCancelAfterARotation() {
        // The page gets no url extra, since only the dialog's survival across recreation is
        // checked.
        ActivityController<H5PayActivity> page = Robolectric.buildActivity(H5PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class)).setup();
        AppUpdateDialog.newInstance("Version 9.0.0 is out", false, null, null).showInActivity(page.get());
        // recreate destroys and rebuilds the activity, so the dialog must be looked up again in
        // the new activity's fragment manager rather than reused.
        page.recreate();
        AppUpdateDialog dialog = (AppUpdateDialog) page.get().getSupportFragmentManager().findFragmentByTag("AppUpdateDialog");
        // Idling after the lookup lets the restored dialog show before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog != null && dialog.requireDialog().isShowing());
        assertEquals("Version 9.0.0 is out",
                ((android.widget.TextView) dialog.requireView().findViewById(R.id.tv_subtitle)).getText().toString());
        // The cancel button must be GONE, not just invisible.
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void startShowsTheDailyBonusForAFewSeconds() {
        // openPage only starts and signs in the app; its page is finished before the main screen
        // is set up, where the daily bonus appears.
        openPage().finish();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(showing(DailyBonusDialog.class));
        Dialog d = ShadowDialog.getLatestDialog();
        // The bonus list holds exactly one item.
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The dialog must close by itself within six seconds.
        assertTrue(StartSupport.waitFor(() -> !d.isShowing(), 6000));
    }

    /** A recharge of the product left unpaid on the recharge page, then the app's main screen again. */
    private static ActivityController<MainActivity> leaveRechargeUnpaid(String productId, int productType) throws Exception {
        H5PayActivity page = openPage();
        WebView webView = WebSupport.findWebView(page.getWindow().getDecorView());
        WebSupport.postMessage(webView, "jsBridge_recharge", "{\"data\":{\"productId\":\"" + productId
                + "\",\"paySourceId\":\"google\",\"productType\":" + productType + ",\"callback\":\"onPay\"}}");
        // A "failed" callback shows the recharge was answered unpaid; only then is the page
        // finished and a new main screen built, which is where the retention offer is expected.
        assertTrue(StartSupport.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"failed\""), 10000));
        page.finish();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unpaidCoinsBringTheCoinOfferAndItsFloatingButton() throws Exception {
        // Product p100 with productType 1 is the coin case, which brings the coin offer.
        ActivityController<MainActivity> main = leaveRechargeUnpaid("p100", 1);
        assertTrue(showing(RechargeRetainCoinDialog.class));
        RechargeRetainCoinDialog offer = (RechargeRetainCoinDialog) ShadowDialog.getLatestDialog();
        // Closing the offer is followed by the "retention" floating button being installed, polled
        // for up to five seconds.
        offer.findViewById(R.id.img_close).performClick();
        assertTrue("floating button", StartSupport.waitFor(() -> FloatingX.isInstalled("retention"), 5000));
        // Back on the main screen, it floats there, opaque and inside the window.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View button = FloatingX.control("retention").getView();
        View window = main.get().getWindow().getDecorView();
        // The button's rectangle must lie inside the window's bounds.
        assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(PageTurnTest.inWindow(button)));
        // The pixel at the button's horizontal middle, two pixels below its top, must be fully
        // opaque.
        assertEquals("opaque float", 255, Color.alpha(pixel(button, button.getWidth() / 2, 2)));
        button.performClick();
        // The tap must show a coin offer that is a different instance from the first one.
        assertTrue(StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != offer
                && ShadowDialog.getLatestDialog() instanceof RechargeRetainCoinDialog, 5000));
        // The second offer is closed too.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unpaidSubscriptionBringsTheVipOfferWhoseButtonOpensRecharge() throws Exception {
        // vip_week with productType 2 is the subscription case, which brings the VIP offer titled
        // "VIP week".
        leaveRechargeUnpaid("vip_week", 2);
        assertTrue(showing(RechargeRetainVipDialog.class));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("VIP week", ((android.widget.TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertCardTitleFirst(offer, R.id.tv_title, R.id.tv_recharge);
        // Draining the application's queue of started intents leaves only those started after this
        // point, so the next read is the recharge tap's intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // pages started before the offer
        }
        offer.findViewById(R.id.tv_recharge).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), pay.getComponent().getClassName());
        // The recharge intent must carry fromRetention set to true.
        assertTrue(pay.getBooleanExtra("fromRetention", false));
    }
}
