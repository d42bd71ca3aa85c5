package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.login.LoginActivity;
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView;
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberDialog;
import com.brirevik.android.app.ui.page.web.H5PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.user.UserManager;
import backend.Backend;

/**
 * What the paywall offers a reader without the coins: the member offer, whose card opens the
 * member's pay page; the unlock, which opens the coin recharge page; and without a session (the
 * tourist login gone), the login page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortPaywallOffersTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    /** The page the next tap on [view] starts. */
    private static Intent startedBy(ShortActivity reader, View view) {
        shadowOf(reader).clearNextStartedActivities();
        view.performClick();
        return StartSupport.waitForStarted(reader, 10000);
    }

    @Test
    public void memberOfferOpensThePayPageAndWithoutSessionLogin() {
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 2);
        BookEndMaskView mask = ShortPaywallTest.atMask(reader);
        Dialog[] offer = new Dialog[1];
        assertTrue("member offer", StartSupport.waitFor(() -> (offer[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ShortMemberDialog && d.isShowing()).findFirst().orElse(null)) != null, 15000));
        Intent vip = startedBy(reader, offer[0].findViewById(R.id.cl_card_member1));
        assertEquals(H5PayActivity.class.getName(), vip == null ? null : vip.getComponent().getClassName());
        assertTrue(String.valueOf(vip.getExtras()), String.valueOf(vip.getExtras()).contains("productId=vip_week"));

        // Without the coins the unlock opens the coin recharge page.
        long tapped = System.currentTimeMillis();
        Intent recharge = startedBy(reader, mask.findViewById(R.id.tv_unlock));
        assertEquals(H5PayActivity.class.getName(), recharge == null ? null : recharge.getComponent().getClassName());
        assertTrue(String.valueOf(recharge.getExtras()), String.valueOf(recharge.getExtras()).contains("recharge"));

        // The next tap past the button's 500 ms repeat guard.
        StartSupport.waitFor(() -> System.currentTimeMillis() - tapped > 600, 5000);
        UserManager.getInstance().clearUser();
        Intent login = startedBy(reader, mask.findViewById(R.id.tv_unlock));
        assertEquals(LoginActivity.class.getName(), login == null ? null : login.getComponent().getClassName());
    }
}
