/*
 * Opens a short story in the reader after a rewarded-ad claim has been made against the backend.
 * It then reads on until the text of the locked chapter shows, and checks through the app's wallet
 * that the balance dropped to zero. The claim runs inside the setup callback given to
 * ShortReaderTest.openReader, so the coins are there before the reader loads. Backend.reset after
 * each test keeps the claim and the unlock out of other tests.
 */
package com.brirevik.android.app.ui.page.shorts;

import static org.junit.Assert.assertTrue;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.application.viewmodel.MyAppViewModel;
import com.brirevik.android.app.data.model.RewardsAdRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.api.RewardsService;
import com.brirevik.android.app.start.StartSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.Backend;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** With the coins of the price, reading on into the locked chapter unlocks it without a tap. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShortAutoUnlockTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void theLockedChapterUnlocksWithoutATap() {
        // A watched rewarded ad earns the 10 coins of a chapter before the story opens.
        ShortActivity reader = ShortReaderTest.openReader("b2001", "sku2001", 2, () -> {
            RewardsService rewards = ApiFactory.getInstance().create(RewardsService.class);
            try {
                // runBlocking lets this Java code call the suspend function claimAd and wait for
                // it. The lambda gets the coroutine scope and the continuation, and the
                // continuation is passed as claimAd's last argument.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> rewards.claimAd(new RewardsAdRequestBean(), c));
            } catch (InterruptedException e) {
                // runBlocking declares InterruptedException, which is checked in Java, so it is
                // rethrown unchecked to fail the setup.
                throw new IllegalStateException(e);
            }
        });
        // readOn keeps advancing the reader until the condition holds or 90000 ms pass. The
        // condition looks for a line from the chapter past the lock.
        boolean read = ShortReaderTest.readOn(reader, () -> ShortPaywallTest.listText(reader).contains("When the ferry docked"), 90000);
        assertTrue(ShortPaywallTest.listText(reader), read);
        MyAppViewModel vm = ((MyApp) reader.getApplication()).getMyAppViewModel();
        // The balance is fetched again explicitly, because the cached wallet info may predate the
        // unlock.
        vm.asyncGetWalletBalance();
        // A balance of 0 shows the coins from the ad were spent on the chapter: 10 earned minus a
        // 10-coin price.
        assertTrue("the price was paid", StartSupport.waitFor(() -> vm.getWalletInfo() != null && vm.getWalletInfo().getBalance() == 0, 10000));
    }
}
