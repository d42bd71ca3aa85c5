/*
 * Drives debug screens against a backend set up by StartSupport.pointAppAtBackend, waiting for
 * sign-in before any screen is built. The first test builds DebugActivity, waits for
 * MainDebugFragment, and follows the host switch into DebugListActivity, which must show
 * DebugHostSwitchFragment and its option text. The second opens the native ad test page and waits
 * for its load callback text. It then opens the ad SDK's own debugger and, for each of two pages,
 * clicks the entry by its label and waits for a known text. Robolectric does not start activities
 * on its own, so each one is built from the intent the previous one recorded.
 */
package com.brirevik.android.app.ui.page.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.debug.activity.IntegrateStatusActivity;
import com.anythink.debug.activity.UmpStatusActivity;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.web.WebSupport;
import com.brirevik.android.app.ui.page.debug.fragment.DebugHostSwitchFragment;
import com.brirevik.android.app.ui.page.debug.fragment.MainDebugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * Debug screens: the debug page lists its tools and the host switch opens its list page; the TopOn
 * native test loads an ad, and the ad SDK debugger opens its integration check and UMP status.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugScreensTest {

    @Test
    public void debugPageOpensTheHostSwitch() {
        String base = StartSupport.pointAppAtBackend();
        // Touching the application creates it at this point under LazyApplication; the second test
        // calls StartSupport.startApp instead.
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(StartSupport.waitFor(() ->
                debug.getSupportFragmentManager().findFragmentById(R.id.fragment_root) instanceof MainDebugFragment, 5000));
        debug.findViewById(R.id.host_switch).performClick();
        // getNextStartedActivity returns the intent the click recorded and removes it from the
        // queue, so it can be read only once.
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugListActivity.class.getName(), next.getComponent().getClassName());

        DebugListActivity list = Robolectric.buildActivity(DebugListActivity.class, next).setup().get();
        assertTrue(StartSupport.waitFor(() ->
                list.getSupportFragmentManager().findFragmentById(R.id.fragment_root) instanceof DebugHostSwitchFragment, 5000));
        assertTrue(StartSupport.visibleTexts(list).toString(), StartSupport.visibleTexts(list).contains("切换到线上域名"));
    }

    @Test
    public void topOnNativeTestLoadsAndTheAdSdkDebuggerOpensItsPages() {
        String base = StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(StartSupport.waitFor(() -> debug.findViewById(R.id.topon_native_test) != null, 5000));

        debug.findViewById(R.id.topon_native_test).performClick();
        TopOnNativeAdTestActivity test = Robolectric.buildActivity(TopOnNativeAdTestActivity.class,
                shadowOf(debug).getNextStartedActivity()).setup().get();
        test.findViewById(R.id.btn_load_ad).performClick();
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(test).toString().contains("onNativeAdLoaded"), 5000));

        debug.findViewById(R.id.topOn_open).performClick();
        Intent next = StartSupport.waitForStarted(debug, 5000);
        assertEquals(com.anythink.debug.activity.MainActivity.class.getName(), next.getComponent().getClassName());
        Activity sdkDebugger = Robolectric.buildActivity(com.anythink.debug.activity.MainActivity.class, next).setup().get();
        // Each pair holds an entry label to click and a text that the opened page must show.
        String[][] pages = {{"Integration check", "AppLovin"}, {"UMP status", "CMP TCF params GDPR applies"}};
        for (String[] page : pages) {
            clickText(sdkDebugger.getWindow().getDecorView(), page[0]);
            Intent opened = shadowOf(sdkDebugger).getNextStartedActivity();
            // The class to build is picked by name: an intent for UmpStatusActivity builds that
            // class, and any other intent builds IntegrateStatusActivity.
            Class<? extends Activity> type = opened.getComponent().getClassName().endsWith("UmpStatusActivity")
                    ? UmpStatusActivity.class : IntegrateStatusActivity.class;
            Activity shown = Robolectric.buildActivity(type, opened).setup().get();
            assertTrue(page[0] + " " + StartSupport.visibleTexts(shown),
                    StartSupport.waitFor(() -> StartSupport.visibleTexts(shown).contains(page[1]), 5000));
        }
    }

    /**
     * Searches depth-first from view for a TextView whose text equals text and returns that view's
     * performClick result. A match whose click returns false lets the search go on among later
     * siblings. Returns false if nothing matched.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
