package app.page.style

/**
 * What a laid-out line or paragraph carries besides its glyphs: a horizontal offset (from the
 * paragraph it continues), and in TextBlock a whole string drawn as one piece.
 */
open class Block {

    private var offset = 0

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun getOffset(): Int = offset
}
