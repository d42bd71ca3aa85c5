/*
 * Builds monitor events tagged with a scene label and forwards them as app-error behaviors. Each
 * scene method calls buildMonitorData, which snapshots user, network, device and app info plus the
 * top activity. reportMonitorInfo then filters the event and sends it. Of that snapshot, the
 * uploaded behavior carries only the message and the scene.
 */
package app.constants2

import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DateUtils3
import com.brirevik.android.app.common.util.DeviceInfoUtil
import com.brirevik.android.app.common.util.NetworkUtils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import app.common.constant.GlobalConstant
import logging.Logger
import activity.stack.ActivityStack
import app.user.UserSession

object MonitorUtils {

    const val TAG = "MonitorUtils"

    fun reportBookshelf(msg: String?) {
        reportMonitorInfo(buildMonitorData("书架", msg))
    }

    fun reportBookstore(msg: String?) {
        reportMonitorInfo(buildMonitorData("书城", msg))
    }

    /**
     * Reads live state on every call, so pageName is whichever activity is on top when the event
     * is built, or empty when the stack has none.
     */
    fun buildMonitorData(scene: String, msg: String?): MonitorEventData {
        return MonitorEventData(
            scene,
            UserSession.getUserId(),
            NetworkUtils.getNetworkType(MyApp.getInstance()),
            DateUtils3.currentUtcDateTime(),
            GlobalConstant.getModel2(),
            DeviceInfoUtil.getOS(),
            GlobalConstant.getVersionName2(),
            GlobalConstant.getAppCode(),
            UserSession.getCcid(),
            ActivityStack.getInstance().getTop()?.toString() ?: "",
            GlobalConstant.getPlatform(),
            msg
        )
    }

    fun reportLogin(msg: String?) {
        reportMonitorInfo(buildMonitorData("登录", msg))
    }

    fun reportPay(msg: String?) {
        reportMonitorInfo(buildMonitorData("支付", msg))
    }

    fun reportReader(msg: String?) {
        reportMonitorInfo(buildMonitorData("阅读器", msg))
    }

    fun reportRecharge(msg: String?) {
        reportMonitorInfo(buildMonitorData("充值", msg))
    }

    /**
     * With a null message the contains check yields null rather than true, so only the network
     * state can drop such an event. The text match is case-sensitive.
     */
    fun reportMonitorInfo(monitorInfo: MonitorEventData) {
        // 连接失败或无网络时不上报
        if (monitorInfo.message?.contains("failed to connect to") == true || !AppUtils2.getNetworkInfo().isConnectToNetwork) {
            Logger.log(TAG, "invalid data report.")
            return
        }
        Logger.log(TAG, "scene: ${monitorInfo.scene}, msg: ${monitorInfo.message}")
        // Every scene shares error code 10015, and the scene label is carried in apiHost.
        val appErrorBehavior = AppErrorBehavior().apply {
            errorReason = monitorInfo.message
            errorCode = "10015"
            apiHost = monitorInfo.scene
        }
        BDBehaviorUtils.appError(appErrorBehavior)
    }

    fun reportTaskCenter(msg: String?) {
        reportMonitorInfo(buildMonitorData("任务中心", msg))
    }

    fun reportUnlock(msg: String?) {
        reportMonitorInfo(buildMonitorData("解锁", msg))
    }
}
