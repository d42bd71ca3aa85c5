package com.brirevik.android.app.ui.page.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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


/** Debug screens: the debug page lists its tools and the host switch opens its list page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugScreensTest {

    @Test
    public void debugPageOpensTheHostSwitch() {
        String base = StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        assertTrue(WebSupport.waitForSignedIn(base, 20000));

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(StartSupport.waitFor(() ->
                debug.getSupportFragmentManager().findFragmentById(R.id.fragment_root) instanceof MainDebugFragment, 5000));
        debug.findViewById(R.id.host_switch).performClick();
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugListActivity.class.getName(), next.getComponent().getClassName());

        DebugListActivity list = Robolectric.buildActivity(DebugListActivity.class, next).setup().get();
        assertTrue(StartSupport.waitFor(() ->
                list.getSupportFragmentManager().findFragmentById(R.id.fragment_root) instanceof DebugHostSwitchFragment, 5000));
        assertTrue(StartSupport.visibleTexts(list).toString(), StartSupport.visibleTexts(list).contains("切换到线上域名"));
    }
}
