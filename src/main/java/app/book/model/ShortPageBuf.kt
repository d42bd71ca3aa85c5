/*
 * Holds one laid-out page for the short reader: its paragraph list, text positions, page and
 * chapter numbers, and load and selection state, with geometry inherited from ShortBounds. The
 * lookup methods walk the paragraphs in list order and either return the first match or collect
 * every match. getFullText joins each paragraph's run text. Several properties rename their JVM
 * getter or setter so that the explicit get/set functions lower down can be declared without
 * signature clashes.
 */
package app.book.model

import app.reader.chapter.PageHighlight
import app.reader.chapter.PageLayout
import com.brirevik.android.app.common.util.TextCheckUtils

class ShortPageBuf : ShortBounds() {

    /**
     * Renaming the generated getter lets getPageIndex() below be declared without a JVM clash. The
     * other JvmName annotations in this class do the same for their explicit accessors.
     */
    @get:JvmName("pageIndexValue")
    var pageIndex: Int = 0
    @get:JvmName("startPositionValue") @set:JvmName("startPositionValue")
    var startPosition: Int = 0
    @set:JvmName("endPositionValue")
    var endPosition: Int = 0
    var beginIndex: Int = 0
    var chapterNumber: Int = 0
    var paragraphIndex: Int = 0
    var isLoaded: Boolean = false
    @get:JvmName("lineCountValue")
    var lineCount: Int = 0
    @set:JvmName("titleValue")
    var title: String? = null
    var isFirstPage:Boolean=false
    var lastPage:Boolean=false
    var chapters: List<PageHighlight>? = null
    var layout: PageLayout? = null
    @set:JvmName("cursorValue")
    var cursor: ShortLineBuf? = null
    var isReady: Boolean = false
    @get:JvmName("selectedIndexValue") @set:JvmName("selectedIndexValue")
    var selectedIndex: Int = -1
    @get:JvmName("markerIndexValue")
    var markerIndex: Int = -1
    var text: String = ""
    var maxLines: Int = 1
    @get:JvmName("paragraphsValue") @set:JvmName("paragraphsValue")
    var paragraphs: MutableList<ShortParagraphBuf> = ArrayList()
    var isEnabled: Boolean = true

    fun getParagraphCount(): Int {
        return paragraphs.size
    }

    fun clearState() {

    }

    fun releaseResources() {

    }

    fun hasLayout(): Boolean {
        return layout != null
    }

    /**
     * Both type and isSelected must match, so an unselected paragraph of the right type is
     * skipped. The earliest match in list order wins.
     */
    fun findParagraph(type: Int): ShortParagraphBuf? {
        for (paragraph in paragraphs) {
            if (paragraph.type == type && paragraph.isSelected) {
                return paragraph
            }
        }
        return null
    }

    // Finds the paragraph whose vertical span (offset to offset + bounds bottom) contains y.
    fun findParagraphAtY(y: Float): ShortParagraphBuf? {
        for (paragraph in paragraphs) {
            val bounds = paragraph.outerRect
            var textY = paragraph.paragraphOffset
            // y is truncated to Int, so 120.9 is tested as 120. The first paragraph in list order
            // whose span contains it is returned, so overlapping spans resolve to the earlier
            // paragraph.
            if (TextCheckUtils.isInBounds(y.toInt(), textY, textY + bounds.bottom)) {
                return paragraph
            }
        }
        return null
    }

    /**
     * Uses the same test as findParagraph but keeps every match in a new list, which is empty when
     * nothing matches.
     */
    fun filterParagraphs(type: Int): MutableList<ShortParagraphBuf> {
        val result = ArrayList<ShortParagraphBuf>()
        for (paragraph in paragraphs) {
            if (paragraph.type == type && paragraph.isSelected) {
                result.add(paragraph)
            }
        }
        return result
    }

    fun getFullText(): String {
        var text: String = ""
        // Paragraphs are joined back to back with no separator. Each paragraph.text is itself
        // rebuilt from its runs on every call.
        for (paragraph in paragraphs) {
            text += paragraph.text
        }
        return text
    }

    companion object {

        const val NONE: Int = -1
        const val FIRST: Int = 0
        const val STATE_LOADING: Int = 0x01
        const val STATE_LOADED: Int = 0x03
        const val CODE_SPECIAL: Int = 0x73
    }

    // Accessors in the form the callers use.
    fun getLineCount(): Int = lineCount

    fun getMarkerIndex(): Int = markerIndex

    fun getPageIndex(): Int = pageIndex

    /**
     * Returns the page's own list, so changes made through it alter this page.
     */
    fun getParagraphs(): MutableList<ShortParagraphBuf> = paragraphs

    fun getSelectedIndex(): Int = selectedIndex

    fun getStartPosition(): Int = startPosition

    fun setCursor(value: ShortLineBuf?) {
        cursor = value
    }

    fun setEndPosition(value: Int) {
        endPosition = value
    }

    fun setParagraphs(value: MutableList<ShortParagraphBuf>) {
        paragraphs = value
    }

    fun setSelectedIndex(value: Int) {
        selectedIndex = value
    }

    fun setStartPosition(value: Int) {
        startPosition = value
    }

    fun setTitle(value: String?) {
        title = value
    }

    // Short reader: the page's link areas and its kind (3: a page the slide listener reports).
    val hotspots: List<PageHighlight>?
        get() = chapters
    var pageType: Int = 0

    /**
     * Null both when the page has no paragraphs and when its first paragraph has no runs.
     */
    fun getFirstLine(): ShortLineBuf? = paragraphs.firstOrNull()?.firstRun

    /** The chapter the page opens with (its first paragraph that belongs to a chapter). */
    fun openingChapter(): Int? = paragraphs.firstOrNull { it.chapterNumber > 0 }?.chapterNumber
}
