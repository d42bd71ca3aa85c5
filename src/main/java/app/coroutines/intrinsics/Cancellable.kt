@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.d2_2
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with the failure (unwrapping a [DispatchException]) and rethrows it.
 */
fun Continuation<*>.resumeWithException(exception: Throwable) {
    // A DispatchException is unwrapped so the continuation receives its cause.
    val cause = if (exception is DispatchException) exception.cause else exception

    resumeWith(Result.failure(cause))
    // The same throwable is both resumed into the continuation and rethrown to the current caller.
    throw cause
}

@PublishedApi
internal inline fun Continuation<*>.startCoroutineCatching(block:()->Unit) {
    try {
        block()
    } catch (e: Throwable) {
        resumeWithException(e)
    }
}

/**
 * Resumes this continuation cancellably with [Unit]; a failure is reported to [caller].
 */
internal fun Continuation<Unit>.resumeCancellable(caller: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // A failure while dispatching this continuation is reported to caller, not to this
        // continuation.
        caller.resumeWithException(e)
    }
}

/**
 * Starts this coroutine cancellably; a failure while starting is resumed into [completion] and rethrown.
 */
@d2_2
public fun <T> (suspend () -> T).startCancellable(completion: Continuation<T>) = completion.startCoroutineCatching {
    // Creating unintercepted and then intercepting sends the first step through the dispatcher;
    // cancellable resumption checks the Job before running it.
    createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
}

/**
 * Starts this coroutine with [receiver] cancellably; a failure while starting is resumed into [completion] and rethrown.
 */
public fun <R, T> (suspend R.() -> T).startCancellable(receiver: R, completion: Continuation<T>) = completion.startCoroutineCatching {
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
}
