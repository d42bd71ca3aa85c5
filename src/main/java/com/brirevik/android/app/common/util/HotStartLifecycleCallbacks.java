/*
 * Watches every activity's lifecycle to tell when the app goes to the background and comes back,
 * tells a cold start from a hot one, reports launch, exit and page events, and opens
 * HotStartSplashActivity after a long enough absence. startedActivityCount rises in
 * onActivityStarted and falls in onActivityStopped; reaching 0 marks the background, and the next
 * start reads appInBackground to set MyApp.coldStart. The foreground is confirmed in
 * onActivityResumed only after a start has set awaitingForeground and the screen is interactive,
 * and that same resume then runs the splash checks. The public fields are mutable state shared by
 * all these callbacks.
 */
package com.brirevik.android.app.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import activity.stack.ActivityStack;

import com.brirevik.android.app.ad.max.RewardedAdCloseView;
import com.brirevik.android.app.application.Initializer;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils;
import com.brirevik.android.app.component.behavior.model.AppLaunchBehavior;
import com.brirevik.android.app.component.behavior.model.BookBehavior;
import com.brirevik.android.app.component.behavior.model.PageBehavior;
import com.brirevik.android.app.data.model.SplashConfigResponseBean;
import com.brirevik.android.app.ui.page.splash.HotStartSplashActivity;
import com.brirevik.android.app.ui.page.splash.SplashActivity;
import com.brirevik.android.app.ui.page.splash.SplashConfigHelper;
import com.brirevik.android.app.ui.page.web.H5PayActivity;
import com.brirevik.android.app.widget.CheckInAppWidget;

