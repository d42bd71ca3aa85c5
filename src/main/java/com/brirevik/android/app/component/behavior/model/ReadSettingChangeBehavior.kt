/*
 * Records one reader-settings change: which adjustments were made, plus the prior brightness, font
 * size, theme, read mode, line spacing, playback voice and speed.
 */
package com.brirevik.android.app.component.behavior.model

/**
 * Every property is a nullable var defaulting to null, so unset settings stay null. The secondary
 * constructor leaves both playback fields null, but they can still be assigned later.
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

) {
    /** The reader menu's form: what changed and each setting's value before the change. */
    constructor(
        changeTypes: List<String>?,
        brightness: Int?,
        fontSize: Int?,
        theme: Int?,
        readMode: String?,
        lineSpace: Int?
    ) : this(
        adjustType = changeTypes,
        brightnessBefore = brightness,
        fontSizeBefore = fontSize,
        themeBefore = theme,
        readModeBefore = readMode,
        lineSpacingBefore = lineSpace
    )
}
