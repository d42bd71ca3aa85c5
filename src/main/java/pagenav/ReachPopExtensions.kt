/*
 * Shows a reach popup from a fragment by waiting 500 ms on the main thread and then running a
 * chain of guards before opening H5PayActivity with the configured link. The guards need the
 * fragment to still be attached and its MainActivity to be on the required tab.
 * Initializer.reachPopResponse must hold an entry for the reach position, and that entry must be
 * inside its time window, not resourceType 4, and have a non-empty link. The activity on top of
 * ActivityStack must also be a MainActivity. Each failed guard logs and returns, and any exception
 * is caught and logged, so the popup is skipped rather than crashing.
 */
package pagenav

import android.util.Log
import androidx.fragment.app.Fragment
import activity.stack.ActivityStack
import com.brirevik.android.app.common.util.ThreadUtils
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity

/**
 * ReachPop显示工具类
 * 用于执行触达弹窗逻辑
 */

/**
 * 延迟0.5秒后执行触达弹窗显示逻辑
 * 
 * 依赖数据：Initializer.reachPopResponse
 * 时间校验：校验当前时间是否在startTime和endTime之间
 */
fun Fragment.showReachPop(requiredTopTab: Int, reachPosition: Int, fragmentTag: String) {
    // 使用 ThreadUtils 延迟执行
    ThreadUtils.postToMainThreadDelayed({
        // 延迟执行完成后，检查是否需要执行Fragment的显示逻辑
        showReachPopNow(requiredTopTab, reachPosition, fragmentTag)
    }, 500L)
}

/**
 * 立即执行触达弹窗显示逻辑
 * 
 * 时间校验：startTime和endTime均不为0时，校验当前时间是否在有效期内
 */
private fun Fragment.showReachPopNow(requiredTopTab: Int, reachPosition: Int, tag: String) {
    // The checks run after the delay because the fragment may have been detached or the tab
    // switched during the 500 ms wait.
    try {
        // 检查Fragment状态
        if (!isAdded || isDetached) {
            Log.d(tag, "showReachPop: Fragment未添加或已分离")
            return
        }
        
        // 获取MainActivity
        val mainActivity = requireActivity() as? MainActivity
        // The safe cast yields null when the host activity is not a MainActivity.
        if (mainActivity == null) {
            Log.w(tag, "showReachPop: MainActivity为空")
            return
        }
        
        // 检查当前是否在目标tab
        if (mainActivity.getCurrentTab() != requiredTopTab) {
            Log.d(tag, "showReachPop: 当前不在目标tab (期望: $requiredTopTab, 实际: ${mainActivity.getCurrentTab()})")
            return
        }
        
        // 获取触达弹窗配置
        val reachPopResponse = com.brirevik.android.app.application.Initializer.reachPopResponse
        if (reachPopResponse == null) {
            Log.d(tag, "showReachPop: 触达弹窗配置为空")
            return
        }
        
        // 查找对应位置的弹窗配置
        val reachInfo = reachPopResponse.reachs?.find { it.reachPosition == reachPosition }
        // find returns the first entry with a matching position, and a null reachs list also ends
        // up here.
        if (reachInfo == null) {
            Log.d(tag, "showReachPop: 未找到位置 $reachPosition 的触达配置")
            return
        }
        
        // 时间校验 - 校验业务端返回的有效期字段
        val currentTime = System.currentTimeMillis()
        // A zero startTime or a zero endTime turns the time check off; the bounds are inclusive,
        // so with start 1000 and end 2000 a time of 2000 passes and 2001 fails.
        if (reachInfo.startTime != 0L && reachInfo.endTime != 0L) {
            if (currentTime < reachInfo.startTime || currentTime > reachInfo.endTime) {
                Log.d(tag, "showReachPop: 当前时间不在有效期内，刷新触达配置 (当前: $currentTime, 开始: ${reachInfo.startTime}, 结束: ${reachInfo.endTime})")
                
                // 刷新触达配置
                com.brirevik.android.app.application.MyApp.instance.appViewModel.getReachPopListWithDefaults()
                return
            }
        }
        
        // 检查resourceType，4表示App升级
        if (reachInfo.resourceType == 4) {
            // Entries with resourceType 4 never open a popup here.
            Log.d(tag, "showReachPop: resourceType=4 (App升级弹窗)，不触发弹窗")
            return
        }
        
        // 检查是否有跳转链接
        val linkUrl = reachInfo.linkUrl
        if (linkUrl.isNullOrEmpty()) {
            return
        }
        
        // 使用达到位置对应的URL打开H5页面
        Log.i(tag, "showReachPop: 延迟执行完成，显示触达弹窗，reachPosition=$reachPosition, URL=$linkUrl")
        
        // 检查栈顶Activity，只在MainActivity中显示
        val topActivity: BaseActivity<*, *>? = ActivityStack.getInstance().top as? BaseActivity<*, *>
        // A null top activity also returns here, because null is not a MainActivity.
        if (topActivity !is MainActivity) {
            Log.d(tag, "showReachPop: 栈顶Activity不是MainActivity，当前为 ${topActivity?.javaClass?.simpleName}")
            return
        }
        
        // 执行弹窗显示逻辑
        H5PayActivity.start(requireActivity(), linkUrl, reachPosition = reachPosition, fromReachPop = true)
        
    } catch (e: Exception) {
        // Catches the IllegalStateException that requireActivity throws when there is no activity,
        // along with any other exception raised by the guards or the launch.
        Log.e(tag, "showReachPop: 显示触达弹窗失败", e)
    }
}
