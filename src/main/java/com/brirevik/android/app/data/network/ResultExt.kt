package com.brirevik.android.app.data.network

import com.brirevik.android.app.data.network.exception.ServerException

/**
 * A request's Result as the screens read it: the server's code (0 on success, -1 for a failure
 * that is not a server answer) and the failure's message.
 */
@get:JvmName("resultCode")
val Result<*>.code: Int
    get() = if (isSuccess) 0 else (exceptionOrNull() as? ServerException)?.code ?: -1

@get:JvmName("resultMessage")
val Result<*>.message: String?
    get() = exceptionOrNull()?.message

fun Result<*>.getCode(): Int = code

fun Result<*>.getMessage(): String? = message
