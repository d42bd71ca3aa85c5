/*
 * Carries an error code, a message and an optional data string.
 */
package com.brirevik.android.app.data.network

data class ErrorInfo(
    val code: Int,
    val msg: String,
    var data: String?
)
