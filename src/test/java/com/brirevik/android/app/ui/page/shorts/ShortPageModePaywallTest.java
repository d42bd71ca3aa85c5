package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;

/** In page mode the paywall over the page after the free chapters shows the price before any tap. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortPageModePaywallTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void pageModeMaskShowsThePrice() throws Exception {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 1);
        BookEndMaskView mask = ShortPaywallTest.atMask(reader);
        TextView price = mask.findViewById(R.id.tv_price);
        assertTrue("price shown: " + price.getText(), StartSupport.waitFor(() -> "10".equals(price.getText().toString()), 15000));
    }
}
