/*
 * Stateless reporter. reportLogin fans one failed login out to three sinks. reportError reaches
 * only the monitor, under its unlock scene.
 */
package app.constants2

import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.UserLoginBehavior

/**
 * 上报登录失败：
 * 1）BehaviorLocalManager.loginResult
 * 2）BDBehaviorUtils.userLogin（上传 false）
 * 3）MonitorUtils 监控
 */
object LoginBehaviorReporter {

    /**
     * loginType goes to the local record and bdLoginType to the remote event. message is passed as
     * both message and error, and errMsg defaults to an empty string.
     */
    fun reportLogin(loginType: String, bdLoginType: String, message: String?, errMsg: String? = "") {
        BehaviorLocalManager.singleton().loginResult(
            loginType,
            false,
            message,
            errMsg,
            error = message
        )

        BDBehaviorUtils.userLogin(
            UserLoginBehavior(
                login_type = bdLoginType,
                is_success = false,
                error_reason = message
            )
        )

        MonitorUtils.reportLogin(message)
    }

    fun reportError(errMsg: String) {
        MonitorUtils.reportUnlock(errMsg)
    }
}
