package com.brirevik.android.app.ui.page.shorts.repository

import com.brirevik.android.app.data.network.exception.ServerException

/** The server's code of a failed request (404, 601, ...); 200 for success, 0 when no answer came. */
val <T> Result<T>.code: Int
    get() = if (isSuccess) 200 else (exceptionOrNull() as? ServerException)?.code ?: 0
