/*
 * Wraps suspend network calls into Kotlin Result values. Each entry point first checks
 * connectivity and may show a progress dialog on the top activity while the call runs. It then
 * maps a null BaseResponse, a successful one or a failed one to success, EmptyDataException or
 * ServerException. Thrown exceptions become failures, and for HTTP errors getHttpErrorInfo parses
 * the JSON error body so a toast or ServerException can carry the server's code, msg and data.
 * executeRetry re-invokes itself with an incremented count, and the getCode, getMessage and
 * getData helpers read fields back out of a ServerException failure.
 */
package com.brirevik.android.app.data.network

import android.text.TextUtils
import activity.stack.ActivityStack
import app.toast.ToastUtils
import app.toast.Toaster
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.NetworkUtils
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.data.network.exception.EmptyDataException
import com.brirevik.android.app.data.network.exception.NoNetworkException
import com.brirevik.android.app.data.network.exception.ServerException
import okhttp3.ResponseBody
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException
import retrofit2.Response

suspend fun <T> execute(
    api: ApiFactory, showDialog: Boolean = false, showErrorToast: Boolean = false, needErrorCode: Boolean = false, bottomToast: Boolean = true,
    call: suspend (ApiFactory) -> BaseResponse<T>?,
): Result<T?> {
    // Checking before the dialog is shown means an offline return never leaves a dialog needing
    // dismissal.
    if (!NetworkUtils.isNetworkConnected()) {
        return Result.failure(NoNetworkException())
    }
    // The same flag gates dismissal in finally, so show and dismiss stay paired, and no dialog is
    // attempted off the main thread.
    val isShowLoading = showDialog && AppExecutorUtil.isMainThread()
    return try {
        if (isShowLoading) {
            ProgressDialogUtils.showDialog(ActivityStack.getInstance().top)
        }
        val response = call(api)
        // A successful response yields its data, which may itself be null, so callers get
        // Result<T?> rather than Result<T>.
        when {
            response == null  ->
                Result.failure(EmptyDataException())

            response.isSuccess()  ->
                Result.success(response.data)

            else                  ->
                Result.failure(ServerException(response.code, response.message, response.data))
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        // Null when the exception is not an HttpException or its body cannot be parsed, in which
        // case no toast is shown.
        val httpError = getHttpErrorInfo(ex)
        if (showErrorToast && httpError != null) {
            // bottomToast picks between the two toast helpers.
            if (bottomToast) {
                ToastUtils.showAppToast(httpError.msg)
            } else {
                Toaster.showShortMessage(httpError.msg)
            }
        }
        if (needErrorCode) {
            // Prefers the server's msg and falls back to the exception's own message; the code
            // falls back to -1 when nothing was parsed.
            val message = if (TextUtils.isEmpty(httpError?.msg)) {
                ex.message
            } else {
                httpError?.msg
            }
            Result.failure(ServerException(httpError?.code ?: -1, message, httpError?.data))
        } else {
            Result.failure<T>(ex)
        }
    } finally {
        if (isShowLoading) {
            ProgressDialogUtils.dismissDialog(ActivityStack.getInstance().top)
        }
    }
}

// Retries by calling itself with the next retry count until retryMaxCount is reached.
suspend fun <T> ApiFactory.executeRetry(
    showLoading: Boolean = false, retryCount: Int = 1, retryMaxCount: Int = 1,
    showErrorToast: Boolean = false,
    needErrorCode: Boolean = false,
    checkBusyTime: Boolean = false, autoLogin: Boolean = false, retryOnError: Boolean = false, showError: Boolean = false,
    call: suspend (ApiFactory) -> BaseResponse<T>?,
): Result<T?> {
    // The redirected call drops checkBusyTime, autoLogin, retryOnError and showError, so this
    // rewrite and the next happen at most once.
    if (retryOnError && retryMaxCount < 3) {
        // Callers that only ask for retries get three attempts in all.
        return executeRetry(showLoading, retryCount, 3, showErrorToast || showError, needErrorCode, call = call)
    }
    // showError is folded into showErrorToast so later attempts only consult showErrorToast.
    if (showError && !showErrorToast) {
        return executeRetry(showLoading, retryCount, retryMaxCount, true, needErrorCode, call = call)
    }
    if (!NetworkUtils.isNetworkConnected()) {
        return Result.failure(NoNetworkException())
    }
    // Each recursive attempt shows and dismisses its own dialog inside the outer attempt's try, so
    // dialog calls nest.
    val isShowLoading = showLoading && AppExecutorUtil.isMainThread()
    return try {
        if (isShowLoading) {
            ProgressDialogUtils.showDialog(ActivityStack.getInstance().top)
        }
        val response = call(this)
        when {
            response == null  ->
                if (retryCount < retryMaxCount) {
                    executeRetry(showLoading, retryCount + 1, retryMaxCount, showErrorToast, needErrorCode, call = call)
                } else {
                    Result.failure(EmptyDataException())
                }

            response.isSuccess()  ->
                Result.success(response.data)

            else                  ->
                if (retryCount < retryMaxCount) {
                    executeRetry(showLoading, retryCount + 1, retryMaxCount, showErrorToast, needErrorCode, call = call)
                } else {
                    Result.failure(ServerException(response.code, response.message, response.data))
                }
        }
    } catch (ex: Exception) {
        // Rethrowing keeps coroutine cancellation from being retried or turned into an ordinary
        // failure.
        if (ex is CancellationException) throw ex
        ex.printStackTrace()
        if (retryCount < retryMaxCount) {
            executeRetry(showLoading, retryCount + 1, retryMaxCount, showErrorToast, needErrorCode, call = call)
        } else {
            // The error body is parsed only after the last attempt; unlike execute, this
            // ServerException carries no data.
            val httpError = getHttpErrorInfo(ex)
            if (showErrorToast && httpError != null) {
                ToastUtils.showAppToast(httpError.msg)
            }
            if (needErrorCode) {
                Result.failure(ServerException(httpError?.code ?: -1, httpError?.msg))
            } else {
                Result.failure<T>(ex)
            }
        }
    } finally {
        if (isShowLoading) {
            ProgressDialogUtils.dismissDialog(ActivityStack.getInstance().top)
        }
    }
}

/**
 * Returns -1 for a success or for any failure that is not a ServerException.
 */
fun <T> getCode(exception: Result<T?>): Int {
    return exception.exceptionOrNull().let {
        if (it is ServerException) {
            it.code
        } else {
            -1
        }
    }
}

/**
 * Returns an empty string for a success, a non-ServerException failure or a null message.
 */
fun <T> getMessage(exception: Result<T?>): String {
    return exception.exceptionOrNull().let {
        if (it is ServerException) {
            it.message ?: ""
        } else {
            ""
        }
    }
}

/**
 * Returns the data held by a ServerException failure, otherwise null.
 */
fun <T> getData(exception: Result<T?>): T? {
    return exception.exceptionOrNull().let {
        if (it is ServerException) {
            it.data as T
        } else {
            null
        }
    }
}

fun <String> getStrData(exception: Result<String?>): String? {
    return exception.exceptionOrNull().let {
        if (it is ServerException) {
            it.data as String?
        } else {
            null
        }
    }
}

/**
 * Works on the raw Retrofit response: a non-2xx status gives EmptyDataException, and a missing
 * body gives success(null).
 */
suspend fun executeString(api: ApiFactory, call: suspend (ApiFactory) -> Response<ResponseBody>): Result<String?> {
    if (!NetworkUtils.isNetworkConnected()) {
        return Result.failure(NoNetworkException())
    }
    return try {
        val response: Response<ResponseBody> = call(api)
        // Reading the body with string() can throw, so it has its own catch that returns the
        // exception as a failure.
        return try {
            if (response.isSuccessful) {
                Result.success(response.body()?.string())
            } else {
                Result.failure(EmptyDataException())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Result.failure(ex)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        Result.failure(ex)
    }
}

// Reads code, msg and data from the JSON error body of an HTTP error.
private fun getHttpErrorInfo(ex: Exception): ErrorInfo? {
    // A missing or non-numeric "code", or a body that is not JSON, throws inside the try and
    // yields null.
    if (ex is HttpException) {
        try {
            val response = ex.response()
            val strBody = response?.errorBody()?.string()
            return if (strBody.isNullOrEmpty()) {
                null
            } else {
                val obj = JSONObject(strBody)
                // For the body {"code":500,"msg":"x"}, data is the whole object's string and the
                // result is ErrorInfo(500, "x", that string). When there is no top-level msg, data
                // is itself parsed as JSON to look for one.
                val data = if (obj.has("data")) {
                    obj.get("data").toString()
                } else {
                    obj.toString()
                }
                ErrorInfo(
                    obj.get("code").toString().toInt(),
                    if (obj.has("msg")) obj.get("msg").toString() else if (JSONObject(data).has("msg")) JSONObject(data).get("msg").toString() else "",
                    data,
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return null
}

/** Receiver forms of getCode and getMessage, for callers that write result.getCode(). */
@JvmName("codeOf")
fun <T> Result<T?>.getCode(): Int = getCode(this)

/**
 * The JvmName annotations are needed because each extension would otherwise compile to the same
 * JVM signature as the top-level function taking a Result.
 */
@JvmName("messageOf")
fun <T> Result<T?>.getMessage(): String = getMessage(this)
