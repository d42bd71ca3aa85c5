/*
 * Splits a chapter's laid-out paragraphs so that an advert item is inserted each time the
 * accumulated content height reaches a threshold, and carries the leftover height from one chapter
 * into the next. compose adds whole paragraphs while they fit and otherwise cuts a paragraph line
 * by line. buildSegment produces each cut piece, and createAdvertItem produces the advert placed
 * after it. Each chapter's leftover height is stored in carryOverByChapter and read back when the
 * following chapter is composed; clear drops it.
 */
package app.book.advert

import advert.AdvertMomentManager
import app.ads.AdPageParams
import app.bookcopy.AdConfig
import logging.Logger
import app.page.buffer.ParagraphBuf
import app.reader.config.ReaderSettings
import com.brirevik.android.app.common.util.AppUtils
import com.brirevik.android.app.common.util.ScreenUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AdvertComposer @Inject constructor() {
    private val factory = Measurer()
    /**
     * Never reassigned in this class, so it stays 0 and adds nothing to running heights or segment
     * tops.
     */
    private var spacing = 0
    /**
     * Maps a chapter number to the height left over at the end of that chapter; compose for
     * chapter n starts from the entry for n - 1, or from 0 if there is none.
     */
    private var carryOverByChapter = mutableMapOf<Int, Int>()
    /**
     * Display height in pixels minus 50 dp.
     */
    private var maxPageHeight = ScreenUtils.getDisplayHeight() - AppUtils.dipToPx(50f)

    fun clear() {
        carryOverByChapter.clear()
    }

    fun createAdvertItem(
        chapterNumber: Int,
        beginOffset: Int,
        flipNext: Boolean,
        contentHeight: Float
    ): ParagraphBuf {
        // The advert occupies the single offset after beginOffset; its AdPageParams carries
        // chapterNumber and flipNext, and progress holds the height passed in.
        return factory.createBlockParagraph(ReaderSettings.getLineHeight(), 16).also {
            it.progress = contentHeight
            it.beginOffset = beginOffset
            it.endOffset = beginOffset + 1
            val advertParams = AdPageParams(it.hashCode())
            advertParams.flipNext = flipNext
            advertParams.chapterNumber = chapterNumber
            it.chapter = advertParams
        }
    }

    fun compose(paragraphs: List<ParagraphBuf>?, chapterNumber: Int): List<ParagraphBuf>? {
        // If either check fails, the list is returned untouched and no carry-over is stored.
        return if(AdvertMomentManager.isEnabled() && ReaderSettings.isFlipMode2()) {
            Logger.info("AdvertCompose","chapterNum: $chapterNumber")
            val isCanChecked = AdConfig.getSegmentCount() - 1
            val items = mutableListOf<ParagraphBuf>()
            var heightForItem = 0
            // The threshold is the page height times one less than the segment count; e.g. 2000 px
            // with a segment count of 3 gives 4000.
            var maxHeight = maxPageHeight * isCanChecked
            var lastContent = carryOverByChapter[chapterNumber - 1] ?: 0
            paragraphs?.forEachIndexed { _, paragraphBuf ->
                val isAd = paragraphBuf.type == 11
                if(isAd) {
                    // The height of the latest type-11 paragraph becomes contentHeight for advert
                    // items created after it; it stays 0 until such a paragraph is seen.
                    heightForItem = paragraphBuf.height
                }
                if (lastContent + paragraphBuf.height >= maxHeight && !isAd) {
                    lastContent += paragraphBuf.height - paragraphBuf.height
                    val lines = paragraphBuf.lines
                    val linesSize = lines.size
                    var beginNext = 0
                    var endNext = beginNext + 1
                    lines.forEachIndexed { index, l ->
                        endNext = index + 1
                        lastContent += l.height
                        // endNext is index + 1 here, so each cut ends with the current line;
                        // flipNext is false only when the cut falls on the paragraph's last line.
                        if (lastContent >= maxHeight) {
                            items.add(buildSegment(paragraphBuf, beginNext, endNext))
                            val advertItem = createAdvertItem(
                                chapterNumber,
                                paragraphBuf.endOffset,
                                index < linesSize - 1,
                                heightForItem.toFloat()
                            )
                            items.add(advertItem)
                            beginNext = endNext
                            lastContent = 0
                        }
                        // Emits the lines left after the last cut; if that cut landed on the last
                        // line, beginNext equals linesSize and nothing more is added.
                        if (index == linesSize - 1 && beginNext < linesSize) {
                            items.add(buildSegment(paragraphBuf, beginNext, linesSize))
                        }
                        endNext = index + 1
                    }
                } else {
                    lastContent += paragraphBuf.height + spacing
                    items.add(paragraphBuf)
                }
            }
            // Saved so the next chapter's compose continues from this height.
            carryOverByChapter[chapterNumber] = lastContent
            items.toList()
        } else {
            paragraphs
        }
    }

    /**
     * Returns a copy holding lines [lft, rgt); lft must be below rgt, or lines[0] fails on an
     * empty sublist.
     */
    fun buildSegment(item: ParagraphBuf, lft: Int, rgt: Int): ParagraphBuf {
        val dstItem = item.copy()
        // 分段位置：1 开头，2 中间，3 结尾，0 其他
        var actionType = 0
        val totalSize = item.lines.size
        val lines = dstItem.lines.subList(lft, rgt)
        val lineLength = dstItem.lines.size
        var maxWidth = 0
        var maxHeight = 0
        lines.forEachIndexed { index, l ->
            if (index + 1 == lines.size && rgt != lineLength) {
                // If a segment stops before the paragraph's end, its last line is extended by one
                // line height, and that extra height is counted in maxHeight; e.g. a 100 px line
                // with a line height of 40 gives segment [0,1) a height of 140.
                l.contentRect.bottom += ReaderSettings.getLineHeight()
            }
            // Line columns are renumbered from 0 within the segment.
            l.columnIndex = index
            maxHeight += l.contentRect.height()
            val lineWidth = l.contentRect.width()
            if (lineWidth > maxWidth)
                maxWidth = lineWidth
        }

        dstItem.let {
            // A range with lft 0 that reaches the end matches none of these tests and keeps 0.
            if(lft == 0 && rgt < totalSize) {
                actionType = 1
            }
            if(lft > 0 && rgt < totalSize) {
                actionType = 2
            }
            if(lft > 0 && rgt == totalSize) {
                actionType = 3
            }
            it.contentRect.also { rect ->
                rect.left = 0
                rect.top = if(rgt == lineLength) {
                    0
                }else {
                    spacing
                }
                rect.right = maxWidth
                rect.bottom = maxHeight + it.paddingRect.bottom
            }
            it.lines = lines
            // Offsets come from the first and last kept lines, so the segment covers only their
            // text range.
            it.beginOffset = lines[0].beginOffset
            it.endOffset = lines[lines.size - 1].endOffset
            it.layoutType = actionType
        }
        return dstItem
    }
}
