/*
 * Static helpers that report fixed build values, restart the app through its own launch intent,
 * and forward dimension and time queries to other helpers; every method is static, and the
 * INSTANCE built in the static block holds no state.
 */
package com.brirevik.android.app.common.util;

import kotlin.jvm.JvmStatic;
import android.content.Intent;
import android.os.Process;

import com.brirevik.android.app.application.MyApp;

import org.jetbrains.annotations.NotNull;

public final class AppUtils {
    @NotNull
    public static final AppUtils INSTANCE;

    @NotNull
    public static final String getVersionName() {
        return "1.6.3";
    }

    public static final int getVersionCode() {
        return 86;
    }

    @NotNull
    public static final String getAppPackage() {
        return "com.brirevik.android.app";
    }

    @JvmStatic
    public static final boolean isDebugMode() {
        return false;
    }

    @JvmStatic
    public static final void restartApp(boolean isKillProcess) {
        // The launch intent is looked up for this app's own package name; when the package manager
        // returns null, the method ends without starting anything or killing the process.
        Intent it = MyApp.Companion.getInstance().getPackageManager().getLaunchIntentForPackage(MyApp.Companion.getInstance().getPackageName());
        if (it == null) {
            return;
        } else {
            it.addFlags(67108864);
            MyApp.Companion.getInstance().startActivity(it);
            // startActivity is called first, so the launch request is made before the current
            // process is killed and the JVM is exited; with false the old process keeps running
            // alongside the new launch.
            if (isKillProcess) {
                Process.killProcess(Process.myPid());
                System.exit(0);
            }

        }
    }

    /**
     * When bit 0 of mask is set, isKillProcess is forced to false whatever value was passed, so
     * only the restart runs.
     */
    public static void restartApp$default(boolean isKillProcess, int mask, Object handler) {
        if ((mask & 1) != 0) {
            isKillProcess = false;
        }
        restartApp(isKillProcess);
    }

    static {
        AppUtils instance = new AppUtils();
        INSTANCE = instance;
    }

    /**
     * dipToPx and dp2px both forward unchanged to AppUtils2.dipToPx, so they always give the same
     * result.
     */
    public static int dipToPx(float dpValue) {
        return AppUtils2.dipToPx(dpValue);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static int dp2px(float dpValue) {
        return AppUtils2.dipToPx(dpValue);
    }

    public static int getStatusBarHeight(android.content.Context context) {
        return AppUtils2.getStatusBarHeight(context);
    }
}
