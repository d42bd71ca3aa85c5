package listener

/**
 * Reading settings changed in the short reader's second menu.
 */
interface ShortSettingChangedListener {

    fun onFontSizeChanged(type: Int, pageNumber: Int, pageProgress: Float)

    fun onLineSpaceChanged(pageNumber: Int, pageProgress: Float)

    fun onReaderStyleChanged(value: Int)
}
