/*
 * Exercises two shared helpers after pointing the app at the local Backend and starting it:
 * ToastUtils' app toast and GlideExtKt.loadImage for book covers. The toast test reads ShadowToast
 * only after idling the main looper. The cover test loads a server cover into an ImageView that is
 * a plain activity's whole content. It then polls until the view's drawable turns into a
 * TransitionDrawable.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brirevik.android.app.R;
import com.brirevik.android.app.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import app.image.GlideExtKt;
import app.toast.ToastUtils;

/** The shared parts the screens call: the app's toasts and its cover loading. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommonPartsTest {

    @Test
    public void appToastShowsTheMessage() {
        StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        ToastUtils.showAppToast("Added to library");
        // Runs whatever the toast call queued on the main looper, so the latest toast is read
        // after it has been handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Added to library", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverLoadsFromTheServerOverThePlaceholder() {
        String baseUrl = StartSupport.pointAppAtBackend();
        StartSupport.startApp();
        // A set-up activity gives the ImageView a window and a context for the load to run in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView cover = new ImageView(activity);
        activity.setContentView(cover);
        GlideExtKt.loadImage(cover, activity, baseUrl + "covers/sku1001.png",
                R.drawable.ic_bookstore_book_placeholder, false, true, false);
        // The placeholder fades into the loaded cover; a failed load would leave the placeholder.
        assertTrue("the cover replaced the placeholder",
                StartSupport.waitFor(() -> cover.getDrawable() instanceof TransitionDrawable, 15000));
    }
}
