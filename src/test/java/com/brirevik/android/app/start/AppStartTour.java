package com.brirevik.android.app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.brirevik.android.app.ui.page.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * Starts the app as a device would, on the backend stand-in: `mvn -o test -Dtest=AppStartTour`.
 * The Application comes from the manifest, then the manifest's launcher activity, through the
 * splash to MainActivity and each of its tabs. Every screen reached is saved under
 * target/screenshots/ and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTour {

    private int screens = 0;

    @Test
    public void tour() throws Exception {
        String baseUrl = StartSupport.pointAppAtBackend();
        System.out.println("backend stand-in: " + baseUrl);

        Application app = StartSupport.startApp();
        System.out.println("application: " + app.getClass().getName());

        ResolveInfo launcher = app.getPackageManager().resolveActivity(StartSupport.launcherIntent(), 0);
        if (launcher == null) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        Intent intent = StartSupport.launcherIntent().setClassName(app, launcher.activityInfo.name);
        Activity current = open(intent);
        show(current);

        // Follow the hand-offs (the splash hands on to MainActivity).
        while (!(current instanceof MainActivity)) {
            Intent next = StartSupport.waitForStarted(current, 15000);
            if (next == null) {
                throw new AssertionError(current.getClass().getSimpleName() + " handed on to no screen");
            }
            current = open(next);
            show(current);
        }

        MainActivity main = (MainActivity) current;
        ViewGroup tabViews = (ViewGroup) main.getBinding().homeMainTab.getChildAt(0);
        for (int i = 0; i < tabViews.getChildCount(); i++) {
            tabViews.getChildAt(i).performClick();
            show(main);
        }
        System.out.println("screens reached: " + screens);
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the screen load for a few seconds, then saves and prints what it shows. */
    private void show(Activity activity) throws Exception {
        StartSupport.waitFor(() -> false, 3000);
        screens++;
        String name = String.format("%02d-%s", screens, activity.getClass().getSimpleName());
        if (activity instanceof MainActivity) {
            name += "-tab" + ((MainActivity) activity).getCurrentTab();
        }
        File file = StartSupport.screenshot(activity, name);
        System.out.println("== screen " + screens + ": " + activity.getClass().getName()
                + " (" + file.getPath() + ")");
        for (String text : StartSupport.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
    }
}
