package com.brirevik.android.app.ui.page.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevik.android.app.start.StartSupport;
import com.brirevik.android.app.ui.page.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.user.UserManager;

/** What the store tests share: the app started against the stand-in, and clicking a shown text. */
public final class StoreSupport {

    private StoreSupport() {
    }

    /** Starts the app against the stand-in, waits for the tourist login and opens MainActivity. */
    public static MainActivity startMain() {
        StartSupport.pointAppAtBackend();
        RuntimeEnvironment.getApplication();
        StartSupport.waitFor(() -> UserManager.getInstance().isLoggedIn(), 20000);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the activity shows the text. */
    public static boolean waitForText(Activity activity, String text) {
        return StartSupport.waitFor(() -> StartSupport.visibleTexts(activity).contains(text), 20000);
    }

    /** Clicks the first shown view with the text (or the nearest clickable parent) and returns the activity it starts. */
    public static Intent clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + ": " + StartSupport.visibleTexts(activity));
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return StartSupport.waitForStarted(activity, 10000);
    }

    /** Builds and shows the activity an intent starts. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown TextView under view that reads text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
