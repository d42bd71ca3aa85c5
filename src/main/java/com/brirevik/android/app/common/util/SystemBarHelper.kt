/*
 * Reports status bar and navigation bar heights in pixels, choosing a source by API level and
 * context type. On API 35 and above with an Activity, heights come from the decor view's root
 * window insets; on API 30 to 34 navigation height comes from platform WindowInsets; otherwise
 * values are read from framework dimen resources. Each inset path falls back to the resource-based
 * helpers when the context is not an Activity, insets are null, or an exception is caught, so the
 * navigation bar height may come back as 0.
 */
package com.brirevik.android.app.common.util

import androidx.annotation.Keep
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
/**
 * 系统栏帮助类
 * 提供状态栏和导航栏高度获取的标准化方法
 */
object SystemBarHelper {

    const val TAG = "SystemBarHelperNew"

    /**
     * 获取状态栏高度
     * @param context Context for resource access
     * @return 状态栏高度（像素）
     */
    @JvmStatic
    @Keep
    fun getStatusBarHeight(context: Context): Int {
        return try {
            // Reading insets needs an Activity window, so an Application or service context goes
            // straight to the resource lookup, as does any API level below 35.
            if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Android 15+ 使用现代方法
                val insets = ViewCompat.getRootWindowInsets(context.window.decorView)
                // Root insets are null until the decor view is attached to a window, and the elvis
                // then falls back to the dimen resource; a present but zero top inset is returned
                // as 0, not replaced.
                insets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: getResourceStatusBarHeight(context)
            } else {
                // 其他情况使用资源方法
                getResourceStatusBarHeight(context)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error getting status bar height", e)
            // This fallback runs outside the try, so an exception from the resource lookup itself
            // reaches the caller.
            getResourceStatusBarHeight(context)
        }
    }

