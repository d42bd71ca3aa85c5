/*
 * Turns character blocks into measured paragraphs and then into pages. composeShortPage calls
 * layoutParagraph, which calls buildLine for each line. Lines wrap at the type's content width and
 * take a first-line indent, and are then adjusted so a cut word or a line-edge punctuation mark
 * moves across the break. splitPages adds per-type spacing to each paragraph once, stacks
 * paragraphs by a running vertical offset against the page height and splits tall ones by line. In
 * horizontal paging, processBookEnd then arranges the mask (type 20) page and re-derives every
 * page's numbers and metadata through assignPageIndices and modifyPageParams.
 */
package app.layout

import android.graphics.Rect
import app.shorts.block.ShortCharBlock
import app.shorts.block.ShortTextBlock
import app.bookcopy.ChapterDecryptor
import app.book.advert.ImageTagRules
import com.brirevik.android.app.common.util.CollectionUtils
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import logging.Logger
import app.book.model.ShortGlyphBuf
import app.book.model.ShortLineBuf
import app.book.model.ShortPageBuf
import app.book.model.ShortParagraphBuf
import app.reader.chapter.ComposeParams
import app.reader.chapter.PageHighlight
import app.reader.chapter.ShortParagraphBuffers
import app.reader.chapter.ShortProgress
import app.reader.setting.ReaderSettings
import shorts.utils.ShortClickAreaUtils
import shorts.utils.WhitespaceUtils
import kotlin.math.roundToInt

/**
 * Holds no per-call state besides the three fields below. Every layout step reads its sizes from
 * config and spacing, so results depend on their settings at call time.
 */
class ShortMeasurer {

    /**
     * Shared paint and page geometry. textOrigin.y is the top where each page's vertical offset
     * restarts, contentHeight is the usable page height and contentWidth is the width given to
     * spacer lines.
     */
    val config = ReaderPaint.getInstance()
    /**
     * Per-paragraph-type metrics (text size, line spacing, margins, paddings, indents, content
     * width) that every measurement in this class reads.
     */
    val spacing = TextMetrics()
    /**
     * Lays out copied preview paragraphs before processBookEnd places them on the mask page or on
     * a dedicated preview page.
     */
    private val merger = ShortParamsBuilder()

    /**
     * Paginates paragraphs in order and returns the pages. Each paragraph first gets its spacing
     * from applyParagraphSpacing and then goes through the branch for its kind. A page is closed
     * by flushPage when the next piece would pass contentHeight below textOrigin.y. enabled
     * becomes each page's isEnabled here, but in horizontal paging assignPageIndices later
     * overwrites it with the chapter readability check.
     */
    fun splitPages(
        bookId: String,
        purchaseTxnId: Int,
        enabled: Boolean,
        paragraphs: List<ShortParagraphBuf>
    ): List<ShortPageBuf> {
        val pages = ArrayList<ShortPageBuf>()

        // After this loop every paragraph's plainText equals bookId, so modifyPageParams and the
        // readability checks take bookId as the book id whatever composeShortPage stored there.
        paragraphs.forEach { if (it.plainText.isEmpty() || it.plainText != bookId) it.plainText = bookId }

        // Running top of the next paragraph on the current page; it goes back to textOrigin.y
        // whenever a new page starts.
        var offsetY = config.textOrigin.y
        var current = ShortPageBuf()

        // 记录段落在页内的位置，并把纵向偏移推进到段落之后
        fun appendParagraph(paragraph: ShortParagraphBuf) {
            // The top edge, and the bottom edge (top plus boundsHeight), are stored even when the
            // paragraph is dropped below.
            paragraph.paragraphOffset = offsetY
            paragraph.textIndex = offsetY + paragraph.boundsHeight
            // 空页不以类型 11 的尾部段落开头
            if (current.paragraphs.isNotEmpty() || paragraph.type != 11) {
                val gap = spacing.getMarginForType(paragraph.type)
                // Example: a textIndex of 160 with a type margin of 20 moves the next paragraph's
                // top to 180.
                offsetY = (paragraph.textIndex + gap).toInt()
                current.paragraphs.add(paragraph)
            }
        }

        // 结束当前页并开始新的一页
        fun flushPage() {
            // modifyPageParams derives offsets, chapter, title and book id from the paragraphs,
            // with bookId as the fallback id; the check below also keeps the page text non-empty.
            val page = modifyPageParams(current, bookId)
            if (page.text.isEmpty()) {
                page.text = bookId
            }
            // The page is added before its click areas are built. current and offsetY are then
            // reset, so later appends start at the top of a fresh page.
            pages.add(page)
            page.chapters = buildPageLines(page)
            page.isEnabled = enabled
            current = ShortPageBuf()
            offsetY = config.textOrigin.y
        }

        for (paragraph in paragraphs) {
            // Usable page height. The page bottom is freeSize + textOrigin.y, in the same
            // coordinates as offsetY.
            val freeSize = config.contentHeight
            // Adds line spacing and paddings to this paragraph's rects before any height test. The
            // rects grow on every call, so each paragraph must pass through here only once.
            applyParagraphSpacing(paragraph)

            // Break-type paragraphs are stretched to fill what is left of the page, but never to
            // less than 48dp.
            if (paragraph.isBreakType) {
                alignParagraphBottom((freeSize - offsetY + config.textOrigin.y).toInt(), paragraph)
            }

            when {
                // PREFACE 特殊处理：逐条添加，不使用 splitParagraph 的换页逻辑
                paragraph.type == 19 -> {
                    Logger.debug(TAG, "splitPages: Processing PREFACE paragraph - " +
                        "isPrefaceFirstPage=${paragraph.isIndented}, " +
                        "isPrefaceLastPage=${paragraph.isCentered}, " +
                        "height=${paragraph.boundsHeight}, " +
                        "textPreview=${paragraph.rawText.take(30).replace("\n", " ")}")
                    // Appended without any overflow test, so a preface paragraph taller than the
                    // space left still lands on this page.
                    appendParagraph(paragraph)
                    Logger.debug(TAG, "splitPages: Added PREFACE to page ${pages.size}, " +
                        "current page has ${current.paragraphs.size} paragraphs")

                    // 不是前言的最后一页时换页
                    if (!paragraph.isCentered) {
                        flushPage()
                        Logger.debug(TAG, "splitPages: Created new page after PREFACE, total pages now: ${pages.size}")
                    }
                }
                // A highlighted paragraph joins a non-empty page with no overflow test, and a type
                // 1 one first moves down by its type's top padding. On an empty page it takes the
                // general branch below instead.
                paragraph.isHighlighted && !current.paragraphs.isEmpty() -> {
                    offsetY += if (paragraph.type == 1) spacing.getTopPaddingForType(1).toInt() else {
                        0
                    }
                    appendParagraph(paragraph)
                }
                else -> {
                    // Space left on this page. Example: contentHeight 1800, textOrigin.y 40 and
                    // offsetY 1500 leave 340.
                    val paragraphLayout = freeSize + config.textOrigin.y - offsetY
                    if (!ReaderSettings.isVerticalScrollMode() && paragraph.chapterNumber > 0) {
                        Logger.debug(TAG,
                            "splitPages: paragraphLayout pageDraft=${pages.size}, type=${paragraph.type}, " +
                                "chapter=${paragraph.chapterNumber}, paragraphHeight=${paragraph.boundsHeight}, " +
                                "freeSize=$paragraphLayout, offsetY=$offsetY, beginOffset=${paragraph.beginOffset}, " +
                                "endOffset=${paragraph.endOffset}, text=${paragraph.text.take(40)}"
                        )
                    }
                    // TYPE_BOOK_FINISHED 特殊处理：如果剩余空间不足，另起一页显示
                    if (paragraph.type == 21) {
                        val requiredHeight = paragraph.boundsHeight
                        if (paragraphLayout < requiredHeight) {
                            Logger.debug(TAG, "splitPages: TYPE_BOOK_FINISHED 剩余空间不足(${paragraphLayout}px < ${requiredHeight}px)，另起一页")
                            flushPage()
                            // After flushPage, offsetY is back at textOrigin.y, so this equals
                            // contentHeight and the paragraph's bottom is stretched over the whole
                            // new page.
                            val availableSpace = freeSize + config.textOrigin.y - offsetY
                            setBottomOffset(availableSpace.toInt(), paragraph)
                        } else {
                            Logger.debug(TAG, "splitPages: TYPE_BOOK_FINISHED 在当前页展示，剩余空间=${paragraphLayout}px")
                            // The paragraph fits, so its bottom is stretched to the space left on
                            // this page.
                            setBottomOffset(paragraphLayout.toInt(), paragraph)
                        }
                        appendParagraph(paragraph)
                    }
                    else if (paragraph.type == 20) {
                        // The mask paragraph gets a bottom of 0 and is appended with no overflow
                        // test. The vertical-mode merge below and processBookEnd look for it
                        // later.
                        setBottomOffset(0, paragraph)
                        appendParagraph(paragraph)
                        Logger.debug(TAG, "splitPages: TYPE_BOOK_END_MASK 添加为标记段落，高度=0")
                    } else if ((offsetY + paragraph.boundsHeight).toFloat() > freeSize + config.textOrigin.y) {
                        val lastBit = paragraph.runs.last()

                        // The overflow is measured again without the paragraph's bottom padding
                        // and the last line's spacing. Only if the paragraph still does not fit is
                        // it split by line; otherwise it moves whole to a new page.
                        val gapTime =
                            (offsetY + paragraph.boundsHeight) - paragraph.innerRect.bottom - lastBit.innerRect.bottom

                        if ((gapTime) > freeSize + config.textOrigin.y) {
                            // The first entry is null when nothing fits in paragraphLayout. A
                            // paragraph that splitParagraph does not cut comes back as null
                            // followed by the whole paragraph.
                            val list = splitParagraph(paragraph, paragraphLayout)

                            // Piece 0, if present, fills the current page. Every later piece
                            // closes the page first, so each one starts a new page at
                            // textOrigin.y.
                            for (i in list.indices) {
                                val paragraph = list[i]
                                when (i) {
                                    0 -> {
                                        paragraph?.let { appendParagraph(it) }
                                    }

                                    list.size - 1 -> {
                                        flushPage()
                                        appendParagraph(paragraph!!)
                                    }

                                    else -> {
                                        flushPage()
                                        appendParagraph(paragraph!!)
                                    }
                                }
                            }
                        } else {
                            // Only the trailing padding overflowed, so the whole paragraph starts
                            // a new page instead of being split.
                            if ((offsetY + paragraph.boundsHeight).toFloat() > freeSize + config.textOrigin.y) {
                                flushPage()
                            }

                            appendParagraph(paragraph)
                        }
                    } else {
                        // The paragraph fits, so it is appended to the current page.
                        if ((offsetY + paragraph.boundsHeight).toFloat() > freeSize + config.textOrigin.y) {
                            flushPage()
                        }

                        appendParagraph(paragraph)
                    }
                }
            }
        }

        // Closes the last page unless it has no paragraphs, so no empty trailing page is added
        // here.
        if (!CollectionUtils.isListEmpty(current.paragraphs)) flushPage()

        // 如果最后一页只有蒙版段落，且是上下翻页，合并到倒数第二页
        if (pages.size >= 2 && ReaderSettings.isVerticalScrollMode()) {
            val lastPage = pages.last()
            // A page holding only type 20 paragraphs carries no text, so in vertical scroll mode
            // its masks are appended to the previous page and the page is removed.
            val onlyMaskParagraphs = lastPage.paragraphs.all { it.type == 20 }
            if (onlyMaskParagraphs) {
                Logger.debug(TAG, "splitPages: 最后一页只有蒙版段落，合并到倒数第二页（仅上下翻页）")
                val secondLastPage = pages[pages.size - 2]
                // 将最后一页的蒙版段落添加到倒数第二页
                lastPage.paragraphs.forEach { secondLastPage.paragraphs.add(it) }
                // 删除最后一页
                pages.removeAt(pages.size - 1)
                Logger.debug(TAG, "splitPages: 合并后，倒数第二页段落数=${secondLastPage.paragraphs.size}, 总页数=${pages.size}")
            }
        }

        // 非上下翻页：处理书籍末尾的蒙版页
        if (!ReaderSettings.isVerticalScrollMode()) {
            // processBookEnd renumbers and re-derives every page here, even when no mask page
            // exists.
            processBookEnd(pages, bookId)
        }

        return pages
    }

