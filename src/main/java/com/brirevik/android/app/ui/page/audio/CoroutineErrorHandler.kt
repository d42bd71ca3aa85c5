/*
 * Coroutine exception handler that turns any uncaught coroutine failure into an error on the view
 * model's network state, reported through ErrorHandler and MessageStateReducer.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.common.util.ErrorHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key's type admits only CoroutineExceptionHandler.Key, which is the key a coroutine context
 * uses to find this handler.
 */
class CoroutineErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: AudioBookViewModel,
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        // The network state's value is read at the moment of failure, and MessageStateReducer is
        // passed as the update, which ends loading and stores the message.
        ErrorHandler.reportErrorToState(
            tag = "AudioBookViewModel",
            error = exception,
            stateFlow = viewModel.mutableNetworkState,
            currentState = viewModel.mutableNetworkState.value,
            updateState = MessageStateReducer,
        )
    }
}
