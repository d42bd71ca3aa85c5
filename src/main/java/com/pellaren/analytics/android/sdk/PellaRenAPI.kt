/*
 * Sends tracking events to a log service through one shared producer client.
 * startWithConfigOptions must run first: it stores the options and builds the client, whose
 * callback reports send failures to the configured property plugin. trackEvent checks that options
 * with a project id are stored, lets createLog merge the project id, language properties, plugin
 * properties and the event name into the caller's JSON object, and queues the result with the
 * given priority.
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
import com.pellaren.analytics.android.sdk.property.BDPropertyUtils
import org.json.JSONObject

/**
 * SDK entry point for tracking events.
 */
object PellaRenAPI {
    /**
     * Stays null until startWithConfigOptions passes its check, and trackEvent refuses to send
     * while it is null or has an empty project id.
     */
    var saConfigOptions: BDConfigOptions? = null
    var client: LogProducerClient? = null

    /**
     * Writes into the caller's own properties object, so that object still holds the added keys
     * after the call. Each put replaces any earlier value under the same key, so the event name,
     * written last, wins over same-named language or plugin keys.
     */
    private fun createLog(eventName: String, properties: JSONObject): Log {
        val log = Log()
        // 应用的projectId
        properties.put("project_id", saConfigOptions?.projectId)
        // 事件属性
        val langProperty = BDPropertyUtils.langProperty()
        for (entry in langProperty.entries) {
            properties.put(entry.key, entry.value)
        }
        // 和外部属性插件联动
        val bdPropertyPlugin: IBDPropertyPlugin? = saConfigOptions?.bdPropertyPlugin
        if (null != bdPropertyPlugin) {
            val bdPropertiesFetcher = BDPropertiesFetcher()
            bdPropertiesFetcher.setProperties(properties)
            // Runs before the event name is put, so that key is set last whatever the plugin adds
            // here.
            bdPropertyPlugin.properties(bdPropertiesFetcher)
        }
        // 事件名
        properties.put("event", eventName)
        BDLog.i("PellaRenAPI", "send track event properties: $properties")
        // 事件对象
        log.putContent("message", properties)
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
            // A null projectId fails the cast and throws, which the catch below turns into a
            // printed stack trace just like a null context; either way no options are stored and
            // no client is built.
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
            config.setPersistentFilePath(saConfigOptions.getLogPath(context)) // 持久化文件存储路径
            config.setSendThreadCount(saConfigOptions.sendThreadCount) // 并发发送日志数量
            config.setPersistentMaxFileCount(saConfigOptions.persistentMaxFileCount) // 最大持久文件数量
            config.setPersistentMaxFileSize(saConfigOptions.persistentMaxFileSize) // 单个文件大小
            config.setPersistentMaxLogCount(saConfigOptions.persistentMaxLogCount) // 持久化储存数量
            config.setDropDelayLog(0); // 是否丢弃延时的日志
            config.setDropUnauthorizedLog(0); // 是否丢弃未认证的日志

            setEnableLog(saConfigOptions.isEnableLog)
            // Result code 0 counts as success and is only logged; any other code is mapped to a
            // result name, logged and forwarded to the plugin's eventError with the request id and
            // message.
            client = LogProducerClient(config) { resultCode, reqID, errorMessage, rawLength, compressedLength ->
                if (resultCode == 0) {
                    // 发送成功
                    BDLog.i("PellaRenAPI", "send success, logBytes: $rawLength, compressedBytes: $compressedLength")
                } else {
                    // 发送失败
                    val logProducerResult = LogProducerResult.fromInt(resultCode)
                    BDLog.i(
                        "PellaRenAPI", "send fail, resultCode: " + resultCode + ", result: " + logProducerResult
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
     * 事件追踪
     *
     * @param priority: The priority of this Log.
     */
    fun trackEvent(eventName: String, properties: JSONObject, priority: Int) {
        if (saConfigOptions == null || TextUtils.isEmpty(saConfigOptions?.projectId)) {
            BDLog.i(
                "PellaRenAPI",
                "TrackEvent BDConfigOptions、projectId can not be null"
            )
            return
        }
        try {
            // A null client, left when startWithConfigOptions fails after storing the options,
            // gives a null result here.
            val result: LogProducerResult? = client?.addLog(createLog(eventName, properties), priority)
            BDLog.i("PellaRenAPI", "send track event result: $result")
            // Compares by name; a null result also takes this branch, so the plugin hears of it
            // with code 0 and request id addLog.
            if(result?.toString() != "LOG_PRODUCER_OK") {
                //埋点出错，调用插件
                saConfigOptions?.bdPropertyPlugin?.eventError(0, "addLog", result?.toString(), "")
            }
        } catch (exception: Exception) {
            BDLog.printStackTrace(exception)
        }
    }

}
