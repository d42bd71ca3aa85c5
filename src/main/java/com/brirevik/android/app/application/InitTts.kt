/*
 * Initializes the TTS engine with the application's global context, logging any Throwable instead
 * of letting it escape.
 */
package com.brirevik.android.app.application

import android.util.Log
import com.example.yj_tts_sdk.CoreTTS

/**
 * initialize TTS
 */
internal suspend fun initTts() {
    try {
        CoreTTS.getInstance(MyApp.globalContext).initialize()
    } catch (e: Throwable) {
        Log.e("SDKInitializer", "TTS init failed: ${e.message}")
    }
}
