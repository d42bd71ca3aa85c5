package app.shorts.block

/**
 * What a short story's laid-out line or paragraph carries besides its glyphs (ShortTextBlock,
 * ShortCharBlock): here the horizontal offset it is drawn at.
 */
open class ParagraphDecoration {

    private var offset = 0

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun getOffset(): Int = offset
}
