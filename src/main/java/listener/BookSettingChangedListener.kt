package listener

/**
 * Told by the settings menu when a setting that changes the page layout was changed: type 2 the font
 * size; position and progress say where the reader was, so the page can be found again after the new
 * layout.
 */
interface BookSettingChangedListener {

    fun onSettingChanged(type: Int, position: Int, progress: Float)

    fun onLineSpaceChanged(position: Int, progress: Float)
}
