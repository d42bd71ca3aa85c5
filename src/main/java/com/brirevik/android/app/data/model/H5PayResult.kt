package com.brirevik.android.app.data.model

/**
 * The outcome of a payment as handed back to the web page: order, "success"/"failed", message.
 */
data class H5PayResult(
    val orderId: String?,
    val status: String,
    val message: String?
)