    fun splitParagraph(
        paragraph: ShortParagraphBuf,
        layoutHeight: Float
    ): List<ShortParagraphBuf?> {
        val splitting = paragraph.isIndented

        // When isIndented is false nothing is cut, and the leading null makes splitPages put the
        // whole paragraph on the next page.
        if (!splitting) return listOf(null, paragraph)

        val splitList = ArrayList<ShortParagraphBuf?>()

        var availableHeight = layoutHeight
        var currentHeight = 0
        var currentIndex = 0
        var lineCount = 0
        var currentLineCount = 0

        // 换页后可用高度变为整页高度，下一段从上次结束的行开始
        fun resetLineState() {
            availableHeight = config.contentHeight
            currentHeight = 0
            // The next piece starts at lineCount, the end index of the piece that was just cut.
            currentIndex = lineCount
        }

        paragraph.runs.forEachIndexed { index, line ->
            currentLineCount++
            currentHeight += line.outerRect.height()

            // Even the first line does not fit in the space left. A leading null marks the current
            // page as taking nothing, and counting restarts from this line on a full page.
            if ((currentHeight - line.innerRect.bottom) > availableHeight && index == 0) {
                splitList.add(null)
                resetLineState()
                currentHeight = line.outerRect.height()
                currentLineCount = 1
            }

            if ((currentHeight - line.innerRect.bottom) > availableHeight) {

                // A single line taller than a whole page becomes a piece by itself, and the next
                // piece begins after it with nothing counted yet.
                if (currentLineCount == 1) {
                    lineCount = currentIndex + 1
                    splitList.add(sliceParagraph(paragraph, currentIndex, lineCount))
                    resetLineState()
                    currentLineCount = 0
                } else {
                    // Otherwise the cut falls just before this line, and this line opens the next
                    // piece.
                    lineCount = index
                    splitList.add(sliceParagraph(paragraph, currentIndex, index))
                    resetLineState()
                    currentHeight = line.outerRect.height()
                    currentLineCount = 1
                }

            }

            // At the last line, the lines from currentIndex to the end form the final piece.
            if (index == paragraph.runs.size - 1 && currentLineCount >= 1) {
                lineCount = paragraph.runs.size

                splitList.add(sliceParagraph(paragraph, currentIndex, lineCount))
            }
        }

        return splitList
    }

