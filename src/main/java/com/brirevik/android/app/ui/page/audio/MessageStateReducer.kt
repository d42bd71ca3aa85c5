/*
 * Reducer that ends loading and records the given message as the network error. A null message
 * clears any earlier error.
 */
package com.brirevik.android.app.ui.page.audio

object MessageStateReducer : (NetworkState, String?) -> NetworkState {
    override fun invoke(state: NetworkState, message: String?): NetworkState {
        return state.copy(isLoading = false, error = message)
    }
}
