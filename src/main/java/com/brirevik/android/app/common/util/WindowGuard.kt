/*
 * Counts and prunes this process's top-level windows by reading the WindowManagerGlobal
 * singleton's mViews and mParams lists through reflection. All the work is in companion functions.
 * getWindowCount feeds isWindowCountHigh and cleanWindowsIfNeeded, and cleanWindowsIfNeeded calls
 * cleanWindowResources once the count passes its threshold. Cleanup picks views whose class name
 * contains ad SDK fragments, detaches them through the app's WindowManager with a fallback to
 * their parent, then requests GC and finalization. Each step catches and logs its own exceptions,
 * so callers see no throws, and a failed lookup reads as zero windows.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.brirevik.android.app.application.MyApp
import logging.Logger

/**
 * 窗口资源清理工具类
 * 用于检测和清理过多的窗口资源，特别是广告SDK相关窗口
 */
class WindowGuard private constructor() {

    companion object {
        private const val TAG = "WindowResourceCleaner"
        /**
         * A warning needs more than 15 windows, but cleanup needs only more than 12. So with
         * counts of 13 to 15, cleanup runs while isWindowCountHigh still returns false.
         */
        private const val WINDOW_WARN_THRESHOLD = 15
        private const val WINDOW_CLEAN_THRESHOLD = 12

        @Volatile
        private var instance: WindowGuard? = null

        /**
         * Double-checked locking on the volatile field means that concurrent first calls construct
         * only one WindowGuard.
         */
        fun getInstance(): WindowGuard {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = WindowGuard()
                    }
                }
            }
            return instance!!
        }

        /**
         * 检查当前打开的窗口数量是否过高
         * @return 是否超过警告阈值
         */
        fun isWindowCountHigh(): Boolean {
            // Every call repeats the reflective lookup, so the count is fresh but not cached.
            val count = getWindowCount()
            Logger.i(TAG, "窗口数量: $count")
            return count > WINDOW_WARN_THRESHOLD
        }

        /**
         * 获取当前打开的窗口数量
         * @return 窗口数量
         */
        fun getWindowCount(): Int {
            return try {
                // 尝试获取WindowManagerGlobal实例中的窗口数量
                val windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal")
                val getInstanceMethod = windowManagerGlobalClass.getDeclaredMethod("getInstance")
                // getInstance is static, so it is invoked with a null receiver.
                val instance = getInstanceMethod.invoke(null)

                // 获取窗口列表
                val viewsField = windowManagerGlobalClass.getDeclaredField("mViews")
                // mViews is not public, so access must be enabled before it can be read.
                viewsField.isAccessible = true
                val viewsList = viewsField.get(instance)

                // A value that is not a list counts as 0, just like a reflection failure, so 0
                // cannot tell "no windows" from "unknown".
                if (viewsList is List<*>) {
                    val count = viewsList.size
                    Logger.i(TAG, "当前窗口数量: $count")
                    count
                } else {
                    0
                }
            } catch (e: Exception) {
                Logger.e(TAG, "获取窗口数量异常", e)
                0
            }
        }

        /**
         * 检测过多的窗口资源并进行清理
         */
        fun cleanWindowsIfNeeded() {
            try {
                val windowCount = getWindowCount()
                // For example, 13 windows trigger cleanup, while 12 do nothing.
                if (windowCount > WINDOW_CLEAN_THRESHOLD) {
                    Logger.w(TAG, "窗口数量较多($windowCount)，执行清理")
                    cleanWindowResources()
                }
            } catch (e: Exception) {
                Logger.e(TAG, "检测清理资源异常", e)
            }
        }

        /**
         * 清理窗口资源，特别是广告SDK相关窗口
         */
        fun cleanWindowResources() {
            try {
                Logger.i(TAG, "开始清理窗口资源")

                // 方法1：尝试通过WindowManagerGlobal释放窗口
                try {
                    val windowManagerGlobalClass =
                        Class.forName("android.view.WindowManagerGlobal")
                    val getInstanceMethod = windowManagerGlobalClass.getDeclaredMethod("getInstance")
                    val instance = getInstanceMethod.invoke(null)

                    // 获取窗口列表和窗口对应的参数
                    val viewsField = windowManagerGlobalClass.getDeclaredField("mViews")
                    viewsField.isAccessible = true
                    val viewsList = viewsField.get(instance)

                    // mParams is read only so the type check below can test it. If either field is
                    // not a list, nothing is removed.
                    val paramsField = windowManagerGlobalClass.getDeclaredField("mParams")
                    paramsField.isAccessible = true
                    val paramsList = paramsField.get(instance)

                    if (viewsList is List<*> && paramsList is List<*>) {
                        val windowManager =
                            MyApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                        // 收集待移除的窗口视图
                        val viewsToRemove = mutableListOf<View>()

                        // 第一遍遍历，收集需要移除的视图(广告相关窗口)
                        for (i in viewsList.indices) {
                            // Candidates are collected first and removed in a second pass, which
                            // keeps removal out of the loop that indexes the live list.
                            val view = viewsList[i]
                            if (view is View) {
                                try {
                                    // Class names are matched by substring, so any class whose
                                    // fully qualified name contains one of these fragments counts
                                    // as an ad view.
                                    val viewClass = view.javaClass.name
                                    // 检测广告相关视图类
                                    if (viewClass.contains("com.google.android.gms.ads") ||
                                        viewClass.contains("com.applovin") ||
                                        viewClass.contains("MaxNativeAd")
                                    ) {
                                        viewsToRemove.add(view)

                                        // 清理视图树中的观察者
                                        val observer = view.viewTreeObserver
                                        // The observer is only touched while it is alive, because
                                        // a dead ViewTreeObserver throws on use.
                                        if (observer.isAlive) {
                                            observer.removeOnGlobalLayoutListener(null)
                                            observer.removeOnPreDrawListener(null)
                                            observer.removeOnDrawListener(null)
                                        }
                                    }
                                } catch (e: Exception) {
                                    // 忽略单个视图的处理异常
                                }
                            }
                        }

                        // 第二遍，执行移除操作
                        viewsToRemove.forEach { view ->
                            try {
                                // If removeView throws IllegalArgumentException, for example for a
                                // view not attached to this window manager, the view is removed
                                // from its ViewGroup parent instead. A view with no ViewGroup
                                // parent stays where it is.
                                try {
                                    // 通过WindowManager移除窗口
                                    windowManager.removeView(view)
                                } catch (e: IllegalArgumentException) {
                                    // WindowManager移除失败时从父布局中移除
                                    val parent = view.parent
                                    if (parent is ViewGroup) {
                                        parent.removeView(view)
                                    }
                                }
                            } catch (e: Exception) {
                                // 忽略单个视图移除异常
                            }
                        }
                        // This counts candidates, including any whose removal failed silently
                        // above.
                        Logger.i(TAG, "已移除 ${viewsToRemove.size} 个广告视图")
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "清理窗口资源异常", e)
                }

                // 方法2：强制执行GC和执行finalization
                System.gc()
                // GC and finalization run even if the reflective pass threw, because that pass has
                // its own try.
                System.runFinalization()

            } catch (e: Exception) {
                // This outer catch means the cleanup never throws to its caller.
                Logger.e(TAG, "强制清理资源异常", e)
            }
        }
    }
}