    fun sliceParagraph(
        paragraph: ShortParagraphBuf,
        currentIndex: Int,
        lineCount: Int
    ): ShortParagraphBuf? {
        if (currentIndex != lineCount) {
            val copy = paragraph.copy()

            val lineIndex = paragraph.runs.size
            val align =
                if (currentIndex == 0 && lineCount < lineIndex) 1
                else if (currentIndex > 0 && lineCount < lineIndex) 2
                else if (currentIndex > 0 && lineCount == lineIndex) 3
                else 0

            // Lines are renumbered from 0 inside the piece. The rect is as wide as the widest line
            // and as tall as the lines plus the bottom padding.
            val tmpAll = copy.runs.subList(currentIndex, lineCount)
            var maxWidth = 0
            var totalHeight = 0
            var index = 0
            tmpAll.forEach {
                val rect = it.outerRect
                it.paragraphIndex = index++
                totalHeight += rect.height()
                if (rect.width() > maxWidth) {
                    maxWidth = rect.width()
                }
            }

            copy.outerRect.set(0, 0, maxWidth, totalHeight + copy.innerRect.bottom)
            copy.runs = tmpAll
            // Offsets now cover only this piece's lines.
            copy.beginOffset = tmpAll.first().beginOffset
            copy.endOffset = tmpAll[tmpAll.size - 1].endOffset
            copy.alignment = align

            return copy
        }

        return null
    }

    /**
     * Scans a page's paragraphs in order and writes its title, begin/end offsets, pageIndex,
     * markerIndex, book id text and flags; values stay -1 when no paragraph supplies them. For
     * offsets, body (type 0) and mask (type 20) paragraphs count: the first begin and the last end
     * win, and mask offsets count only when positive. For pageIndex, each body paragraph sets 0,
     * each type 115 sets 115, and a mask sets 0 only while it is unset.
     */
    fun modifyPageParams(page: ShortPageBuf, fallbackBookSkuId: String = ""): ShortPageBuf {
        var beginOffset = -1
        var endOffset = -1
        var pageIndex = -1
        var markerIndex = -1
        var bookSkuId = ""
        var title = ""
        var lastParagraph: ShortParagraphBuf? = null

        // 收集这一页涉及的所有章节号（支持跨章节页面）
        val chapterNumbers = mutableSetOf<Int>()

        page.paragraphs.forEach {
            if (it.type == 115) pageIndex = 115
            if (it.type == 20) {
                if (beginOffset == -1 && it.beginOffset > 0) beginOffset = it.beginOffset
                if (it.endOffset > 0) endOffset = it.endOffset
                lastParagraph = it
                if (pageIndex == -1) pageIndex = 0
            }
            // 从任意段落获取 chapterNumber,bookSkuId (支持跨章节页面)
            if (markerIndex == -1 && it.chapterNumber > 0) {
                markerIndex = it.chapterNumber
                Logger.debug("ShortMeasurer", "modifyPageParams: Set pageChapterNumber=$markerIndex from paragraph type=${it.type}")
            }
            // First non-empty plainText. splitPages sets every plainText to bookId, so after it
            // this is that id.
            if (bookSkuId.isEmpty() && it.plainText.isNotEmpty()) {
                bookSkuId = it.plainText
                Logger.debug("ShortMeasurer", "modifyPageParams: Set pageBookSkuId=$bookSkuId from paragraph type=${it.type}")
            }
            if (it.type == 0) {
                if (beginOffset == -1) beginOffset = it.beginOffset
                endOffset = it.endOffset
                if (it.chapterNumber > 0) {
                    chapterNumbers.add(it.chapterNumber)
                }
                pageIndex = 0
            }
            if (it.type == 1 || it.type == 19) {
                if (it.chapterNumber > 0) {
                    chapterNumbers.add(it.chapterNumber)
                }
            }
            // The title comes from the first line of the first paragraph whose first line has
            // non-blank plainText.
            if (title.isBlank() && it.runs.size > 0) title = it.runs[0].plainText
            // Any paragraph with hasImage sets isFirstPage, and any with isSelected (set by
            // createSizedParagraph) sets lastPage; neither flag is cleared here.
            if (it.hasImage) page.isFirstPage = true
            if (it.isSelected) page.lastPage = true
        }
        // 判断是否是跨章节页面
        page.isReady = chapterNumbers.size > 1
        // The page counts as cross-chapter only when its body, type 1 or type 19 paragraphs name
        // two or more distinct positive chapter numbers, for example chapters 3 and 4.
        if (page.isReady) {
            Logger.info("ShortMeasurer", "检测到跨章页面: 包含章节 ${chapterNumbers.joinToString()}, beginOffset=$beginOffset, endOffset=$endOffset")
        }

        // 如果还是找不到，使用最后一个蒙版段落
        if (markerIndex == -1 && lastParagraph?.chapterNumber ?: 0 > 0) {
            markerIndex = lastParagraph?.chapterNumber ?: -1
        }
        // Book id text: the first non-empty plainText, else the last mask paragraph's, else
        // fallbackBookSkuId.
        val paragraphBookSkuId = bookSkuId.ifEmpty { lastParagraph?.plainText ?: "" }

        // 设置页面属性
        page.apply {
            this.title = title
            this.beginIndex = beginOffset
            this.endPosition = endOffset
            this.pageIndex = pageIndex
            this.markerIndex = markerIndex
            this.text = paragraphBookSkuId.ifEmpty { fallbackBookSkuId }
        }

        Logger.debug(
            "ShortMeasurer",
            "modifyPageParams: Final page - chapterNumber=$markerIndex, bookSkuId=${page.text} (from paragraphs: $paragraphBookSkuId, fallback: $fallbackBookSkuId), paragraphs=${page.paragraphs.size}"
        )

        return page
    }

