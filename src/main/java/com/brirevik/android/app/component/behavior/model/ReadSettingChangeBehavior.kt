package com.brirevik.android.app.component.behavior.model

/**
 * Every field defaults to null, so callers set only what applies.
 */
data class ReadSettingChangeBehavior(
    var adjustType: List<String>? = null,
    var brightnessBefore: Int? = null,
    var fontSizeBefore: Int? = null,
    var themeBefore: Int? = null,
    var readModeBefore: String? = null,
    var lineSpacingBefore: Int? = null,
    var playbackVoiceBefore: String? = null,
    var playbackSpeedBefore: Float? = null

)
