/*
 * Follows the inbox from the Me tab. Once the Me tab shows its inbox row, the row's text is kept
 * and the inbox screen is built from the intent the row starts. The inbox must report one unread
 * message and list that text. Tapping the first message must bring the inbox's unread count to 0.
 * After the inbox is destroyed, the app-wide unread total must be 0 and the Me tab must hide its
 * inbox row.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.me.MeFragment;
import com.brirevik.android.app.ui.page.me.MeTabTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;


/** Inbox from the Me tab: the unread message listed, reading it marks it read and the counts fall. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InboxTest {

    @After
    public void tearDown() {
        MeTabTest.resetBackend();
    }

    @Test
    public void readingAMessageMarksItReadAndCountsFall() {
        MeFragment me = MeTabTest.openMeTab();
        // The inbox row's visibility is the sign that the unread message has loaded.
        assertTrue(StartSupport.waitFor(() -> me.getBinding().clInbox.getVisibility() == View.VISIBLE, 10000));
        String title = me.getBinding().tvInboxComment.getText().toString();

        me.getBinding().pivInbox.performClick();
        Intent next = StartSupport.waitForStarted(me.requireActivity(), 5000);
        assertNotNull(next);
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class, next).setup();
        InboxActivity inbox = controller.get();
        // A new user starts with exactly one unread message.
        assertEquals(1, inbox.getActivityMessagesCount());
        // A failed start would leave a BaseActivity log line starting with "onCreate error", so
        // the test asserts there is none.
        assertTrue("the inbox opens without an error", ShadowLog.getLogsForTag("BaseActivity").stream()
                .noneMatch(log -> log.msg.startsWith("onCreate error")));
        assertTrue(StartSupport.waitFor(() -> StartSupport.visibleTexts(inbox).contains(title), 10000));

        RecyclerView list = inbox.findViewById(com.brirevik.android.app.R.id.recycle_view);
        // The first row is the one unread message.
        list.getChildAt(0).performClick();
        assertTrue("the unread count falls", StartSupport.waitFor(() -> inbox.getActivityMessagesCount() == 0, 10000));

        // Once the inbox is destroyed, the Me tab must update from the shared view model's unread
        // total.
        controller.pause().stop().destroy();
        assertTrue("the Me tab hides the read message", StartSupport.waitFor(
                () -> MyApp.getInstance().getMyAppViewModel().getInboxMessageTotal2().getTotalUnreadCount() == 0
                        && me.getBinding().clInbox.getVisibility() == View.GONE, 10000));
    }
}