    /**
     * Handles the horizontal-paging book end around the last page holding a mask paragraph, whose
     * chapterNumber names the preview chapter and whose children are the preview paragraphs.
     * Depending on what this page and the page before it show, it refills the mask page with the
     * full preview, moves the mask onto a new preview page after it, or leaves it as it is. Every
     * call with pages ends in assignPageIndices, with -1 when there is no usable mask.
     */
    fun processBookEnd(pages: MutableList<ShortPageBuf>, bookId: String) {
        if (pages.isEmpty()) return

        var maskPageIndex = pages.indexOfLast { page -> page.paragraphs.any { it.type == 20 } }
        if (maskPageIndex < 0) {
            assignPageIndices(pages, bookId, -1)
            Logger.debug(TAG, "splitPages: no book end mask page, bookId=$bookId")
            return
        }
        Logger.debug(TAG, "splitPages: process horizontal book end, bookId=$bookId, maskPageIndex=$maskPageIndex")

        val maskPage = pages[maskPageIndex]
        val maskParagraph = maskPage.paragraphs.lastOrNull { it.type == 20 }
        if (maskParagraph == null) {
            assignPageIndices(pages, bookId, -1)
            Logger.debug(TAG, "splitPages: mask page found but mask paragraph missing, pageIndex=$maskPageIndex")
            return
        }
        val previewChapter = maskParagraph.chapterNumber
        if (previewChapter <= 0) {
            assignPageIndices(pages, bookId, -1)
            Logger.debug(TAG, "splitPages: invalid preview chapter, pageIndex=$maskPageIndex, chapter=$previewChapter")
            return
        }
        Logger.debug(TAG, "splitPages: previewChapter=$previewChapter, maskPageParagraphs=${maskPage.paragraphs.size}")

        // The children are copied into a new list and stored back. The mask's offsets widen to the
        // preview's first positive begin and its last end.
        val previewParagraphs: MutableList<ShortParagraphBuf> =
            maskParagraph.children?.takeIf { it.isNotEmpty() }?.toMutableList() ?: ArrayList()
        if (previewParagraphs.isNotEmpty()) {
            maskParagraph.children = previewParagraphs
            maskParagraph.beginOffset =
                previewParagraphs.firstOrNull { it.beginOffset > 0 }?.beginOffset ?: maskParagraph.beginOffset
            maskParagraph.endOffset = previewParagraphs.lastOrNull()?.endOffset ?: maskParagraph.endOffset
        }

        // 统计页内正文：是否含可读章节、是否含预览章节、预览章节的行数
        fun evaluateMaskPage(page: ShortPageBuf, chapterNumber: Int): Triple<Boolean, Boolean, Int> {
            val textParagraphs = page.paragraphs.filter { it.type == 0 }
            // Readability is checked per body paragraph through ChapterRepository, and a chapter
            // missing from it counts as not readable.
            val hasFree = textParagraphs.any {
                it.chapterNumber > 0 && isChapterReadable(it.plainText.ifEmpty { bookId }, it.chapterNumber)
            }
            val hasPreview = textParagraphs.any { it.chapterNumber == chapterNumber }
            val previewLineCount = textParagraphs.filter { it.chapterNumber == chapterNumber }.sumOf { it.runs.size }
            return Triple(hasFree, hasPreview, previewLineCount)
        }

        var state = evaluateMaskPage(maskPage, previewChapter)
        var hasFreeContent = state.first
        var hasPreviewContent = state.second
        var visiblePreviewLineCount = state.third

        // Re-reads the three values after the page's paragraphs change.
        fun refreshState() {
            state = evaluateMaskPage(maskPage, previewChapter)
            hasFreeContent = state.first
            hasPreviewContent = state.second
            visiblePreviewLineCount = state.third
        }

        // 用预览段落重建蒙版页，蒙版段落放在最后
        fun rebuildWithPreview() {
            maskPage.paragraphs.clear()
            // Copies are placed rather than the preview paragraphs themselves, so the mask's
            // children keep their own positions. layoutPage then restacks the page from the top.
            val copies = copyParagraphs(previewParagraphs, bookId)
            if (copies.isNotEmpty()) {
                merger.layoutParagraphs(copies)
                maskPage.paragraphs.addAll(copies)
            }
            maskPage.paragraphs.add(maskParagraph)
            maskPage.pageIndex = 0
            maskPage.beginIndex = maskParagraph.beginOffset
            maskPage.endPosition = maskParagraph.endOffset
            layoutPage(maskPage)
        }

        // The page before the mask page; empty when the mask page is the first page.
        val previousTextParagraphs =
            pages.getOrNull(maskPageIndex - 1)?.paragraphs?.filter { it.type == 0 } ?: emptyList()
        val previousHasFreeContent = previousTextParagraphs.any {
            it.chapterNumber > 0 && isChapterReadable(it.plainText.ifEmpty { bookId }, it.chapterNumber)
        }
        val previousHasPreviewContent = previousTextParagraphs.any { it.chapterNumber == previewChapter }

        // Scenario 0: the mask sits alone on its page while the previous page shows both readable
        // text and preview-chapter text. The lone mask page is refilled with the whole preview.
        if (maskPage.paragraphs.all { it.type == 20 }
            && previousHasFreeContent && previousHasPreviewContent && previewParagraphs.isNotEmpty()
        ) {
            rebuildWithPreview()
            refreshState()
            Logger.debug(TAG, "splitPages: scenario0 rebuild mask-only tail page, pageIndex=$maskPageIndex, previewParagraphs=${previewParagraphs.size}")
        }

        // Scenario 1: the page mixes readable text with the preview chapter. The mask leaves this
        // page, and a new page with the full preview and the mask is inserted right after it,
        // which moves the mask index up by one.
        if (hasFreeContent && hasPreviewContent) {
            maskPage.paragraphs.remove(maskParagraph)
            val previewPage = ShortPageBuf()
            previewPage.pageIndex = 0
            previewPage.text = bookId
            previewPage.markerIndex = previewChapter
            // The new page starts disabled and with no click areas; assignPageIndices recomputes
            // both below.
            previewPage.isEnabled = false
            previewPage.chapters = ArrayList()
            val copies = copyParagraphs(previewParagraphs, bookId)
            if (copies.isNotEmpty()) {
                merger.layoutParagraphs(copies)
                previewPage.paragraphs.addAll(copies)
            }
            previewPage.paragraphs.add(maskParagraph)
            layoutPage(previewPage)
            val finalMaskPageIndex = maskPageIndex + 1
            pages.add(finalMaskPageIndex, previewPage)
            Logger.debug(TAG, "splitPages: scenario1 append dedicated preview page, sourcePage=$maskPageIndex, finalMaskPageIndex=$finalMaskPageIndex, previewParagraphs=${previewParagraphs.size}")
            maskPageIndex = finalMaskPageIndex
        } else if (hasPreviewContent && visiblePreviewLineCount <= 3) {
            rebuildWithPreview()
            Logger.debug(TAG, "splitPages: scenario2.2 rebuild current page with full preview, pageIndex=$maskPageIndex, visiblePreviewLineCount=$visiblePreviewLineCount")
        } else {
            Logger.debug(TAG, "splitPages: keep current mask page, pageIndex=$maskPageIndex, hasFreeContent=$hasFreeContent, hasPreviewContent=$hasPreviewContent, visiblePreviewLineCount=$visiblePreviewLineCount")
        }

        // The page at maskPageIndex is marked isLoaded if it holds a mask, and every page gets a
        // fresh number and fresh metadata.
        assignPageIndices(pages, bookId, maskPageIndex)
        Logger.debug(TAG, "splitPages: horizontal book end done, finalMaskPageIndex=$maskPageIndex, pageCount=${pages.size}")
    }

    /**
     * Sets the bottom of the paragraph and of its first line to the space left, but to no less
     * than 48dp in pixels. The paragraph must have at least one line.
     */
    fun alignParagraphBottom(bottom: Int, paragraph: ShortParagraphBuf) {
        val offset = bottom.coerceAtLeast(DisplayUtil.dpToPx(48))
        paragraph.outerRect.bottom = offset
        paragraph.runs[0].outerRect.bottom = offset
    }

    /**
     * Like alignParagraphBottom, but clamps negative values to 0 instead of 48dp and accepts a
     * paragraph with no lines.
     */
    fun setBottomOffset(offset: Int, paragraph: ShortParagraphBuf) {
        val bottom = offset.coerceAtLeast(0)
        paragraph.outerRect.bottom = bottom
        if (paragraph.runs.isNotEmpty()) paragraph.runs[0].outerRect.bottom = bottom
    }

    /**
     * Restacks a page from textOrigin.y using each paragraph's height and type margin. Unlike
     * splitPages, it makes no overflow check and does not drop type 11 paragraphs.
     */
    fun layoutPage(page: ShortPageBuf) {
        var paragraphOffset = config.textOrigin.y
        page.paragraphs.forEach {
            it.paragraphOffset = paragraphOffset
            it.textIndex = paragraphOffset + it.boundsHeight
            paragraphOffset = it.textIndex + spacing.getMarginForType(it.type).toInt()
        }
    }

    /**
     * Writes each page's position into lineCount (0, 1, 2 …), marks only the page at lineIndex as
     * isLoaded when it holds a mask paragraph, and recomputes metadata and click areas. A
     * lineIndex of -1 marks no page.
     */
    fun assignPageIndices(pages: List<ShortPageBuf>, bookId: String, lineIndex: Int) {
        var pagePosition = 0
        fun isLastPageWithLines(index: Int, page: ShortPageBuf): Boolean =
            index == lineIndex && page.paragraphs.any { it.type == 20 }

        pages.forEach { shortPage ->
            shortPage.lineCount = pagePosition++
            shortPage.isLoaded = isLastPageWithLines(pagePosition - 1, shortPage)
            val processedPage = modifyPageParams(shortPage, bookId)

            processedPage.chapters = buildPageLines(processedPage)

            // 跨章节支持: 检查所有相关的章节可读性
            val clickCheck = processedPage.paragraphs
                .filter { it.type == 0 && it.chapterNumber > 0 }
                .all {
                    val bookSkuId = it.plainText.ifEmpty { bookId }
                    isChapterReadable(bookSkuId, it.chapterNumber)
                }
            // A page is enabled only when every body paragraph with a positive chapter belongs to
            // a readable chapter, and a page with no such paragraph is enabled. This replaces the
            // value splitPages set from its enabled argument.
            processedPage.isEnabled = clickCheck

            processedPage.text = processedPage.text.ifEmpty { bookId }
        }
    }

