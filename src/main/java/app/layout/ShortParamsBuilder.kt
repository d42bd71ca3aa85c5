/*
 * Lays out the paragraphs of a chapter's pages. For every line it sets flag fields, computes pixel
 * bounds from the paragraph top and the line's outer rectangle, assigns running line numbers, and
 * gives each character a left x position and a numeric index. layoutPages is the entry point: it
 * walks the pages in order, calls layoutIndentedParagraphs for each, and uses measurePage to carry
 * the next line number forward. Both paragraph loops call applyLineFlags before layoutLine,
 * because layoutLine reads isLast. lastRange is shared mutable state that layoutPages resets after
 * a chapter.
 */
package app.layout

import app.book.model.ShortChapterBuf
import app.book.model.ShortLineBuf
import app.book.model.ShortPageBuf
import app.book.model.ShortParagraphBuf
import app.component.CacheDaoProvider
import app.state.EntryPointHelper
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.TextCheckUtils
import javax.inject.Inject
import javax.inject.Singleton
import shorts.utils.PageTurnUtils

/**
 * 透過畫面分段算法，確定單個章節中，每一行需要展示的段落和具體的字元，方便後續展示
 */
@Singleton
 class ShortParamsBuilder @Inject constructor() {


    companion object {
        /**
         * Each read of INSTANCE goes through the entry-point helper and returns the instance that
         * CacheDaoProvider exposes.
         */
        val INSTANCE: ShortParamsBuilder
            get() = EntryPointHelper.get(MyApp.getAppContext(), CacheDaoProvider::class.java).shortParamsBuilder()
        const val INDENT = "　"
    }

    
    
    /**
     * Supplies the text origin, content width and height, line step and chapter-name paint used by
     * every layout step below.
     */
    val config = ReaderPaint.getInstance()

    /**
     * Supplies the per-type line spacing that layoutLine subtracts from a line's bottom.
     */
    val lineCache = TextMetrics()

    /**
     * A final line ending in one of these full-width marks has its right edge pulled inward in
     * layoutLine.
     */
    private val sentenceEnds = charArrayOf('。', '！')

    /**
     * Holds (paragraphNumber, right x) from the last line of the most recent type-0 paragraph;
     * each such paragraph overwrites it.
     */
    var lastRange = Pair(0,0);

    /**
     * 計算書籍的 Paragraph 和 Line
     */
    fun layoutLine(
        lineBuf: ShortLineBuf,
        top: Int,
        rowType: Int,
        lastRow: Boolean,
        paragraph: ShortParagraphBuf
    ): Int {

        // isLast must already be set by applyLineFlags; when true the line keeps its full height,
        // otherwise the type's spacing is taken off the bottom, e.g. top 100, outer height 40,
        // spacing 8 gives bottom 132.
        val lastOfLine = lineBuf.isLast

        val margin =
            if (lastOfLine) 0f else lineCache.getLineSpacingForType(
                rowType
            ).toFloat()


        // The line spans from the text origin plus its own left offset across its full outer
        // width.
        var leftX = config.textOrigin.x.toFloat() + lineBuf.outerRect.left

        var rightX = leftX + lineBuf.outerRect.width()

        // Y 坐标
        val bottomY = top + lineBuf.outerRect.height() - margin
        val topY = top

        // Only the last line of the paragraph, and only when the line's own type is 0, gets end
        // handling: rowType 1 aligns to the end, other types trim trailing punctuation.
        if (lastRow && lineBuf.type == 0) {
            // 最後一行，通常為一個段落結尾
            val lastCharSequence = lineBuf.chars
            if (rowType == 1) {
                lineBuf.alignEnd()
            } else if (!lastCharSequence.isNullOrEmpty()) {

                val lastCharacter = lastCharSequence.last()
                // The edge moves left by half the mark's scale, plus a quarter more when the line
                // would reach the content width; with scale 40 that is 30 instead of 20.
                if (sentenceEnds.contains(lastCharacter.symbol)) {
                    rightX -= when {
                        lineBuf.outerRect.width() + lastCharacter.scale  >= config.contentWidth -> lastCharacter.scale / 4
                        else -> 0f
                    } + lastCharacter.scale  / 2f
                }
            }
        }


        // Bounds are truncated to ints; the returned right x feeds lastRange.
        lineBuf.bounds.set(leftX.toInt(), topY, rightX.toInt(), bottomY.toInt())

        return rightX.toInt()
    }

    /**
     * 取得頁面最後一行的索引，失敗時返回 0
     */
    fun measurePage(page: ShortPageBuf): Int {
        // Returns the paragraphLine of the last run of the last paragraph; an empty page or any
        // exception yields 0, so the next page then starts numbering at 1.
        return try {
            page.paragraphs.lastOrNull()?.runs?.lastOrNull()?.paragraphLine ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun prepareParagraphs(pageNo: Int, paragraphs: List<ShortParagraphBuf>?) {}

    fun applyLineFlags(lineBuf : ShortLineBuf,
                               type: Int,
                               alignment: Int,
                               isFirstLine: Boolean,
                               isLastLine: Boolean)
    {
        // A one-line paragraph gets both the first-line and last-line flags. Alignments 2 and 3
        // clear isTitle; alignments 1 and 2 clear isLast, so such lines keep the spacing margin in
        // layoutLine.
        if (isFirstLine) {
            lineBuf.isWrapped = true
            when (alignment) {
                1 -> {
                    lineBuf.isTitle = true
                }

                2 -> {
                    lineBuf.isTitle = false
                }

                3 -> {
                    lineBuf.isTitle = false
                }

                else -> {
                    lineBuf.isTitle = true
                }

            }
        }

        if (isLastLine) {
            lineBuf.isHeader = true
            when (alignment) {
                1 -> {
                    lineBuf.isLast = false
                }

                2 -> {
                    lineBuf.isLast = false
                }

                3 -> {
                    lineBuf.isLast = true
                }

                else -> {
                    lineBuf.isLast = true
                }

            }
        }

    }
    /**
     * Lays out lines top to bottom from each paragraph's outer top. Line numbers continue from
     * startIndex across the paragraphs.
     */
    fun layoutParagraphs(paragraphs: List<ShortParagraphBuf>?, startIndex: Int = 0) {
        var currentIndex = startIndex
        if (paragraphs == null) return

        for ((paragraphIndex, paragraph) in paragraphs.withIndex()) {
            val lines = paragraph.runs
            val totalLines = lines.size
            val paragraphType = paragraph.type
            val paragraphAlignment = paragraph.alignment

            var currentY = paragraph.outerRect.top
            // rowCount records the paragraph's position in this list.
            paragraph.rowCount = paragraphIndex

            paragraph.type

            for ((lineIndex, line) in paragraph.runs.withIndex()) {
                if (lineIndex == 0) {
                    currentY = paragraph.outerRect.top
                }

                val isFirstLine = (lineIndex == 0)
                val isLastLine = (lineIndex == totalLines - 1)

                // 記錄是否可把這些變成 enum 類別去處理
                applyLineFlags(line, paragraphType, paragraphAlignment, isFirstLine, isLastLine)
                val lineRightX = layoutLine(line, currentY, paragraphType, isLastLine, paragraph)

                if (isLastLine  && paragraph.type == 0 ) {
                       this.lastRange = Pair(paragraph.paragraphNumber, lineRightX)
                }

                // Only lines of leading-state paragraph types take a number, so other lines leave
                // the counter unchanged.
                if (PageTurnUtils.isLeadingState(paragraphType)) {
                    line.paragraphLine = currentIndex++

                }

                line.chapterIndex = paragraph.paragraphNumber

                // Characters are indexed with the paragraph's chapterNumber here. The page variant
                // uses pageNo instead.
                layoutFragments(paragraph.chapterNumber, line, paragraphType)


                // Advances by the line's outer height, which includes the spacing
                // margin.
                currentY += line.outerRect.height()

            }
        }
    }

    /**
     * Does the same as layoutParagraphs for one page, but also fills missing chapter numbers and
     * computes the type-17 offset.
     */
    fun layoutIndentedParagraphs(pageNo: Int, paragraphs: List<ShortParagraphBuf>?, startIndex: Int = 0) {
        var index = startIndex
        var wordPadding = 0
        // A pageNo of 0 means no layout at all.
        if (pageNo == 0 || paragraphs == null) return

        for ((paragraphIndex, paragraph) in paragraphs.withIndex()) {
            val lines = paragraph.runs
            val totalLines = lines.size
            val paragraphType = paragraph.type
            val paragraphAlignment = paragraph.alignment
            var currentY = paragraph.outerRect.top
            paragraph.rowCount = paragraphIndex

            // Paragraphs without a chapter number inherit pageNo.
            if (paragraph.chapterNumber == 0) {
                paragraph.chapterNumber = pageNo
            }

            // wordPadding counts the type-0 paragraphs seen so far on this page, including the
            // current one.
            if(paragraph.type == 0 ){
                    wordPadding ++
            }

            for ((lineIndex, line) in paragraph.runs.withIndex()) {

                if (lineIndex == 0) {
                    currentY = paragraph.outerRect.top
                }

                val isFirstLine = (lineIndex == 0)
                val isLastLine = (lineIndex == totalLines - 1)

                // 記錄是否可把這些變成 enum 類別去處理
                applyLineFlags(line, paragraphType, paragraphAlignment, isFirstLine, isLastLine)

                val lineRightX = layoutLine(line, currentY, paragraphType, isLastLine,  paragraph)
                if (isLastLine  && paragraph.type == 0 ) {
                    this.lastRange = Pair(paragraph.paragraphNumber, lineRightX)
                }
                if (PageTurnUtils.isLeadingState(paragraphType)) {
                    line.paragraphLine = index++
                }
                line.chapterIndex = paragraph.paragraphNumber

                currentY += line.outerRect.height()

                layoutFragments(pageNo, line, paragraphType)
            }
            // 處理完一個段落後，類型為 17 的段落需計算額外偏移
            if(paragraph.type == 17)
            {
                // For example, content height 1600, wordPadding 3, line step 50 and text size 40
                // give 1600 − 250 − 40 = 1310.
                val result = config.contentHeight  - (wordPadding + 2) * config.lineStep - config.chapterNamePaint.textSize
                paragraph.wordIndex = result.toInt()
            }

        }
    }


    /**
     * 將整個頁面的段落內容轉換成圖形資料
     */
    fun layoutPages(book: ShortChapterBuf?) {
        var startIndex = 0
        // A null book or a pageNum of 0 skips the whole chapter, so lastRange is not reset either.
        val chapterNo = if (book != null) book.pageNum else 0
        if (!(chapterNo == 0)) {
            val chapterPages = if (book != null) book.pages else null
            if (chapterPages != null) {
                var pageLineNo = 0
                var indentIndex = 0
                var processedPages = -1
                var contentPageNo = 1
                for ((rowNo,page) in chapterPages.withIndex()) {
                    // 排版所有期該頁的內容
                    layoutIndentedParagraphs(chapterNo, page.paragraphs,startIndex)
                    //計算/紀錄起始縮排
                    startIndex = measurePage(page) + 1
                    // lineCount gets the page's zero-based position: 0, 1, 2, …
                    processedPages = pageLineNo++
                    page.lineCount = processedPages

                    page.markerIndex = chapterNo

                    // Content pages get maxLines 1, 2, 3, … in order. indentIndex counts only
                    // those whose pageIndex is not −1.
                    if(PageTurnUtils.isContentPage(page)) {
                        if (page.pageIndex != -1) {
                            indentIndex++
                        }
                        page.maxLines = contentPageNo++

                    }
                    // Both values are rewritten on every page, so after the loop they reflect all
                    // pages; progress never drops below 1.
                    book?.progress = (contentPageNo - 1).coerceAtLeast(1)
                    book?.totalCount = indentIndex
                }


            }

            this.lastRange = Pair(0,0)
        }
    }

    /**
     * Characters are placed left to right, each taking the current running x before it advances.
     */
    private fun layoutFragments(chapterNo: Int, line: ShortLineBuf, type: Int) {
        var fragmentIdx = 0

        // The index is beginOffset + base + position; for example, offset 12 in a type-0 line at
        // position 2 gives 200000014.
        val mTextBase = when (type) {
            0 -> 200000000
            1 -> 100000000
            else -> 0
        }

        var fontLeft = line.outerRect.left + config.textOrigin.x

        for (charInfo in line.chars) {
            val charIndex = fragmentIdx++

            charInfo.fontSize = fontLeft
            charInfo.index = line.beginOffset + mTextBase + charIndex
            // Word characters advance by 1 + scale, others by lineHeightRatio + scale, truncated
            // each step, so scale 30.6 moves a word character by 31.
            fontLeft += (when{
                !TextCheckUtils.isWordChar(charInfo.symbol) ->  line.lineHeightRatio
                else -> 1f
            } + charInfo.scale).toInt()

        }
    }

}
