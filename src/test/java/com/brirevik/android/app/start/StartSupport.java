package com.brirevik.android.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.PrefsManager;
import app.user.UserManager;
import backend.Backend;
import com.brirevik.android.app.application.MyApp;

/**
 * What the start tests share: the backend stand-in, the app's own host setting pointed at it
 * before MyApp starts, waiting while the main looper runs, and reading what a screen shows.
 */
public final class StartSupport {

    public static final String PACKAGE = "com.brirevik.android.app";

    private StartSupport() {
    }

    /**
     * Starts the backend stand-in, gives the host device an ANDROID_ID, and writes its base URL into the app's "host_switch" setting
     * (the brirevik_sp preferences file that PrefsManager and ApiConfig read). The test class
     * must use a lazy application, so this runs before MyApp.onCreate.
     */
    public static String pointAppAtBackend() {
        String baseUrl = Backend.start();
        freshProcess();
        // A device has an ANDROID_ID (the app's device id header); the host's settings start without one.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0f3a9c2e5b7d4e61");
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <string name=\"host_switch\">" + baseUrl + "</string>\n</map>\n";
        try {
            for (String dir : new String[] {PACKAGE + "-dataDir", "userDataDir", "deviceDataDir"}) {
                Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(dir).resolve("shared_prefs");
                Files.createDirectories(prefs);
                Files.write(prefs.resolve("brirevik_sp.xml"), xml.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not write the host setting", e);
        }
        return baseUrl;
    }

    /**
     * Each test is a new process on a device, while the host keeps the app's singletons between
     * tests: no user in memory, no preferences cached from the last test's app, no screens counted
     * as started, and App Startup begins again.
     */
    public static void freshProcess() {
        try {
            UserManager.getInstance().user = null;
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            int resumed = counter(owner, "resumedCounter");
            int started = counter(owner, "startedCounter");
            for (int i = 0; i < resumed; i++) {
                owner.activityPaused$lifecycle_process();
            }
            waitFor(() -> false, 1500);
            for (int i = 0; i < started; i++) {
                owner.activityStopped$lifecycle_process();
            }
            Field instance = AppInitializer.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            // Last: during the wait above the last test's app still runs (its cold-start report reads
            // the settings about 2 s after its start) and would cache its own files again.
            Field cache = PrefsManager.class.getDeclaredField("spCache");
            cache.setAccessible(true);
            ((SparseArray<?>) cache.get(PrefsManager.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int counter(ProcessLifecycleOwner owner, String name) throws ReflectiveOperationException {
        Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(owner);
    }

    /**
     * The app as a device starts it: MyApp, then the manifest's providers (App Startup, the
     * Facebook SDK's, the ad SDK debugger's), which the host creates only when they are asked for
     * (ProcessLifecycleOwner then reports the app's comings and goings).
     */
    public static MyApp startApp() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(PACKAGE, PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }

    /** Runs the main looper in 50 ms steps until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }

    /** The next activity the given one starts, waiting for it; null when none comes. */
    public static Intent waitForStarted(Activity from, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return found[0];
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(PACKAGE);
        return intent;
    }

    /** The texts of the TextViews that are shown on the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