    /**
     * Returns false when the repository has no such chapter.
     */
    fun isChapterReadable(id: String, chapterId: Int): Boolean {
        return ChapterRepository.getInstance()
            .findChapter(id, chapterId)?.canRead() == true
    }

    fun buildPageLines(shortPage: ShortPageBuf): List<PageHighlight> {
        return ShortClickAreaUtils.buildAreas(shortPage.paragraphs)
    }

    /**
     * Builds every paragraph of a block list by calling layoutParagraph repeatedly, each call
     * starting one block past the previous paragraph's end, until a paragraph reports
     * isEndParagraph. Returns null for null or empty blocks.
     */
    fun composeShortPage(
        blocks: List<ShortCharBlock?>?,
        paragraphType: Int = 0,
        composeParams: ComposeParams? = null,
        chapter: Chapter? = null
    ): ShortParagraphBuffers? {
        if (blocks.isNullOrEmpty()) return null
        val composedParagraphs = ArrayList<ShortParagraphBuf>()

        composedParagraphs.clear()

        var paragraphIndex = 0
        var currentPosition = 0
        var isLastParagraph = false
        var lastEndOffset = 0

        while (true) {
            val paragraph = layoutParagraph(
                currentPosition,
                blocks,
                paragraphType,
                composeParams = composeParams
            )

            if (paragraph.isEndParagraph) isLastParagraph = true

            lastEndOffset = paragraph.endOffset
            // Skips the block at endOffset, the newline or last block that ended the paragraph.
            currentPosition = lastEndOffset + 1

            // An empty body paragraph is not kept. Its end flag and end offset move to the
            // previous paragraph, so the final offset is not lost.
            if (isEmptyParagraph(paragraph)) {
                if (composedParagraphs.isNotEmpty()) {
                    composedParagraphs[composedParagraphs.size - 1].apply {
                        isEndParagraph = paragraph.isEndParagraph
                        endOffset = paragraph.endOffset
                    }
                }
            } else {
                // Body paragraphs are numbered 1, 2, 3 … in order, skipping empty ones. With a
                // chapter, the number feeds ChapterDecryptor.computePurchaseId.
                if (paragraph.type == 0) {
                    paragraphIndex++
                    paragraph.paragraphNumber = paragraphIndex
                    // 跨章节支持: 计算 purchaseId
                    chapter?.let { ch ->
                        val bookSkuId = ch.bookSkuId
                        val chapterNumber = ch.chapterNumber
                        paragraph.purchaseId =
                            ChapterDecryptor.computePurchaseId(bookSkuId, chapterNumber, paragraph.paragraphNumber)
                        // 将 bookSkuId 保存到 plainText 字段供 modifyPageParams 使用
                        paragraph.plainText = bookSkuId
                    }
                }

                composedParagraphs.add(paragraph)

                // 非末段，或正文(0)/居中(15)类型，在段后补尾部间距段落
                if (!isLastParagraph || paragraphType == 0 || paragraphType == 15) {
                    // The spacer's height comes from the kept paragraph's own type, which
                    // markCenteredParagraph may have changed to 15. No spacer is added when that
                    // type's inset is zero.
                    val tailParagraph = createIndentParagraph(paragraph.type, paragraphType)
                    if (tailParagraph != null) {
                        composedParagraphs.add(tailParagraph)
                    }
                }
            }

            if (isLastParagraph) break
        }

        Logger.info("ShortComposer", "Paragraphs list created")
        return ShortParagraphBuffers().apply {
            firstBuffers = composedParagraphs
            // A separate list over the same paragraph objects, so reordering one list leaves the
            // other as it is, but edits to a paragraph show in both.
            secondBuffers = composedParagraphs.toMutableList()
            indexList.add(lastEndOffset - 9)
        }
    }

    /**
     * A body paragraph is empty when it has no lines, or one line with no glyphs. Paragraphs of
     * other types never count as empty here.
     */
    fun isEmptyParagraph(paragraph: ShortParagraphBuf) =
        paragraph.type == 0 &&
                (paragraph.runs.size <= 0 || (paragraph.runs.size == 1 && paragraph.runs[0].chars.size <= 0))

    /**
     * Copies each paragraph with copyParagraph, using the given book id when a paragraph's
     * plainText is empty.
     */
    fun copyParagraphs(
        paragraphs: List<ShortParagraphBuf>,
        fallbackBookSkuId: String
    ): List<ShortParagraphBuf> = paragraphs.map { paragraph ->
        copyParagraph(paragraph, fallbackBookSkuId)
    }.toMutableList()

    /**
     * Lines, glyphs and their Rects are rebuilt, so moving or resizing a copied line leaves the
     * source line as it was. block, lineMetrics, style and metrics are assigned as they are, and
     * children are copied recursively. Page offsets are zeroed, so the copy must be placed again,
     * for example by layoutPage.
     */
    fun copyParagraph(
        paragraph: ShortParagraphBuf,
        fallbackBookSkuId: String
    ): ShortParagraphBuf =
        paragraph.copy().apply {
            endOffset = paragraph.endOffset
            plainText = paragraph.plainText.ifEmpty { fallbackBookSkuId }
            fontName = paragraph.fontName
            alignment = paragraph.alignment
            children = paragraph.children?.map { copyParagraph(it, fallbackBookSkuId) }?.toMutableList()
            runs = paragraph.runs.map { line ->
                ShortLineBuf().apply {
                    type = line.type
                    block = line.block
                    beginOffset = line.beginOffset
                    lineNumber = line.lineNumber
                    paragraphIndex = line.paragraphIndex
                    paragraphLine = line.paragraphLine
                    pageIndex = line.pageIndex
                    chapterIndex = line.chapterIndex
                    endOffset = line.endOffset
                    isHeader = line.isHeader
                    isLast = line.isLast
                    isWrapped = line.isWrapped
                    isTitle = line.isTitle
                    isBold = line.isBold
                    isIndented = line.isIndented
                    isParagraphEnd = line.isParagraphEnd
                    spanCount = line.spanCount
                    columnOffset = line.columnOffset
                    lineHeightRatio = line.lineHeightRatio
                    isVisible = line.isVisible
                    offset = line.offset
                    lineMetrics = line.lineMetrics
                    fontScale = line.fontScale
                    text = line.text
                    bounds = Rect(line.bounds)
                    outerRect = Rect(line.outerRect)
                    innerRect = Rect(line.innerRect)
                    chars = line.chars.map { glyph ->
                        ShortGlyphBuf().apply {
                            symbol = glyph.symbol
                            label = glyph.label
                            fontSize = glyph.fontSize
                            weight = glyph.weight
                            scale = glyph.scale
                            style = glyph.style
                            metrics = glyph.metrics
                            flagged = glyph.flagged
                            index = glyph.index
                            outerRect = Rect(glyph.outerRect)
                            innerRect = Rect(glyph.innerRect)
                        }
                    }.toMutableList()
                }
            }.toMutableList()
            paragraphOffset = 0
            textIndex = 0
        }

