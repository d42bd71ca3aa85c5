package com.brirevik.android.app.data.network

import com.google.gson.annotations.SerializedName

/**
 * The backend's answer envelope: {"code":200,"msg":"...","data":...,"requestId":"..."}. Code 200
 * is success; any other code is a business error whose msg is meant for the user. Bodies without
 * a requestId are wrapped into this shape by ResponseInterceptor.
 */
open class BaseResponse<out T> @JvmOverloads constructor(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    val data: T? = null,
    @SerializedName(value = "msg", alternate = ["message"])
    var message: String? = null,
) {
    @SerializedName("requestId")
    var requestId: String? = null

    @SerializedName("traceId")
    var traceId: String? = null

    @SerializedName("timestamp")
    var timestamp: Long = 0L

    fun isSuccess(): Boolean = code == SUCCESS_CODE

    override fun toString(): String {
        return "BaseResponse(code=$code, message=$message, requestId=$requestId, data=$data)"
    }

    companion object {
        const val SUCCESS_CODE = 200
    }
}
