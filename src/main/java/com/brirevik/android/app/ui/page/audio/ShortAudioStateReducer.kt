package com.brirevik.android.app.ui.page.audio

// Clears the loading flag and stores the error message.
val ShortAudioStateReducer = { prev: NetworkState, err: String? ->
    prev.copy(isLoading = false, error = err)
}
