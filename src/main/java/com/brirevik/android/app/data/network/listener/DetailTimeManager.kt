/*
 * Tracks each OkHttp call's timing events in memory under an int key, then stores the finished
 * record through the Room-backed data source or reports it as an app error, while a background
 * collector uploads the stored logs in batches. A call's lifecycle starts with put, which creates
 * the record. Then append adds "code elapsedms, " segments and response sets the HTTP code and
 * requestId. Finally callEnd or callFailed stamps the end time and calls release, which routes the
 * record and evicts it. The init collector watches the stored list and uploads the first 20
 * entries under the isUploading/uploadTime throttle, deleting them by _id once the upload
 * succeeds.
 */
package com.brirevik.android.app.data.network.listener

import androidx.annotation.Keep
import android.text.TextUtils
import activity.stack.ActivityStack
import androidx.collection.LruCache
import app.common.constant.GlobalConstant
import app.user.UserSession
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.common.util.NetworkUtils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.HttpLogService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.entity.HttpLogInfo
import com.brirevik.android.app.data.room.repository.HttpLogInfoDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object DetailTimeManager {
    const val TAG = "DetailTimeManager"
    const val MAX_INTERVAL = 5
    const val MIN_INTERVAL = 1
    /**
     * Holds at most 150 in-flight records; past that, the least recently used one is evicted, and
     * later events for its key are dropped because lookups return null.
     */
    private val detailTime: LruCache<Int, HttpLogInfo> = LruCache<Int, HttpLogInfo>(150)
    /**
     * Maps listener event names to the short codes written into detailTime; append writes any name
     * missing from this map as it is.
     */
    private val mapping = linkedMapOf<String, String>(
        "callStart" to "cs",
        "proxySelectStart" to "pss",
        "proxySelectEnd" to "pse",
        "dnsStart" to "ds",
        "dnsEnd" to "de",
        "connectStart" to "cos",
        "secureConnectStart" to "scs",
        "secureConnectEnd" to "sce",
        "connectEnd" to "coe",
        "connectFailed" to "cf",
        "connectionAcquired" to "ca",
        "connectionReleased" to "cr",
        "cacheConditionalHit" to "cch",
        "requestBodyStart" to "rqbs",
        "responseBodyStart" to "rsbs",
        "requestBodyEnd" to "rqbe",
        "requestFailed" to "rqf",
        "responseBodyEnd" to "rsbe",
        "responseFailed" to "rsf",
        "satisfactionFailure" to "sff",
        "cacheMiss" to "cm",
        "canceled" to "can",
        "cacheHit" to "ch",
        "requestHeadersStart" to "rqhs",
        "requestHeadersEnd" to "rqhe",
        "responseHeadersStart" to "rshs",
        "responseHeadersEnd" to "rphe",
        "callEnd" to "callEnd",
        "callFailed" to "callFailed"
    )

    /**
     * Runs once, on first access of the object, and launches a collector on an IO scope that
     * nothing here cancels.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 使用 Flow 订阅日志信息插入事件
                HttpLogInfoDataSource.getInstance().observeHttpLogInfos()
                    ?.collect { list ->
                        val uploadListJson: String?
                        var uploadLog: List<HttpLogInfo>
                        // With fewer than 20 stored logs, nothing happens; a null list counts as
                        // 0.
                        if ((list?.size ?: 0) >= 20) {
                            try {
                                Logger.i(TAG, "httplog insert size: ${list?.size}")
                                // Uploads when no upload is running and more than 60 s have
                                // passed, or after 5 minutes even if isUploading is still set.
                                // Example: a start at t=0 skips at t=90 s while uploading, but
                                // proceeds at t=301 s. With uploadTime at 0, the first check
                                // passes.
                                if ((!isUploading && Math.abs(time() - uploadTime) > 60 * 1000
                                    || Math.abs(time() - uploadTime) > 5 * 60 * 1000) && list != null
                                ) {
                                    // upload the first 20 logs
                                    uploadLog = list.subList(0, 20);
                                    uploadListJson = JsonUtils.toJson2(uploadLog)
                                    // The time and flag are set before the launch, so emissions
                                    // that arrive during the upload see them and skip.
                                    uploadTime = time()
                                    isUploading = true
                                    // The upload runs in its own coroutine, so the collector keeps
                                    // receiving emissions during the network call.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        upload(uploadListJson, uploadLog)
                                    }
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }
            } catch (t: Throwable) {
                Logger.e(TAG, "HTTP日志监控初始化失败", t)
            }
        }
    }

    private suspend fun upload(
        uploadListJson: String?,
        uploadLog: List<HttpLogInfo>
    ) {
        try {
            // A null JSON string throws here; the outer catch logs it and clears isUploading.
            val body: RequestBody =
                uploadListJson!!.toRequestBody("application/json".toMediaTypeOrNull())

            val result = ApiFactory.getInstance().execute(false, false) {
                create(HttpLogService::class.java).uploadHttpLog(body)
            }

            if (result.isSuccess) {
                try {
                    // Only the uploaded entries are deleted; if the upload fails, they stay stored
                    // and are picked up by a later emission once the throttle allows.
                    HttpLogInfoDataSource.getInstance()
                        .deleteByKeys(uploadLog.map { it._id })
                    // The response is serialized back to JSON only to log its requestId.
                    val data = result.getOrNull()
                    Logger.i(
                        TAG,
                        if (data != null) {
                            "httplog onResponse: " + JSONObject(
                                JsonUtils.toJson2(data)
                            ).optString("requestId")
                        } else {
                            "httplog onResponse: success but data is null"
                        }
                    )
                } catch (e: Exception) {
                    Logger.e(TAG, "httplog onResponse error: " + e.message)
                    e.printStackTrace()
                } finally {
                    isUploading = false
                }
            } else {
                // On failure, the flag is cleared so that the next emission past the 60 s window
                // can retry.
                val exception = result.exceptionOrNull()
                val message = exception?.message ?: "unknown error"
                Logger.i(TAG, "httplog onFailure: message=$message")
                isUploading = false
                return
            }
        } catch (e: Exception) {
            Logger.e(TAG, "httplog request error: " + e.message)
            e.printStackTrace()
            isUploading = false
        }
    }

    /**
     * Set when an upload is launched and cleared on every exit path of upload.
     */
    internal var isUploading = false
    /**
     * Start time in ms of the last upload launch; 0 means none yet.
     */
    internal var uploadTime: Long = 0

    @Keep
    fun append(key: Int, info: String) {
        // Keys that were never put, or were already released or evicted, are ignored.
        val httpLogInfo = detailTime[key] ?: return
        try {
            // When the existing detailTime lacks that text, startTime moves to now. realTime keeps
            // the call start, so the elapsed values below still count from put.
            if (!TextUtils.isEmpty(info) && info == "connectionAcquired" && httpLogInfo.detailTime?.contains("DNS Start for") == false) {
                httpLogInfo.startTime = time()
            }
            // Elapsed time since the call started. Example: put at 1000 and dnsEnd at 1042 append
            // "de 42ms, ".
            val abs = Math.abs(httpLogInfo.realTime - time())
            httpLogInfo.detailTime =
                httpLogInfo.detailTime + ((mapping.get(info) ?: info) + " " + abs + "ms, ")
            Logger.i(TAG, key.toString() + ": " + info + " " + abs + "ms, ")
        } catch (ignored: Throwable) {
        }
    }

    @Keep
    fun callEnd(key: Int) {
        // The end time is stamped only if the record exists; release itself does nothing for an
        // absent key.
        val info: HttpLogInfo? = detailTime.get(key)
        if (info != null) {
            info.endTime = time()
        }
        release(key)
    }

    @Keep
    fun callFailed(key: Int, error: String?) {
        // Same as callEnd, but also keeps the error text on the record.
        val info: HttpLogInfo? = detailTime.get(key)
        if (info != null) {
            info.endTime = time()
            info.errorMsg = error
        }
        release(key)
    }

    @Keep
    fun put(key: Int, call: Call) {
        // The record is cached even if filling it throws, because the exception is swallowed
        // before the put below.
        val httpLogInfo: HttpLogInfo = HttpLogInfo()
        try {
            httpLogInfo.startTime = time()
            httpLogInfo.realTime = httpLogInfo.startTime
            httpLogInfo.cId = UserSession.getCId()
            httpLogInfo.bundleId = GlobalConstant.packageName2
            if (UserSession.isLogin()) {
                httpLogInfo.userId = UserSession.getUserId()
            }
            httpLogInfo.httpMethod = call.request().method
            httpLogInfo.url = call.request().url.toString()
            // The version is a fixed string, not read at runtime.
            httpLogInfo.version = "1.6.3"
            // The first segment holds the absolute start timestamp, "cs <startTime>, ", rather
            // than an elapsed value.
            httpLogInfo.detailTime =
                mapping.get("callStart") + " " + httpLogInfo.startTime + ", "
            Logger.i(TAG, key.toString() + ": " + "callStart url " + call.request().url)
        } catch (ignored: Throwable) {
        }
        // Replaces any existing record for the same key.
        detailTime.put(key, httpLogInfo)
    }

    @Keep
    private fun release(key: Int) {
        val httpLogInfo: HttpLogInfo? = detailTime.get(key)
        if (httpLogInfo != null) {
            try {
                // The network type is taken at release time, together with the final HTTP code.
                httpLogInfo.networkType =
                    NetworkUtils.getNetworkTypeChecked(MyApp.instance, httpLogInfo.httpCode)
                val hasActivity = ActivityStack.getInstance().getTop() != null
                Logger.i(
                    TAG,
                    "release url: " + httpLogInfo.url + ", hasActivity: " + hasActivity + ", http code: " + httpLogInfo.httpCode
                )
                // A non-200 call made while no activity is on the stack is reported as error 10036
                // and is not stored.
                if (!hasActivity && httpLogInfo.httpCode != 200) {
                    try {
                        // no activity on the stack: report the failed call as an app error
                        Logger.i(
                            TAG,
                            "notification launch url: " + httpLogInfo.url
                        )
                        BDBehaviorUtils.appError(
                            AppErrorBehavior(
                                "Api",
                                "10036",
                                httpLogInfo.toString(),
                                null,
                                null,
                                null,
                                httpLogInfo.url
                            )
                        )
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                } else {
                    // Calls to the log upload endpoint are reported as 10031 instead of being
                    // stored, so uploads do not feed new entries into the upload queue.
                    if (httpLogInfo.url?.contains("api/v1/httplogapp/httplog/log") == true) {
                        Logger.i(
                            TAG,
                            "httplog filter url: " + httpLogInfo.url
                        )
                        BDBehaviorUtils.appError(
                            AppErrorBehavior(
                                "Api",
                                "10031",
                                httpLogInfo.toString(),
                                null,
                                null,
                                null,
                                httpLogInfo.url
                            )
                        )
                    } else {
                        // Stored records are what the init collector observes and uploads.
                        HttpLogInfoDataSource.getInstance().insertHttpLogInfo(httpLogInfo)
                    }
                }
                // Reached only without an exception; otherwise the record stays cached until the
                // LRU evicts it.
                remove(key)
            } catch (ignored: Throwable) {
            }
        }
    }

    @Keep
    private fun remove(key: Int) {
        detailTime.remove(key)
    }

    @Keep
    fun response(key: Int, code: Int, responseBody: String) {
        val info = detailTime[key] ?: return
        try {
            // The code is set before parsing, so a non-JSON body still records it; optString
            // yields an empty requestId when the field is absent.
            info.httpCode = code
            val jsonObject = JSONObject(responseBody)

            info.requestId = jsonObject.optString("requestId")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Keep
    private fun time(): Long {
        return AppUtils2.currentTimeMillis()
    }
}