    /**
     * Fills one line from blocks[startIndex] on, adding glyphs until a newline, the end of the
     * blocks or the type's content width. Each glyph advances the pen by its measured width plus
     * 1px, and null blocks are passed over. endOffset ends at the last non-null block examined:
     * the newline, the last block, or the first glyph that did not fit, which becomes the next
     * line's start.
     */
    fun buildLine(startIndex: Int, blocks: List<ShortCharBlock?>, lineIndex: Int, paragraphType: Int): ShortLineBuf {
        val line = ShortLineBuf()
        line.beginOffset = startIndex

        // lineHeight is the raw text size; it becomes the line's bottom and each glyph's weight.
        val lineHeight = spacing.getRawTextSizeForType(paragraphType)
        line.offset = spacing.getTextSizeForType(paragraphType)

        var textSize = 0f
        // 需要缩进时，首行留出两个全角空格的宽度
        val indentWidth = if (ImageTagRules.isFirstLineHidden(lineIndex, paragraphType)) {
            (measureWordWidth("\u3000", paragraphType) + 1.0f) * 2
        } else {
            0f
        }

        val size = blocks.size
        // Example: if a full-width space measures 30, an indented first line starts at (30 + 1) ×
        // 2 = 62.
        var textWidth = indentWidth
        var hasContent = false

        var index = startIndex
        while (index < size) {
            val block = blocks[index]
            val nextIndex = index + 1
            val blockNext = blocks.getOrNull(nextIndex)

            if (block != null) {
                line.endOffset = index

                val char = block.character
                val text = block.text

                // Reaching the last block ends both the line and the paragraph, though the width
                // test below can still clear these flags.
                if (index >= blocks.size - 1) {
                    line.isLast = true
                    line.isParagraphEnd = true
                }

                // A newline ends the line but is not added as a glyph.
                if (char == '\n' || text == "\n") {
                    line.isLast = true
                    break
                }

                // 行首空白以及后面紧跟空白/换行的空白不占位
                if (blockNext != null) {
                    if (WhitespaceUtils.isWhitespace(char) && WhitespaceUtils.isSpaceString(text)
                        && (!hasContent || WhitespaceUtils.isWhitespace(blockNext.character)
                                || blockNext.character == '\n')
                    ) {
                        index = nextIndex
                        continue
                    }
                }

                val measuredWidth = measureWordWidth(block.displayText, paragraphType)
                val nextWidth = textWidth + measuredWidth

                // Overflow: this block is left for the next line, and any last-block flags are
                // cleared.
                if (nextWidth > spacing.getContentWidthForType(paragraphType)) {
                    line.isLast = false
                    line.isParagraphEnd = false
                    break
                }

                // fontSize holds the indent width, weight the line height and scale the glyph's
                // measured width; scale is what trimOverflowEnd and adjustPunctuationWrap later
                // subtract or add.
                val glyph = createGlyph(char, text).apply {
                    fontSize = indentWidth.toInt()
                    weight = lineHeight.toInt()
                    scale = measuredWidth
                    style = block.span
                    metrics = block.annotation
                    flagged = block.highlighted
                }
                // A flagged glyph marks the line isVisible, which layoutParagraph turns into the
                // paragraph's hasImage.
                if (glyph.flagged) {
                    line.isVisible = true
                }

                textWidth = nextWidth + 1.0f
                textSize += measuredWidth
                line.chars.add(glyph)
                hasContent = true
            }

            index = nextIndex
        }

        // Drops the last 1px gap. Example: glyphs of 30 and 30 with no indent leave a textWidth of
        // 62, so lineRight is 61, while columnOffset, the glyph widths alone, is 60.
        val lineRight = textWidth - 1f

        // Only the first line of a paragraph gets isWrapped and isTitle.
        if (lineIndex == 0) {
            line.isWrapped = true
            line.isTitle = true
        }

        line.lineHeightRatio = 1.0f
        line.columnOffset = textSize.toInt()
        // spanCount is the width left for glyphs after the indent. layoutParagraph spreads
        // spanCount minus columnOffset over the gaps between glyphs.
        line.spanCount = (spacing.getContentWidthForType(paragraphType).toInt() - indentWidth).toInt()

        // innerRect.left carries the type's left indent, which outerRect adds to both of its
        // edges. innerRect.bottom starts at 0 and later receives the line spacing.
        line.innerRect.apply {
            left = spacing.getIndentForType(paragraphType)
            top = 0
            right = 0
            bottom = 0
        }

        line.outerRect.apply {
            left = (indentWidth.toInt() + line.innerRect.left)
            top = 0
            right = (lineRight.toInt() + line.innerRect.left)
            bottom = lineHeight.toInt()
        }


        // The word fix and then the punctuation fix run in this order, each on the boundary the
        // previous one left. An exception in either is printed and the line is still returned.
        try {
            trimOverflowEnd(blocks, line, lineRight, lineHeight, paragraphType)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            adjustPunctuationWrap(blocks, line, lineRight, lineHeight, paragraphType)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A line with no glyphs that starts before the last two blocks becomes type -1, which
        // layoutParagraph treats as an empty line that ends the paragraph.
        if (line.chars.size > 0) {
            Logger.info(TAG, "line created data = $line")
        } else {
            val currentIndex = startIndex
            val lastIndex = blocks.size - 1
            if (currentIndex + 1 < lastIndex) {
                line.type = -1
                Logger.info(TAG, "line created data = 空段落 $line")
            } else {
                Logger.info(TAG, "line created data = $line")
            }
        }

        return line
    }

    // 英文单词被行尾截断时，把行尾的字母移到下一行
    fun trimOverflowEnd(
        blocks: List<ShortCharBlock?>,
        line: ShortLineBuf,
        textWidth: Float,
        textSpacing: Float,
        paragraphType: Int
    ) {
        val size = blocks.size
        val k1 = line.endOffset
        val i1 = k1 - 1
        val chars = line.chars

        // Runs only when the line stopped before the last block and both the last included block
        // and the next line's first block are word characters. Example: a line ending in " wor"
        // before "ld" loses r, o and w, stopping at the space. endOffset moves back three and the
        // next line starts at "world".
        if (line.endOffset < (size - 1)) {
            val leftBlock = blocks[i1]
            val rightBlock = blocks[k1]

            if (leftBlock != null && rightBlock != null) {
                if (TextCheckUtils.isWordChar(leftBlock.character)
                    && TextCheckUtils.isWordChar(rightBlock.character)
                ) {
                    // Skipped when TextCheckUtils.isAlphabetic accepts the line's whole plainText.
                    if (!TextCheckUtils.isAlphabetic(line.plainText)) {
                        var index = chars.size - 1

                        while (index >= 0) {
                            val glyph = chars[index]

                            if (TextCheckUtils.isLetter(glyph.symbol)) {
                                val spanWidth = glyph.scale
                                line.endOffset = line.endOffset - 1
                                line.outerRect.right =
                                    (textWidth - spacing.getGapForType(paragraphType) - spanWidth).toInt()
                                chars.removeAt(index)
                                line.columnOffset = line.columnOffset - spanWidth.toInt()
                            } else break
                            --index
                        }
                    }
                }
            }
        }
    }

    // 避头尾：开括号不留在行尾，闭合标点不放到行首
    fun adjustPunctuationWrap(
        blocks: List<ShortCharBlock?>,
        line: ShortLineBuf,
        textWidth: Float,
        textSpacing: Float,
        paragraphType: Int
    ) {
        val size = blocks.size
        val k1 = line.endOffset
        val i1 = line.endOffset - 1

        // leftBlock is the last block on this line, rightBlock the first block of the next line,
        // and rightRightBlock the one after it when it is in range.
        if (line.endOffset < (size - 1) && line.chars.isNotEmpty()) {
            val leftBlock = blocks[i1]
            val rightBlock = blocks[k1]
            var rightRightBlock: ShortCharBlock? = null

            if (i1 < (size - 2)) {
                rightRightBlock = blocks[k1 + 1]
            }

            // FIRST: the line ends with an opening mark, or the next line would start with two
            // closing marks, so the last glyph moves down. SECOND: the next line would start with
            // a single closing mark, so it is pulled up. Since '"' is in both lists and the
            // opening check runs first, a straight double quote at the end of a line counts as
            // opening.
            val type: Int = if (leftBlock != null && PUNCTUATION_START.contains(leftBlock.character)) {
                PUNCTUATION_STATE_FIRST
            } else {
                if (rightBlock == null || !PUNCTUATION_END.contains(rightBlock.character)) {
                    PUNCTUATION_STATE_NONE
                } else {
                    rightRightBlock?.let {
                        if (PUNCTUATION_END.contains(it.character)) {
                            PUNCTUATION_STATE_FIRST
                        } else {
                            PUNCTUATION_STATE_SECOND
                        }
                    } ?: run {
                        PUNCTUATION_STATE_SECOND
                    }
                }
            }

            when (type) {
                // Example: a line ending in '（' drops it, endOffset moves back one and the next
                // line begins with it.
                PUNCTUATION_STATE_FIRST -> {
                    val d1 = line.chars.last()
                    val i2 = d1.scale
                    line.endOffset = line.endOffset - 1
                    line.outerRect.right = (
                            textWidth - spacing.getGapForType(paragraphType) - i2
                            ).toInt()
                    line.chars.remove(d1)

                    line.columnOffset = line.columnOffset - i2.toInt()
                }

                // The closing mark is added in half-width form with no width check, so the line
                // may run past the content width by that glyph. endOffset moves forward one, so
                // the next line starts after it.
                PUNCTUATION_STATE_SECOND -> {
                    rightBlock?.let { block ->
                        val span = createGlyph(
                            ConvertUtils.toHalfWidth(block.character),
                            block.text
                        )
                        val d2 = measureWordWidth(span.symbol.toString(), paragraphType)
                        span.fontSize = textWidth.toInt()
                        span.weight = textSpacing.toInt()
                        span.scale = d2
                        span.style = block.span
                        span.metrics = block.annotation
                        span.flagged = block.highlighted
                        line.endOffset = line.endOffset + 1
                        line.outerRect.right = (
                                textWidth + spacing.getGapForType(paragraphType) + d2
                                ).toInt()
                        line.chars.add(span)

                        line.columnOffset = line.columnOffset + d2.toInt()
                    }
                }
            }
        }
    }

    /**
     * Builds lines until one is the paragraph's last line or an empty (-1) line. Height is line
     * height times the lines added, e.g. 3 lines of 60 give 180. Null blocks give
     * ShortParagraphBuf.createDefault().
     */
    fun layoutParagraph(
        startIndex: Int,
        blocks: List<ShortCharBlock?>?,
        paragraphType: Int = 0,
        composeParams: ComposeParams? = null,
    ): ShortParagraphBuf {
        if (blocks == null) {
            Logger.info(TAG, "Paragraph created data = 空段落")
            return ShortParagraphBuf.createDefault()
        }

        val paragraph = ShortParagraphBuf().apply {
            beginOffset = startIndex
            type = paragraphType
        }

        var position = startIndex
        var height = 0f
        var processedLines = 0
        var skipped = false

        while (true) {
            val line = buildLine(position, blocks, processedLines, paragraphType = paragraphType)

            // Type 1 lines keep displayText and others keep plainText. fontName collects the text
            // of all lines and is what markCenteredParagraph tests.
            line.text = if (paragraphType == 1)
                line.displayText
            else
                line.plainText

            paragraph.fontName = paragraph.fontName + line.text
            // The next line starts where this one stopped, and the stored endOffset is one less,
            // the last block on the line. Example: a line that stops at block 12 is stored as
            // ending at 11, and the next line begins at 12.
            position = line.endOffset
            line.endOffset = (line.endOffset - 1).coerceAtLeast(0)
            if (line.isVisible) paragraph.hasImage = true

            // An empty line is not added; it passes its end flags to the previous line and ends
            // the paragraph.
            if (line.type == -1) {
                paragraph.endOffset = position

                if (paragraph.runCount > 0) {
                    paragraph.runs[paragraph.runCount - 1].apply {
                        isLast = line.isLast
                        isParagraphEnd = line.isParagraphEnd
                    }
                }

                if (line.isParagraphEnd) paragraph.isEndParagraph = true
                skipped = true
            } else {
                paragraph.endOffset = position

                val lineHeight = spacing.getRawTextSizeForType(paragraphType)
                height = lineHeight + processedLines * lineHeight

                if (line.isLast) skipped = true
                if (line.isParagraphEnd) paragraph.isEndParagraph = true

                line.lineNumber = processedLines
                line.paragraphIndex = processedLines

                paragraph.runs.add(line)
                processedLines++
            }

            // 非末行未铺满内容宽度时，把剩余宽度平均分到字间距
            if (!line.isLast) {
                val right = line.outerRect.right
                val width: Int = line.innerRect.left
                // Lines already within 2px of the content width are left as they are.
                if (!TextCheckUtils.isWithinTolerance(
                        right + width, spacing.getContentWidthForType(paragraphType).toInt(), 2
                    )
                ) {
                    val gaps = line.chars.size - 1
                    if (gaps > 0) {
                        // The division is done on whole numbers before toFloat: spanCount 1000,
                        // columnOffset 940 and 7 glyphs give 60 / 6 = 10 extra per gap. The right
                        // edge then snaps to the full content width.
                        line.lineHeightRatio = ((line.spanCount - line.columnOffset) / gaps).toFloat()
                    }
                    line.outerRect.right =
                        spacing.getContentWidthForType(paragraphType).toInt() + width
                }
            }

            if (skipped) break
        }

        // The height covers the lines only; applyParagraphSpacing adds spacing and paddings later.
        paragraph.outerRect.apply {
            left = 0
            top = 0
            right = spacing.getContentWidthForType(paragraphType).toInt()
            bottom = height.toInt()
        }

        paragraph.innerRect.apply {
            left = 0
            top = 0F.toInt()
            right = 0
            bottom = 0
        }

        markCenteredParagraph(paragraph, composeParams)

        return paragraph
    }

    /**
     * Only for composeParams with fileType 2: a paragraph whose collected text passes
     * ImageTagRules.isImageTag becomes type 15, which applyParagraphSpacing leaves without
     * spacing.
     */
    fun markCenteredParagraph(
        paragraph: ShortParagraphBuf,
        composeParams: ComposeParams?
    ) {
        val text = paragraph.fontName

        if (composeParams != null) {
            if (composeParams.fileType == 2 && ImageTagRules.isImageTag(text)) {
                paragraph.type = 15
                paragraph.isNewLine = false
            }
        }
    }

    fun createGlyph(char: Char, s: String): ShortGlyphBuf {
        return ShortGlyphBuf().apply {
            symbol = char
            label = s
        }
    }

    /**
     * The arguments are swapped for spacing.measureWordWidth, which takes the type first.
     */
    fun measureWordWidth(word: String, format: Int = 0): Float =
        spacing.measureWordWidth(format, word)

    /**
     * Adds line spacing under every line but the last, then the paragraph's top and bottom
     * padding; type 15 is left as it is. The bottom padding is the paragraph's lineHeight when
     * that is non-negative, else the type's default. Example: three lines of 60, spacing 12, top
     * 10 and bottom 20 give lines of 72, 72 and 60 and a paragraph bottom of 234.
     */
    fun applyParagraphSpacing(paragraph: ShortParagraphBuf) {
        if (paragraph.type != 15) {
            val lines = paragraph.runs
            var lineSpacing = spacing.getLineSpacingForType(paragraph.type)
            var totalHeight = 0
            var bottomPadding = 0f
            lines.forEachIndexed { index, line ->
                // 最后一行不加行距，改用段落底部间距
                if (index == lines.size - 1) {
                    bottomPadding = if (paragraph.lineHeight >= 0f) paragraph.lineHeight
                    else spacing.getBottomPaddingForType(paragraph.type)
                    lineSpacing = 0f
                }
                line.innerRect.bottom += lineSpacing.toInt()
                // outerRect grows by the line's whole innerRect.bottom, not just by this call's
                // spacing, so calling again adds more.
                line.outerRect.bottom += line.innerRect.bottom
                totalHeight += line.outerRect.height()
            }
            paragraph.innerRect.top = spacing.getTopPaddingForType(paragraph.type).toInt()
            paragraph.innerRect.bottom = bottomPadding.roundToInt()
            paragraph.outerRect.bottom = totalHeight + paragraph.innerRect.bottom + paragraph.innerRect.top
        }
    }

    /**
     * One full-width line and a paragraph that are both sizeMeasure tall. isSelected is set, which
     * makes modifyPageParams mark the page lastPage.
     */
    fun createSizedParagraph(
        sizeMeasure: Int,
        type: Int = 3,
    ): ShortParagraphBuf {
        val paragraph = ShortParagraphBuf().apply {
            isSelected = true
            this.type = type
        }
        val lines = paragraph.runs
        val justify = ShortLineBuf().apply {
            outerRect.set(0, 0, config.contentWidth.toInt(), sizeMeasure)
            innerRect.set(0, 0, 0, 0)
        }

        lines.add(justify)

        paragraph.outerRect.set(0, 0, config.contentWidth.toInt(), sizeMeasure)
        paragraph.innerRect.set(0, 0, 0, 0)

        return paragraph
    }

    /**
     * Returns a type 11 spacer as tall as the type's vertical inset, or null when that inset is 0.
     * lineHeight 0 stops applyParagraphSpacing from adding bottom padding, and splitPages drops
     * the spacer at the top of a page. pageNumber keeps the composing paragraph type.
     */
    fun createIndentParagraph(
        type: Int = 0,
        paragraphType: Int = -1
    ): ShortParagraphBuf? {
        val sizeMeasure = spacing.getVerticalInsetForType(type)

        if (sizeMeasure != 0f) {
            return createSizedParagraph(sizeMeasure.toInt(), 11).apply {
                lineHeight = 0f
                pageNumber = paragraphType
            }
        }

        return null
    }

    /**
     * The line is paddingRect.top plus the progress ratio tall (2 when tagText is null or its
     * ratio is not positive), and the paragraph adds paddingRect.bottom. Example: a top of 20 and
     * a bottom of 30 with no tag give a 22 line and a 52 paragraph. The line's innerRect takes the
     * whole paddingRect.
     */
    fun createPaddedParagraph(
        paddingRect: Rect = Rect(),
        typeOut: Int = 3,
        typeIn: Int = 1,
        tagText: ShortProgress? = null
    ): ShortParagraphBuf {
        val tmpSize = ShortParagraphBuf().apply {
            val tagHeight = if (tagText != null && tagText.progressRatio > 0) {
                tagText.progressRatio
            } else {
                2.0f
            }

            val sizeAll = paddingRect.top + tagHeight
            val lines = runs

            val justify = ShortLineBuf().apply {
                lineMetrics = tagText
                type = typeIn
                innerRect.set(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom)
                outerRect.set(0, 0, config.contentWidth.toInt(), sizeAll.toInt())
            }
            lines.add(justify)

            val sizeMax = sizeAll + paddingRect.bottom

            type = typeOut

            outerRect.set(0, 0, config.contentWidth.toInt(), sizeMax.toInt())
            innerRect.set(0, 0, 0, 0)
        }

        return tmpSize
    }

    /**
     * A type 115 paragraph one full content height tall. modifyPageParams gives a page containing
     * it pageIndex 115 unless a body paragraph follows it.
     */
    fun createPlaceholderParagraph(): ShortParagraphBuf {
        val paragraph = createSizedParagraph(config.contentHeight.toInt(), 115)

        // 关键设置：移除段落底部padding
        paragraph.lineHeight = 0f

        paragraph.isItalic = true

        paragraph.isNewLine = false

        return paragraph
    }

    fun createTitleParagraph(
        titleText: String,
        paddingRect: Rect = Rect(),
        typeOut: Int,
        spacing: Int,
    ): ShortParagraphBuf {
        val horizontalSpacing = paddingRect.top
        val tmpSize = ShortParagraphBuf().apply {
            val textSize = config.boldTitlePaint.textSize
            val lineWidth = config.contentWidth - paddingRect.left - paddingRect.right
            val sizeMax = horizontalSpacing + textSize + paddingRect.bottom
            val lines = runs
            val justify = ShortLineBuf().apply {
                type = spacing
                innerRect.set(paddingRect)
                outerRect.set(0, 0, lineWidth.toInt(), sizeMax.toInt())
                offset = this@ShortMeasurer.spacing.getReducedTextSize(config.boldTitlePaint)
                block = ShortTextBlock().apply {
                    text = titleText
                }
            }
            lines.add(justify)
            type = typeOut
            innerRect.set(0, 0, 0, 0)
            outerRect.set(0, 0, lineWidth.toInt(), sizeMax.toInt())
        }

        return tmpSize
    }

    /**
     * Type 12 with no lines, and rects left as they were constructed.
     */
    fun createBlankParagraph(): ShortParagraphBuf {
        val paragraph = ShortParagraphBuf()
        paragraph.type = 12
        return paragraph
    }

    /**
     * 创建章节头段落（不含文字，仅占位）
     * @param chapter 章节信息
     * @return 章节头段落
     */
    fun createChapterHeader(chapter: Chapter): ShortParagraphBuf {
        // Half the paragraph spacing goes above and half below. Example: a spacing of 40 and a
        // text size of 30 put the line from 20 to 50 and make the paragraph 70 tall.
        val paddingTop = config.paragraphSpacing * 0.5f
        val paddingBottom = config.paragraphSpacing * 0.5f
        val tmpSize = ShortParagraphBuf().apply {
            val textSize = config.chapterTimePaint.textSize
            val sizeMax = config.contentWidth
            val sizeAll = textSize + paddingTop
            val lines = runs

            val justify = ShortLineBuf().apply {
                outerRect.set(0, paddingTop.toInt(), sizeMax.toInt(), (sizeAll).toInt())
                offset = spacing.getReducedTextSize(config.chapterTimePaint)
                // 章节头不显示文字，只需要占位空间
                block = ShortTextBlock().apply {
                    text = ""
                }
            }
            lines.add(justify)

            type = 2

            outerRect.set(0, 0, config.contentWidth.toInt(), (sizeAll + paddingBottom).toInt())
            innerRect.set(0, paddingTop.toInt(), 0, paddingBottom.toInt())
        }

        return tmpSize
    }

    companion object {
        const val TAG = "Measurer"
        /**
         * The three outcomes adjustPunctuationWrap picks from: leave the line as it is, move its
         * last glyph down, or pull the next closing mark up.
         */
        const val PUNCTUATION_STATE_NONE = 0
        const val PUNCTUATION_STATE_FIRST = 1
        const val PUNCTUATION_STATE_SECOND = 2

        // 不能出现在行首的标点
        @JvmField
        val PUNCTUATION_END = charArrayOf(
            '、', '，',
            '。', '.',
            '；', ';',
            '：', ':',
            ',', ';',
            '？', '?',
            '！', '!',
            '）', ')',
            '”', '"',
            '-', '】',
            ']', '}',
            '’'
        )

        // 不能出现在行尾的标点
        @JvmField
        val PUNCTUATION_START = charArrayOf(
            '(', '（',
            '“', '"',
            '【', '[',
            '{', '‘'
        )
    }
}
