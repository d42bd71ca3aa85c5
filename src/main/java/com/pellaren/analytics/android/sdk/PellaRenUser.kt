/*
 * Uploads a user profile record to a log service, keeping its own options and producer client
 * apart from the event tracker. startWithConfigOptions must be called first to store the options
 * and build the client; profileSet then builds a fresh message holding the project id plus
 * whatever the plugin's profileSet supplies, and queues it at priority 1. Send failures, both from
 * the client callback and from a failed queueing, go to the plugin's eventError.
 */
package com.pellaren.analytics.android.sdk

import android.content.Context
import android.text.TextUtils
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import com.pellaren.analytics.android.sdk.bean.BDPropertiesFetcher
import com.pellaren.analytics.android.sdk.config.BDConfigOptions
import com.pellaren.analytics.android.sdk.impl.IBDPropertyPlugin
import com.pellaren.analytics.android.sdk.log.BDLog
import org.json.JSONObject

object PellaRenUser {
    /**
     * Stays null if the start check fails, which makes profileSet log and return without sending.
     */
    var saConfigOptions: BDConfigOptions? = null
    var client: LogProducerClient? = null

    /**
     * Unlike event logging, no caller data, language keys or event name go in; the record holds
     * only what is put here and by the plugin.
     */
    private fun createLog(): Log {
        val log = Log()
        val messageBody = JSONObject()
        // 应用的projectId
        messageBody.put("project_id", saConfigOptions?.projectId)
        val bdPropertyPlugin: IBDPropertyPlugin? = saConfigOptions?.bdPropertyPlugin
        if (null != bdPropertyPlugin) {
            val bdPropertiesFetcher = BDPropertiesFetcher()
            bdPropertiesFetcher.setProperties(messageBody)
            bdPropertyPlugin.profileSet(bdPropertiesFetcher)
        }
        BDLog.i("PellaRenUser", "send track user data: $messageBody")
        log.putContent("message", messageBody)
        return log
    }

    /**
     * 是否开启调试
     */
    fun setEnableLog(isDebugMode: Boolean) {
        BDLog.setEnableLog(isDebugMode)
    }

    /**
     * 初始化服务
     */
    fun startWithConfigOptions(context: Context?, saConfigOptions: BDConfigOptions) {
        try {
            // Context and project id are checked the same way as for event tracking; a null
            // project id throws at the cast and ends in the catch below, leaving nothing stored.
            if (context == null || TextUtils.isEmpty(saConfigOptions.projectId as CharSequence)) {
                throw NullPointerException("Context、BDConfigOptions、projectId can not be null")
            }
            this.saConfigOptions = saConfigOptions
            val config = LogProducerConfig(
                context,
                saConfigOptions.endpoint,           // endpoint
                saConfigOptions.project,              // project名字
                saConfigOptions.logStore         // logstore名字
            )
            config.setAccessKeyId(saConfigOptions.accessKey) // 明文accessKeyId
            config.setAccessKeySecret(saConfigOptions.secretKey) // 明文accessKeySecret
            config.setPacketLogCount(saConfigOptions.packageLogCount) // 每个消息包的日志数量
            config.setPacketTimeout(saConfigOptions.packageTimeout) // 每个日志包打包最大等待时间
            config.setPersistent(saConfigOptions.persistent)  // 是否持久化
            // Uses getLogUserPath here, where the event tracker uses getLogPath.
            config.setPersistentFilePath(saConfigOptions.getLogUserPath(context)) // 持久化文件存储路径
            config.setSendThreadCount(saConfigOptions.sendThreadCount) // 并发发送日志数量
            config.setPersistentMaxFileCount(saConfigOptions.persistentMaxFileCount) // 最大持久文件数量
            config.setPersistentMaxFileSize(saConfigOptions.persistentMaxFileSize) // 单个文件大小
            config.setPersistentMaxLogCount(saConfigOptions.persistentMaxLogCount) // 持久化储存数量
            config.setDropDelayLog(0); // 是否丢弃延时的日志
            config.setDropUnauthorizedLog(0); // 是否丢弃未认证的日志
            setEnableLog(saConfigOptions.isEnableLog)
            // Nonzero result codes are looked up by name, logged and passed to the plugin with the
            // request id and error message; code 0 is only logged.
            client = LogProducerClient(config) { resultCode, reqID, errorMessage, rawLength, compressedLength ->
                if (resultCode == 0) {
                    // 发送成功
                    BDLog.i("PellaRenUser", "send success, logBytes: $rawLength, compressedBytes: $compressedLength")
                } else {
                    // 发送失败
                    val logProducerResult = LogProducerResult.fromInt(resultCode)
                    BDLog.i(
                        "PellaRenUser", "send fail, resultCode: " + resultCode + ", result: " + logProducerResult
                                + ", reqId: " + reqID + ", errorMessage: " + errorMessage
                    )
                    saConfigOptions.bdPropertyPlugin?.eventError(resultCode, reqID, logProducerResult?.toString(), errorMessage)
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 上传用户信息
     */
    fun profileSet() {
        if (saConfigOptions == null || TextUtils.isEmpty(saConfigOptions?.projectId)) {
            BDLog.i("PellaRenUser", "TrackEvent BDConfigOptions、projectId can not be null")
            return
        }
        try {
            // Priority is fixed at 1; a null client gives a null result, which then fails the
            // check below.
            val result: LogProducerResult? = client?.addLog(createLog(), 1)
            BDLog.i("PellaRenUser", "send track event result: $result")
            // Any result whose name is not LOG_PRODUCER_OK, null included, is reported to the
            // plugin with code 0 and request id addLog.
            if(result?.toString() != "LOG_PRODUCER_OK") {
                //埋点出错，调用插件
                saConfigOptions?.bdPropertyPlugin?.eventError(0, "addLog", result?.toString(), "")
            }
        } catch (exception: Exception) {
            BDLog.printStackTrace(exception)
        }
    }

}
