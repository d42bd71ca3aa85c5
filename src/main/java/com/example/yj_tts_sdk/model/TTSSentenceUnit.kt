package com.example.yj_tts_sdk.model

/**
 * One sentence of a speech task: its text, the hash of the whole text it came from, and where it
 * sits (sentence index, paragraph).
 */
data class TTSSentenceUnit(
    val text: String,
    val originalTextHash: String,
    val index: Int,
    val paragraphIndex: Int = 0,
    val isLastInParagraph: Boolean = false,
)
