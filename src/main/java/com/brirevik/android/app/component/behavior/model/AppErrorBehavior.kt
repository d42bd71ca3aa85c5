package com.brirevik.android.app.component.behavior.model

/**
 * Every field defaults to an empty string, so null appears only when a caller passes it
 * explicitly.
 */
data class AppErrorBehavior(
var errorType: String? = "",
/**
 * 错误码
 */
var errorCode: String? = "",

/**
 * 错误提示
 */
var errorReason: String? = "",


/**
 * 请求网络的host
 */
var apiHost: String? = "",
var apiParam: String? = "",

/**
 * api请求的接口path
 */
var apiPath: String? = "",
/**
 * 接口请求地址
 */
var apiUrl: String? = "",


  var sdkErrorType: String? = "",

  var sdkName: String? = "",

  /***
   * SDK版本号
   */
  var sdkVersion: String? = "",

  var sdkParam: String? = ""

) {
    /** An error reported by its type and message. */
    constructor(errType: String?, errMsg: String?) : this(errorType = errType, errorReason = errMsg)

    /** A failed web call: the module, the error code, the request's data and its url. */
    constructor(module: String?, type: String?, extra: String?, url: String?) : this(
        errorType = module,
        errorCode = type,
        apiParam = extra,
        apiUrl = url
    )
}