    /**
     * 获取导航栏高度
     * @param context Context for resource access
     * @return 导航栏高度（像素）
     */
    @JvmStatic
    @Keep
    fun getNavigationBarHeight(context: Context): Int {
        // Branches are tested from newest to oldest, so API 35 and above never reaches the R
        // branch; each branch accepts any Context and handles non-Activity contexts itself.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                // Android 15+ 使用增强的 WindowInsets 方法
                getNavigationBarHeight15(context)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // Android 11+ 使用标准 WindowInsets 方法
                getWindowInsetsNavigationBarHeight(context)
            }
            else -> {
                // Android 10 及以下使用传统方法
                getLegacyNavigationBarHeight(context)
            }
        }
    }

    /**
     * Android 15+ 导航栏高度获取方法
     * 使用 WindowInsetsCompat 处理手势导航等新特性
     */
    private fun getNavigationBarHeight15(context: Context): Int {
        // Without an Activity there is no window to query, so the legacy path decides, and it also
        // checks whether a bar exists at all.
        if (context !is Activity) {
            Log.w(TAG, "Context is not Activity, fallback to legacy method")
            return getLegacyNavigationBarHeight(context)
        }

        return try {
            val insets = ViewCompat.getRootWindowInsets(context.window.decorView)
            if (insets != null) {
                // Taking the largest of bottom, left and right covers a bar docked at the side in
                // landscape: bottom=0, left=0, right=126 yields 126, while gesture navigation with
                // bottom=63 yields 63; the top inset is ignored.
                val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                // 计算导航栏总高度（包括手势区域）
                // 取底部高度与左右宽度中的较大值
                val height = navigationInsets.bottom.coerceAtLeast(
                    navigationInsets.left.coerceAtLeast(navigationInsets.right)
                )

                Log.d(TAG, "Android 15 navigation bar height: $height (bottom=${navigationInsets.bottom}, left=${navigationInsets.left}, right=${navigationInsets.right})")
                height
            } else {
                Log.w(TAG, "WindowInsetsCompat is null, fallback to legacy method")
                getLegacyNavigationBarHeight(context)
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error getting navigation bar height on Android 15", e)
            // 降级到传统方法
            getLegacyNavigationBarHeight(context)
        }
    }

    /**
     * Android 11+ 导航栏高度获取方法
     * 使用标准 WindowInsets API
     */
    private fun getWindowInsetsNavigationBarHeight(context: Context): Int {
        if (context !is Activity) {
            return getLegacyNavigationBarHeight(context)
        }

        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // rootWindowInsets is null while the view is not attached, which drops to the
                // resource method.
                val insets = context.window.decorView.rootWindowInsets
                if (insets != null) {
                    val navigationInsets = insets.getInsets(WindowInsets.Type.navigationBars())

                    // Same max-of-three rule as the API 35 path, read through the platform
                    // WindowInsets instead of the compat wrapper.
                    val height = navigationInsets.bottom.coerceAtLeast(
                        navigationInsets.left.coerceAtLeast(navigationInsets.right)
                    )

                    Log.d(TAG, "WindowInsets navigation bar height: $height")
                    height
                } else {
                    getLegacyNavigationBarHeight(context)
                }
            } else {
                getLegacyNavigationBarHeight(context)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error using WindowInsets API", e)
            getLegacyNavigationBarHeight(context)
        }
    }

    /**
     * Android 10 及以下传统导航栏高度获取方法
     * 使用资源 ID 获取
     */
    private fun getLegacyNavigationBarHeight(context: Context): Int {
        return try {
            // 检查是否有导航栏
            if (!hasNavigationBar(context)) {
                Log.d(TAG, "No navigation bar detected")
                return 0
            }

            // 尝试从系统资源获取高度
            val resources = context.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            
            // getIdentifier returns 0 when the name is not found, so a positive id is required
            // before reading the pixel size; a missing resource and any exception both yield 0.
            if (resourceId > 0) {
                val height = resources.getDimensionPixelSize(resourceId)
                Log.d(TAG, "Legacy navigation bar height: $height")
                height
            } else {
                Log.w(TAG, "navigation_bar_height resource not found")
                0
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Error in legacy navigation bar height method", e)
            0
        }
    }

    /**
     * 获取状态栏高度资源（通用方法）
     */
    private fun getResourceStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // When the framework dimen is missing, 24dp is converted with the display density and
        // truncated, so density 2.75 gives 66 pixels.
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            // 回退到默认高度
            (24 * resources.displayMetrics.density).toInt()
        }
    }

    /**
     * 检查是否有导航栏（通用检测方法）
     * 检测过程出错时视为有导航栏
     */
    private fun hasNavigationBar(context: Context): Boolean {
        return try {
            // 方法1：检查配置
            val resources = context.resources
            // A missing config resource counts as no bar from this check instead of failing.
            val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            val configHasNavigationBar = if (resourceId != 0) {
                resources.getBoolean(resourceId)
            } else {
                false
            }

            // 方法2：检查屏幕尺寸（作为补充）
            val hasNavigationBarBySize = if (context is Activity) {
                try {
                    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = windowManager.defaultDisplay
                    
                    // getRealSize reports the full display and getSize the area left to the app
                    // after system decorations, so 1080x2400 real against 1080x2274 usable signals
                    // a bar.
                    val realSize = Point()
                    val size = Point()
                    display.getRealSize(realSize)
                    display.getSize(size)

                    // 如果实际尺寸与可用尺寸不同，说明有导航栏
                    realSize.y != size.y || realSize.x != size.x
                } catch (e: Exception) {
                    Log.w(TAG, "Error comparing screen sizes", e)
                    false
                }
            } else {
                false
            }

            // Either signal is enough; the size check runs only for an Activity, so other contexts
            // rely on the config flag alone.
            val result = configHasNavigationBar || hasNavigationBarBySize
            Log.d(TAG, "hasNavigationBar: $result (config=$configHasNavigationBar, size=$hasNavigationBarBySize)")
            result
            
        } catch (e: Exception) {
            Log.e(TAG, "Error checking navigation bar existence", e)
            // Assuming a bar on error lets the caller go on to the dimen lookup instead of
            // returning 0.
            true
        }
    }

}