import logging.AppLogger;
import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class HotStartLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


    /**
     * Set when the last started activity stops; the next start with a count of 0 turns it into
     * MyApp.coldStart = false, so the first start is cold and starts after a background are hot.
     */
    public boolean appInBackground = false;
    /**
     * Activities currently started; a configuration change skips both the decrement and the next
     * increment, so the count stays balanced.
     */
    public int startedActivityCount = 0;
    /**
     * Set by a stop caused by a configuration change; the following onActivityStarted consumes it
     * instead of incrementing.
     */
    public boolean skipNextStart = false;
    /**
     * With the hash and lastPauseTime, this identifies the last paused activity instance, so
     * accumulatePauseTime counts only a gap that this same instance ends.
     */
    public String lastPausedActivityName;
    public int lastPausedActivityHash;
    /**
     * Set by a launch-branch start; onActivityResumed turns it into isAppForeground once the
     * screen is interactive.
     */
    public boolean awaitingForeground = false;
    public boolean isAppForeground = false;
    public long accumulatedPauseMillis = 0;
    public long lastPauseTime;
    /**
     * Time of the most recent onActivityStarted; foregroundRunTime is measured from it to the next
     * start or to the move to background.
     */
    public long lastStartTime = 0L;
    public long foregroundRunTime = 0L;


    /**
     * Only "onStart" and "onStop" act, and the countdown restarts only if the activity window has
     * focus.
     */
    public static void dispatchAdLifecycle(String status, Activity activity, RewardedAdCloseView mRewardedAdCloseView) {
        if (status.equals("onStart")) {
            if (activity.hasWindowFocus()) {
                mRewardedAdCloseView.startCountdown();
            }
        } else if (status.equals("onStop")) {
            mRewardedAdCloseView.pauseCountdown();
        }
    }

    public final void accumulatePauseTime(Activity activity) {

        // Name and hash must both match, so a resume or stop of another activity discards the
        // pending pause; a pause at t followed by a resume at t+5000 adds 5000 ms, while an 800 ms
        // gap adds nothing.
        if (getActivityCanonicalName(activity).equals(lastPausedActivityName) && activity.hashCode() == lastPausedActivityHash ) {

            long now = System.currentTimeMillis();
            if (now - lastPauseTime > 1000) {
                accumulatedPauseMillis += (now - lastPauseTime);
            }
        }

        // Cleared on every call, so a pause counted on resume is not counted again on the
        // following stop.
        lastPausedActivityHash = -1;
        lastPausedActivityName = null;
        lastPauseTime = 0;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppLogger.INSTANCE.log("onActivityCreated：" + getActivityCanonicalName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppLogger.INSTANCE.log("onActivityDestroyed：" + getActivityCanonicalName(activity) + "--runTimeThisDay：" + foregroundRunTime);

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        AppLogger.INSTANCE.log("onActivityPaused：" + getActivityCanonicalName(activity));
        lastPausedActivityName = getActivityCanonicalName(activity);
        lastPausedActivityHash = activity.hashCode();
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        AppLogger.INSTANCE.log("onActivityResumed：" + getActivityCanonicalName(activity));
        accumulatePauseTime(activity);

        // 当息屏，按home键，都会使得isAppForeground=false
        // 再由isAppForeground判断 是热启动还是后台切换到前台
        if (awaitingForeground) {
            // isInteractive is false while the screen is off, so a resume in that state keeps the
            // app waiting for the foreground.
            boolean interactive = isScreenInteractive(activity);
            if (interactive) {
                isAppForeground = true;
                AppLogger.INSTANCE.log("switch to foreground");
            }

        }
        if (isAppForeground) {
            awaitingForeground = false;
        }

        // The Play Core review dialog runs in this wrapper activity, so its resume is reported as
        // a page exposure of the rating prompt.
        if (getActivityCanonicalName(activity).equals("com.google.android.play.core.common.PlayCoreDialogWrapperActivity")) {
            Map<String, Object> eventAttrs = new HashMap<>();
            eventAttrs.put("parameter_name", "好评弹窗");
            EventReporter.reportPageView(eventAttrs);
            PageBehavior mPageBehavior = new PageBehavior();
            mPageBehavior.setParameterName("好评弹窗");
            BDBehaviorUtils.pageExposure(mPageBehavior);
        }

        checkAndShowHotStartSplash(activity);
    }


    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        AppLogger.INSTANCE.log("onActivitySaveInstanceState：" + getActivityCanonicalName(activity));

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        AppLogger.INSTANCE.log("onActivityStarted：" + activity.getClass().getSimpleName() + " " + startedActivityCount);

        // Decided only when no activity is started, that is at a launch or a return from
        // background.
        if (startedActivityCount == 0) {
            MyApp.coldStart = !appInBackground;
        }
        appInBackground = false;
        // The launch branch runs when the count is 0 or the foreground is not yet confirmed;
        // otherwise another activity is starting, and only the time since the previous start is
        // logged.
        if (startedActivityCount != 0 && isAppForeground ) {
            foregroundRunTime = System.currentTimeMillis() - lastStartTime;
            AppLogger.INSTANCE.log("onActivityStarted_run_time  :" + foregroundRunTime);
        } else {

            Logger.print("Is app cold start: " +   MyApp.coldStart  );

            awaitingForeground = true;
            if (!MyApp.coldStart) {
                SystemSecurityUtils.INSTANCE.reportHotStart();
            }
            Map<String, Object> eventAttrs = new HashMap<>();
            if (MyApp.coldStart) {
                long currentTime = System.currentTimeMillis();
                // Cold-start latency, measured from Initializer.startTime to this first activity
                // start.
                eventAttrs.put("event_time", currentTime - Initializer.startTime);
            }
            EventReporter.reportAppLaunch(eventAttrs);
            AppLaunchBehavior mAppLaunchBehavior = new AppLaunchBehavior();
            // 0 marks a cold launch and 1 a hot one.
            mAppLaunchBehavior.setAction_type(MyApp.coldStart ? 0 : 1);
            BDBehaviorUtils.appLaunch(mAppLaunchBehavior);


        }

        // Updated before the skip check, so a configuration-change restart also resets the base
        // for the run time.
        lastStartTime = System.currentTimeMillis();
        if (skipNextStart) {
            skipNextStart = false;
            return;
        }

        ++startedActivityCount;


    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        AppLogger.INSTANCE.log("onActivityStopped：" + getActivityCanonicalName(activity));
        accumulatePauseTime(activity);
        // A configuration change stops and at once restarts the activity; returning before the
        // decrement keeps this from counting as a move to background.
        if (activity.isChangingConfigurations()) {
            skipNextStart = true;
            return;
        }
        --startedActivityCount;
        if (startedActivityCount == 0) {
            appInBackground = true;
            Initializer.deepLinkHandled = false;
            Initializer.sdkReady = false;
            isAppForeground = false;
            AppLogger.INSTANCE.log("switch to background (reduce time["
                    + accumulatedPauseMillis + "])");
            foregroundRunTime = System.currentTimeMillis() - lastStartTime;
            AppLogger.INSTANCE.log("onActivityStopped_run_time  :" + foregroundRunTime);
            try {
                // getCanonicalName returns null for anonymous and local classes, hence the null
                // check before the comparison.
                if (getActivityCanonicalName(activity) != null && getActivityCanonicalName(activity).equals("com.brirevik.android.app.ui.page.book.BookActivity")) {
                    BookBehavior mBookBehavior = new BookBehavior();
                    mBookBehavior.setAction_type("home");
                    BDBehaviorUtils.bookReadExit(mBookBehavior);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            EventReporter.reportAppExit();
            BDBehaviorUtils.appExit();
            new CheckInAppWidget().fetchTaskList(MyApp.instance);
        }
    }

    private static final String TAG = "ActivityLifeCycle";

    public final String getActivityCanonicalName(final Activity activity) {
        // Returns null for anonymous or local activity classes.
        return activity.getClass().getCanonicalName();
    }

    /**
     * 判断屏幕是否处于活跃（可交互）状态
     *
     * @return 屏幕是否处于可交互状态
     */
    public final boolean isScreenInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Interactive means the screen is on and accepting input; the device may still be locked.
        return powerManager.isInteractive();
    }

    public final void notifyAdCloseView(final Activity activity, final String status) {
        // Goes on only for a live activity whose canonical name equals Initializer.lastUserId; an
        // empty id or any mismatch returns at once.
        final String appUserId = Initializer.lastUserId;

        if (activity.isDestroyed() || activity.isFinishing() || TextUtils.isEmpty(appUserId) || !appUserId.equals(getActivityCanonicalName(activity))) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            try {
                if (decorView instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) decorView;
                    // Only direct children of the decor FrameLayout are searched, and only the
                    // first RewardedAdCloseView found gets the dispatch.
                    for (int i = 0; i < frameLayout.getChildCount(); i++) {

                        View childView = frameLayout.getChildAt(i);
                        if (childView instanceof RewardedAdCloseView) {

                            RewardedAdCloseView mRewardedAdCloseView = (RewardedAdCloseView) childView;

                            // 延迟300ms执行
                            decorView.postDelayed(() -> dispatchAdLifecycle(status, activity, mRewardedAdCloseView), 300);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 检查并显示启动页（切换到前台时调用）
     * 如果距离进入后台时间超过配置的间隔时间，显示启动页
     *
     * @param activity 当前 Activity
     */
    public final void checkAndShowHotStartSplash(@NonNull Activity activity) {
        // Every exit that shows no splash calls resetBackgroundTime, so a recorded background time
        // is used up by the first resume that checks it.
        try {
            // 检查是否应该显示启动页
            if (!shouldShowHotStartSplash(activity)) {
                resetBackgroundTime();
                return;
            }

            // 计算距离进入后台的时间
            long currentTime = System.currentTimeMillis();
            long timeSinceBackground = 0;
            // Zero means no background time is recorded; the elapsed time then stays 0, and the
            // check below returns.
            if (MyApp.appBackgroundTime > 0) {
                timeSinceBackground = currentTime - MyApp.appBackgroundTime;
            }
            int interval = MyApp.instance.getAppConfig().getHotStartSplashIntervalSeconds();
            // Multiplying by 1000L keeps the product in long arithmetic; an interval of 30 gives
            // 30000 ms, so a return after 20 s shows no splash and a return after 45 s goes on to
            // load the config.
            long intervalMs = interval * 1000L;

            AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: " + activity.getClass().getSimpleName() +
                    ", appBackgroundTime=" + MyApp.appBackgroundTime +
                    ", timeSinceBackground=" + timeSinceBackground + "ms" +
                    ", interval=" + interval + "s (" + intervalMs + "ms)");

            // 如果没有记录后台时间，不显示
            if (MyApp.appBackgroundTime == 0) {
                AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: 没有记录后台时间，不显示启动页");
                resetBackgroundTime();
                return;
            }

            // 判断是否超过配置的间隔时间
            if (timeSinceBackground < intervalMs) {
                AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: 距离进入后台时间太短，不显示启动页");
                resetBackgroundTime();
                return;
            }

            // 加载启动页配置
            SplashConfigResponseBean hotStartSplashConfig = SplashConfigHelper.loadSplashConfig();

            // 检查配置是否有效
            if (hotStartSplashConfig == null) {
                AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: 配置无效，不显示启动页");
                resetBackgroundTime();
                return;
            }

            // 在 View 的 post 中显示启动页
            postShowHotStartSplash(activity, hotStartSplashConfig);

        } catch (Exception e) {
            e.printStackTrace();
            resetBackgroundTime();
        }
    }

    /**
     * 检查是否应该显示热启动开屏
     *
     * @param activity 当前 Activity
     * @return true 如果应该显示，false 否则
     */
    public final boolean shouldShowHotStartSplash(@NonNull Activity activity) {
        //  检查是否开启冷热启动开屏
        if (!MyApp.instance.getAppConfig().isHotStartSplashEnabled()) {
            return false;
        }
        // 检查是否在前台
        if (!isAppForeground) {
            return false;
        }

        // 检查当前 Activity 是否是第三方的
        // 如果当前 Activity 的类名不以本应用包名开头，说明是第三方的
        String canonicalName = activity.getClass().getName();
        if (!canonicalName.startsWith("com.brirevik.android")) {
            AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: 第三方Activity，跳过: " + canonicalName);
            return false;
        }

        // 排除不需要显示的 Activity 类型
        if (activity instanceof SplashActivity || activity instanceof HotStartSplashActivity
                || activity instanceof H5PayActivity) {
            AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: 当前Activity是SplashActivity或HotStartSplashActivity或H5PayActivity，跳过: " + canonicalName);
            return false;
        }
        
        // 检查上一个Activity是否是HotStartSplashActivity，避免重复显示
        Activity topActivity = ActivityStack.getInstance().getTop();
        if (topActivity instanceof HotStartSplashActivity) {
            AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: 上一个Activity是HotStartSplashActivity，跳过: " + canonicalName);
            return false;
        }

        return true;
    }

    /**
     * 重置后台时间记录
     */
    public final void resetBackgroundTime() {
        // Zero is the value checkAndShowHotStartSplash reads as no background time recorded.
        MyApp.appBackgroundTime = 0;
    }

    /**
     * 使用 View 的 post 方法在 UI 线程显示启动页
     *
     * @param activity              当前 Activity
     * @param hotStartSplashConfig 启动页配置
     */
    public final void postShowHotStartSplash(@NonNull Activity activity, SplashConfigResponseBean hotStartSplashConfig) {
        View decorView = activity.getWindow().getDecorView();
        
        // 检查 decorView 是否存在
        if (decorView == null) {
            resetBackgroundTime();
            return;
        }

        // The post runs the start on the UI thread after the current resume callback has returned.
        decorView.post(() -> showHotStartSplash(activity, hotStartSplashConfig));
    }

    /**
     * 显示启动页（在主线程中执行）
     *
     * @param activity              当前 Activity
     * @param hotStartSplashConfig 启动页配置
     */
    public final void showHotStartSplash(@NonNull Activity activity, SplashConfigResponseBean hotStartSplashConfig) {
        try {
            // Checked again because the app may have gone to the background, or the activity may
            // have finished, between the post and this run.
            if (!isAppForeground) {
                resetBackgroundTime();
                return;
            }
            if (activity.isDestroyed() || activity.isFinishing()) {
                resetBackgroundTime();
                return;
            }

            // 启动独立的热启动开屏 Activity
            HotStartSplashActivity.start(activity, hotStartSplashConfig);
            AppLogger.INSTANCE.logWithTag(TAG, "checkAndShowSplashOnHotStart: 启动热启动开屏 Activity");

        } catch (Exception e) {
            e.printStackTrace();
            resetBackgroundTime();
        }
    }

}
