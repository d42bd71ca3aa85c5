// Stand-in for sherpa-onnx's offline TTS (a native speech engine that can't run here): it speaks
// silence, as long as the text would take to read.
package com.k2fsa.sherpa.onnx

import android.content.res.AssetManager

data class OfflineTtsVitsModelConfig(
    var model: String = "",
    var lexicon: String = "",
    var tokens: String = "",
    var dataDir: String = "",
    var dictDir: String = "",
)

data class OfflineTtsModelConfig(
    var vits: OfflineTtsVitsModelConfig = OfflineTtsVitsModelConfig(),
    var numThreads: Int = 1,
    var debug: Boolean = false,
    var provider: String = "cpu",
)

data class OfflineTtsConfig(
    var model: OfflineTtsModelConfig = OfflineTtsModelConfig(),
    var ruleFsts: String = "",
    var ruleFars: String = "",
    var maxNumSentences: Int = 1,
)

class GeneratedAudio(val samples: FloatArray, val sampleRate: Int)

class OfflineTts(assetManager: AssetManager? = null, var config: OfflineTtsConfig) {
    private var freed = false

    /**
     * Fixed at 22050 here, while sherpa-onnx reports the loaded model's own rate; numSpeakers is
     * likewise fixed at 1.
     */
    fun sampleRate(): Int = SAMPLE_RATE

    fun numSpeakers(): Int = 1

    /** Silence lasting about as long as reading the text aloud at the given speed. */
    fun generate(text: String, sid: Int = 0, speed: Float = 1.0f): GeneratedAudio {
        check(!freed) { "engine was freed" }
        // Unlike sherpa-onnx, which synthesises speech, only non-blank characters count here: ten
        // at speed 1 give 0.7 s, so 15435 zero samples, and sid is ignored.
        val chars = text.count { !it.isWhitespace() }
        val seconds = if (chars == 0) 0.0 else maxOf(0.3, chars * SECONDS_PER_CHAR) / speed.coerceAtLeast(0.1f)
        return GeneratedAudio(FloatArray((seconds * SAMPLE_RATE).toInt()), SAMPLE_RATE)
    }

    fun free() {
        freed = true
    }

    fun release() = free()

    companion object {
        private const val SAMPLE_RATE = 22050
        private const val SECONDS_PER_CHAR = 0.07

        /** No native library is needed here. */
        fun isLibraryLoaded(): Boolean = true

        fun loadLibraryFromSystem(): Boolean = true
    }
}

fun getOfflineTtsConfig(
    modelDir: String,
    modelName: String,
    acousticModelName: String = "",
    vocoder: String = "",
    voices: String = "",
    lexicon: String = "",
    dataDir: String = "",
    dictDir: String = "",
    ruleFsts: String = "",
    ruleFars: String = "",
): OfflineTtsConfig {
    val lex = if (lexicon.isEmpty()) "" else "$modelDir/$lexicon"
    return OfflineTtsConfig(
        model = OfflineTtsModelConfig(
            vits = OfflineTtsVitsModelConfig(
                model = "$modelDir/$modelName",
                lexicon = lex,
                tokens = "$modelDir/tokens.txt",
                dataDir = dataDir,
                dictDir = dictDir,
            ),
        ),
        ruleFsts = ruleFsts,
        ruleFars = ruleFars,
    )
}
