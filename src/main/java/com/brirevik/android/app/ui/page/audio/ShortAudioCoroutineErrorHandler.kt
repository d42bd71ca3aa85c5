/*
 * Handles uncaught coroutine exceptions for the short-audio view model by handing each one to
 * ErrorHandler, along with the view model's state flow and its current value.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.common.util.ErrorHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ShortAudioCoroutineErrorHandler(
    private val viewModel: ShortAudioViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The reducer passed here clears isLoading and stores the error text.
        ErrorHandler.reportErrorToState(
            tag = "ShortAudioViewModel",
            error = exception,
            stateFlow = viewModel.stateFlow,
            currentState = viewModel.stateFlow.value,
            updateState = ShortAudioStateReducer
        )
    }
}
