/*
 * Turns a book chapter into paragraph buffers and pages for the reader, and keeps the results in
 * three LRU caches. composePage is the main path. It reuses a cached layout when the reuse rules
 * allow it. Otherwise it reads the chapter file through a TXT reader plugin, decrypts it when
 * flagged, trims trailing blank characters and lays out the title, ad output and spacers. It then
 * paginates the result and stores it in pageCache. Chapters that cannot be read, lack a secret or
 * yield no words go to composeErrorPage, and readContent and readShortContent return raw text
 * through contentCache. Page keys embed bookId, so setBookSkuId should run before composing, and
 * reset or the clear methods drop cached state.
 */
package app.book.advert

import android.text.TextUtils
import androidx.collection.LruCache
import app.ads.ChapterComposeValue
import app.ads.ItemLists
import app.ads.PageBuffers
import app.ads.PageProgress
import app.ads.ReaderData
import app.bookcopy.ChapterDecryptor
import app.bookcopy.ChapterFileStore
import app.bookcopy.Punctuation
import app.di.component.BookPageComponent
import app.page.buffer.ChapterBuffer
import app.page.buffer.ParagraphBuf
import app.reader.config.ReaderSettings
import app.state.EntryPointHelper
import app.user.UserSession
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.FileUtils2
import com.brirevik.android.app.common.util.ParagraphSplitter
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.manager.BookManager
import composer.ChapterNameComposer
import composer.DividerComposer
import composer.EmptyRectComposer
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger
import reader.txt.ReadPlugin
import reader.txt.TXTReadPlugin as TxtReadPlugin
import splitties.init.appCtx
import app.page.read.ReadPage

/**
 * One instance per component; getInstance reaches it from outside injection through the
 * BookPageComponent entry point.
 */
@Singleton
class PageComposer @Inject constructor(
    private val paramsBuilder: ParamsBuilder,
    private val charMeasurer: CharMeasurer,
    private val chapterNameComposer: ChapterNameComposer,
    private val dividerComposer: DividerComposer,
    private val advertComposer: AdvertComposer,
    private val emptyRectComposer: EmptyRectComposer,
) {

    /**
     * Part of every key built by buildKey and buildFallbackKey; a null value prints as "null"
     * inside keys, and composePage dereferences it with !! when the chapter has no secret.
     */
    var bookId: String? = null
    /**
     * Composes paragraphs, creates spacer, empty and page-end paragraphs, and paginates paragraph
     * lists into pages.
     */
    private val lineLayouter = Measurer()
    /**
     * Holds composed layouts keyed by buildKey, so entries are per user prefix, book and chapter;
     * with the default size of one per entry it holds at most 500 chapters.
     */
    private val pageCache = LruCache<String, ChapterComposeValue>(CACHE_SIZE)
    /**
     * Word arrays looked up by chapter file path; a null path maps to the empty key.
     */
    private val wordCache = LruCache<String, Array<ReadPage>>(CACHE_SIZE)
    /**
     * Raw chapter text keyed by buildContentKey, which has no user prefix.
     */
    private val contentCache = LruCache<String, String>(CACHE_SIZE)
    var viewportWidth = 0
    /**
     * The last reader made by createReader; getReader reuses it while its filePath matches
     * case-insensitively, and reset sets it to null.
     */
    private var currentReader: ReadPlugin? = null


    /**
     * Iterates a snapshot copy of pageCache, so puts made meanwhile don't affect the loop; entries
     * written by composeErrorPage set pageStart to 1 and never match.
     */
    fun hasPendingPage(): Boolean {
        val map = pageCache.snapshot()
        if (!map.isNullOrEmpty()) {
            for (entry in map.iterator()) {
                if (entry.value.content.pageStart == 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Checks only the cache and never composes; an uncached chapter gives false.
     */
    fun hasLines(chapterNum: Int): Boolean {
        val r = getCachedPage(chapterNum)
        if (r != null) {
            return r.visibleParagraphs.isNotEmpty()
        }
        return false
    }

    /**
     * Needs both a non-zero pageStart and at least one visible paragraph; error pages pass once
     * they have lines, because their pageStart is 1.
     */
    fun hasRenderablePage(chapterNum: Int): Boolean {
        val r = getCachedPage(chapterNum)
        if (r != null) {
            return r.content.pageStart != 0 && r.visibleParagraphs.isNotEmpty()
        }
        return false
    }


    /**
     * An uncached chapter gives false, since null compared with 0 is false.
     */
    fun isPageBlank(chapterNum: Int): Boolean {
        return getCachedPage(chapterNum)?.content?.pageStart == 0
    }

    fun getWords(chapter: Chapter): List<ReadPage>? {
        return readWords(chapter)?.toList()
    }

    /**
     * On a wordCache miss, the chapter file is read with a reused or new reader, decrypted when
     * isEncrypt is set, and split by readPages into ReadPage items; the priority-language flag is
     * passed to readPages.
     */
    fun readWords(chapter: Chapter): Array<ReadPage>? {
        val path = ChapterFileStore.getFilePath(chapter.bookSkuId, chapter.chapterNumber)
        val cacheKey = path ?: ""
        var words = wordCache.get(cacheKey)
        val ch = BookDataSource.getInstance().isPriorityLanguage(chapter.bookSkuId)
        if (words == null) {
            val sampleFile = FileUtils2.getDirectory(cacheKey)
            val start = System.currentTimeMillis()
            val reader = getReader(sampleFile)
            // The same load, bindChapter, resetCache and loadText order is used in
            // readShortContent and readContent; a reused reader is reset here before its text is
            // read.
            reader.load(cacheKey, Long.MAX_VALUE, 0)
            reader.bindChapter(chapter)
            reader.resetCache()
            val content = if (chapter.isEncrypt) ChapterDecryptor.decrypt(
                reader.loadText(),
                chapter.secret,
                chapter.bookSkuId,
                chapter.id,
                chapter.chapterNumber,
                chapter.sign
            ) else reader.loadText()
            words = reader.readPages(content, ch)
            Logger.d(TAG, "read time:" + (System.currentTimeMillis() - start) + ", chapterNumber: " + chapter.chapterNumber)
        }
        return words
    }

    /**
     * Takes the first visible paragraph whose paragraphNumber equals lineIndex and joins its
     * lines' text; lines "Hel" and "lo" give "Hello", and no cache entry or no match gives "".
     */
    fun getLineText(chapterNum: Int, lineIndex: Int): String {
        val lines = getCachedPage(chapterNum)?.visibleParagraphs?.firstOrNull { it.paragraphNumber == lineIndex }?.lines
        return lines?.fold("") { acc, line -> acc + line.text } ?: ""
    }

    /**
     * Returns the list held by the cache entry itself, so changes to it change the cached layout.
     */
    fun getPageLines(chapterNum: Int): MutableList<ParagraphBuf>? {
        return getCachedPage(chapterNum)?.visibleParagraphs
    }


    /**
     * For composePage entries this is the title plus content paragraphs without ad output; for
     * error pages it is a copy of the visible lines.
     */
    fun getPageTokens(chapterNum: Int): MutableList<ParagraphBuf>? {
        return getCachedPage(chapterNum)?.pendingParagraphs
    }


    fun getReader(filePath: String): ReadPlugin {
        val reader = currentReader
        if (reader != null && filePath.equals(reader.filePath, ignoreCase = true)) return reader
        return createReader(filePath)
    }

    /**
     * Always builds a new TxtReadPlugin and makes it the current reader, replacing any previous
     * one.
     */
    fun createReader(filePath: String): ReadPlugin {
        val newReader = TxtReadPlugin()
        currentReader = newReader
        return newReader
    }

    fun getPageInfo(chapter: Chapter): ChapterBuffer {
        return composePage(chapter).content
    }

    /**
     * Tries the user-prefixed key first, then the unprefixed "_bookId-chapter" key; with bookId b
     * and chapter 3 the fallback key is "_b-3".
     */
    fun findPageInfo(pageModel: PageProgress): ChapterBuffer? {
        val composed = pageCache[buildKey(pageModel.chapterIndex)]?.content
        return if (composed != null) composed
        else {
            val pageCacheModel = pageCache.get(buildFallbackKey(pageModel.chapterIndex))
            pageCacheModel?.content
        }
    }


    fun getChapterLines(chapter: Chapter): MutableList<ParagraphBuf> {
        return composePage(chapter).visibleParagraphs
    }


    /**
     * Drops pages, words and ad state and forgets the book and reader, but leaves contentCache
     * untouched.
     */
    fun reset() {
        invalidatePage()
        clearWordCache()
        bookId = null
        currentReader = null
        advertComposer.clear()
    }

    fun setBookSkuId(bookId: String?) {
        this.bookId = bookId
    }

    fun composePage(chapter: Chapter): ChapterComposeValue {
        val bookManager = BookManager.getInstance()
        val key = buildKey(chapter.chapterNumber)
        val cached = pageCache.get(key)
        var reuseCached = true
        // Outside flip mode 2, or for a readable chapter, reuse is allowed; in flip mode 2 a
        // locked chapter is reused only if its cached first paragraph carries subParagraphs, which
        // buildChapterLines sets in that mode. The first paragraph's type must also not be -1 or
        // 13; a type of 13 forces a fresh compose.
        try {
            reuseCached = !ReaderSettings.isFlipMode2() || chapter.canRead() ||
                ReaderSettings.isFlipMode2() && !chapter.canRead() && cached != null && cached.visibleParagraphs[0].subParagraphs != null
            reuseCached = reuseCached && cached!!.visibleParagraphs[0].type != -1 && cached.visibleParagraphs[0].type != 13
        } catch (e: Throwable) {
            // a failed check keeps the decision made so far
        }
        // A reused entry comes back with content.failed set to true, whereas freshly composed
        // buffers carry false.
        if (cached != null && reuseCached) {
            cached.content.failed = true
            return cached
        }
        // A chapter without a secret is reloaded from the database by bookId and number; the
        // passed chapter is used when none is found.
        val chapterToUse = if (chapter.secret.isNullOrEmpty()) bookManager.findChapterInDb(bookId!!, chapter.chapterNumber) ?: chapter else chapter
        if (!chapterToUse.canRead()) {
            val data = ReaderData(state = 2, errorType = 9)
            return composeErrorPage(chapterToUse, data)
        }
        val secret = chapterToUse.secret

        if (secret.isNullOrEmpty()) {
            val data = ReaderData(state = 2, errorType = 1)
            return composeErrorPage(chapterToUse, data)
        }

        // The secret is already known to be non-empty here, so errorType is always 2 for an empty
        // word list; a null list continues to layout with null primary items.
        val words = getWords(chapterToUse)
        if (words != null && words.isEmpty()) {
            ChapterRepository.getInstance().updateSign(bookManager.bookSkuId, chapterToUse.chapterNumber)
            val data = ReaderData(state = 2, errorType = if (secret == null || secret.isEmpty()) 1 else 2)
            return composeErrorPage(chapterToUse, data)
        }
        val itemLists = trimTrailingSpaces(words)
        val model = layoutPage(chapterToUse, itemLists)


        val info = ChapterBuffer()
        info.firstLine = chapterToUse.chapterNumber
        info.failed = false
        info.chapter = chapterToUse
        // These are layoutPage's pendingPages: the title, the ad composer's output, a bottom
        // spacer and an optional page end, and this is the list that gets paginated and drawn.
        val currentPages = model.pendingPages


        if (ReaderSettings.isFlipMode2() && currentPages.size > 0) {
            var h = 0
            for (i in currentPages) {
                h += i.height
            }
            // fill the rest of the screen with an empty rect
            if (h < ScreenUtils.getScreenHeight()) {
                // The first entry (the title) is counted in h.
                // For example, a screen of 2000, heights [100, 800], textTop 60 and 14dp = 42px
                // give 2000 - 900 - 60 - 42 = 998.
                val rect = emptyRectComposer.createRect(ScreenUtils.getScreenHeight() - h - ReaderPaint.getInstance().textTop - ConvertUtils.dpToPx(14F))
                currentPages.add(rect)
            }
        }
        // Paginated with true, while composeErrorPage passes false for the same parameter.
        val paginatedPages = lineLayouter.paginate(chapterToUse.bookSkuId, chapterToUse.chapterNumber, true, currentPages)

        Logger.i(TAG, "Compose normal page success, chapterNum: " + chapterToUse.chapterNumber)
        info.pageList.addAll(paginatedPages)
        // Taken from composeParagraphs' currentIndex, or 0 when that returned null.
        info.pageSize = model.currentIndex

        // Flip mode 2 draws the paragraph list directly; other modes lay out the page buffer
        // instead.
        if (ReaderSettings.isFlipMode2()) {
            paramsBuilder.drawLines(chapterToUse.chapterNumber, currentPages)
        } else {
            paramsBuilder.layoutChapter(info)
        }
        // visibleParagraphs receives layoutPage's pendingPages and pendingParagraphs receives its
        // currentPages, so the names cross over between the two models.
        val value = ChapterComposeValue(key)
        value.content = info
        value.visibleParagraphs = currentPages
        value.pendingParagraphs = model.currentPages
        value.chapter = chapterToUse
        pageCache.put(key, value)
        return value
    }


    fun getBlankLine(): ParagraphBuf {
        return lineLayouter.createEmptyParagraph()
    }

    /**
     * Walks backward from the end, removing items whose character is blank, and stops at the first
     * non-blank item or one with no character; [a, b, ' ', ' '] becomes [a, b]. A null input gives
     * null primaryItems, and the loop doesn't run because idx starts at -1.
     */
    fun trimTrailingSpaces(words: List<ReadPage>?): ItemLists {
        val lists = ItemLists()
        lists.primaryItems = words?.toMutableList()
        lists.secondaryItems = null
        var idx = (lists.primaryItems?.size ?: 0) - 1
        while (idx > -1) {
            try {
                val item = lists.primaryItems?.get(idx)
                val ch = item?.character
                if (item != null && ch != null && Punctuation.isBlankChar(ch)) {
                    lists.primaryItems?.removeAt(idx)
                    idx--
                } else {
                    break
                }
            } catch (t: Exception) {
                Logger.d("Composer", "行末空白字符过滤异常")
                t.printStackTrace()
                break
            }
        }
        return lists
    }

    fun buildChapterLines(chapter: Chapter, data: ReaderData, needRemoveShortParagraph: Boolean = false): MutableList<ParagraphBuf> {
        val lines = mutableListOf<ParagraphBuf>()
        val nameLine = chapterNameComposer.compose(chapter)
        // A chapter with repository flag 2 is treated as readable even when data marks error state
        // 9 or canRead is false.
        val noVip = ChapterRepository.getInstance().hasChapterFlag(BookManager.getInstance().bookSkuId, chapter.chapterNumber, 2)
        val canRead = (!data.isErrorState9 && chapter.canRead()) || noVip
        // Asterisks are removed from preContent first; for example "a*b" becomes two items, 'a'
        // and 'b'. Non-priority languages become one item per char, and priority languages one
        // item per grapheme.
        val contentWords = chapter.preContent.replace("*", "").let { text ->
            if (!BookDataSource.getInstance().isPriorityLanguage(chapter.bookSkuId)) {
                text.toCharArray().map { ReadPage().apply { this.character = it } }.toMutableList()
            } else {
                val paragraphs = with(ParagraphSplitter) { text.splitGraphemes() }
                paragraphs.map { paragraph -> ReadPage().apply { this.text = paragraph } }.toMutableList()
            }
        }
        if (contentWords.isEmpty()) {
            Logger.i("Measurer", "empty word list, chapterNum: " + chapter.chapterNumber)
        }
        val contentModel: PageBuffers? = lineLayouter.composeParagraphs(contentWords)
        var pendingPages = contentModel?.pendingPages
        // Reads as (not needRemoveShortParagraph and no purchase error) or no VIP unlock needed,
        // because && binds tighter than ||.
        val shouldAddSubscribeText: Boolean = !needRemoveShortParagraph && !chapter.chapterPurchaseError || !BookManager.getInstance().needsVipUnlock()

        // a chapter that cannot be read shows its preview content
        if (!canRead) {
            val placeholder = emptyRectComposer.createBlank()
            // In flip mode 2 the title and preview are drawn and nested inside the placeholder,
            // which takes the title's height as lineCount, so lines ends up holding only the
            // placeholder; composePage's reuse check relies on these subParagraphs.
            if (ReaderSettings.isFlipMode2()) {
                placeholder.lineCount = nameLine.height
                pendingPages?.add(0, nameLine)
                paramsBuilder.drawLines(chapter.chapterNumber, pendingPages)
                placeholder.subParagraphs = pendingPages
            } else {
                lines.add(nameLine)
                if (!pendingPages.isNullOrEmpty()) {
                    lines.addAll(pendingPages!!)
                }
            }
            lines.add(placeholder)
        }
        else if (shouldAddSubscribeText) {
            // For a readable chapter, a recoverable error shows the error rect and anything else
            // shows the placeholder.
            if (data.isRecoverableError) lines.add(emptyRectComposer.createError())
            else lines.add(emptyRectComposer.createPlaceholder())
        }
        else lines.add(emptyRectComposer.createPlaceholder())
        return lines
    }

    /**
     * measureChars runs first so charMeasurer holds current sizes before paragraphs are composed.
     * displayPages is the title plus content paragraphs. pendingPages is the title, then whatever
     * advertComposer.compose returns for those paragraphs, then a bottom spacer and, for scene
     * chapters, a page end.
     */
    fun layoutPage(chapter: Chapter, itemLists: ItemLists): PageBuffers {
        val pendingPages = mutableListOf<ParagraphBuf>()
        val displayPages = mutableListOf<ParagraphBuf>()
        measureChars()
        val chapterTitle = chapterNameComposer.compose(chapter)
        val contentModel = lineLayouter.composeParagraphs(itemLists.primaryItems, chapter = chapter)
        val paragraphs = contentModel?.pendingPages
        pendingPages.add(chapterTitle)
        displayPages.add(chapterTitle)
        paragraphs?.let { displayPages.addAll(it) }
        val adPages = advertComposer.compose(paragraphs, chapter.chapterNumber)
        if (!adPages.isNullOrEmpty()) pendingPages.addAll(adPages)
        val bottomSpacer = lineLayouter.createSpacerParagraph()
        pendingPages.add(bottomSpacer)
        if (BookManager.getInstance().hasSceneBookChapter(chapter.chapterNumber)) {
            val pageEnd = lineLayouter.createPageEndParagraph()
            pendingPages.add(pageEnd)
        }
        val model = PageBuffers()
        model.currentPages = displayPages
        model.pendingPages = pendingPages
        model.currentIndex = contentModel?.currentIndex ?: 0
        return model
    }

    /**
     * Width comes from measuring one wide sample glyph and height from measuring "."; both are
     * written into the shared charMeasurer.
     */
    fun measureChars() {
        charMeasurer.width = lineLayouter.measureWord("测".toString())
        charMeasurer.height = lineLayouter.measureWord(".".toString())
    }

    fun getCachedPage(chapterNum: Int): ChapterComposeValue? {
        return pageCache.get(buildKey(chapterNum))
    }

    /**
     * Uses the given bookSkuId instead of the current bookId, so a layout of another book can be
     * removed.
     */
    fun removePage(bookSkuId: String?, chapterNum: Int) {
        pageCache.remove(buildKey(chapterNum, bookSkuId))
    }

    fun getCachedPageByKey(key: String): ChapterComposeValue? {
        return pageCache.get(key)
    }

    fun clearWordCache() {
        wordCache.evictAll()
    }

    fun clearContentCache() {
        contentCache.evictAll()
    }

    /**
     * -1 evicts every page, any other number only that chapter; ad state is cleared in both cases.
     */
    fun invalidatePage(chapterNum: Int = -1) {
        if (chapterNum == -1) pageCache.evictAll() else pageCache.remove(buildKey(chapterNum))
        advertComposer.clear()
    }

    /**
     * Leaves ad state, bookId and the current reader untouched.
     */
    fun clearAll() {
        pageCache.evictAll()
        wordCache.evictAll()
        contentCache.evictAll()
    }

    fun clearPages() {
        pageCache.evictAll()
    }

    /**
     * errorType 1 and 2 keep their codes, 9 becomes 101 and anything else becomes 3; complete is
     * true only for errorType 8.
     */
    fun composeErrorPage(chapter: Chapter, data: ReaderData, needRemoveShortParagraph: Boolean = false): ChapterComposeValue {
        val cacheKey = buildKey(chapter.chapterNumber)
        val lines = buildChapterLines(chapter, data, needRemoveShortParagraph)

        val info = ChapterBuffer().apply {
            firstLine = chapter.chapterNumber
            failed = false
            this.chapter = chapter
            pageStart = 1
            errorCode = when (data.errorType) {
                1 -> 1
                2 -> 2
                9 -> 101
                else -> 3
            }
            complete = data.errorType == 8
        }

        var pages = lineLayouter.paginate(chapter.bookSkuId, chapter.chapterNumber, false, lines)
        // keep only the first page, with the last element of the last page appended
        pages = try {
            val size = pages.size
            if (size > 1) {
                val last = pages.subList(size - 1, size)
                val lastElements = last[0].elements.size
                pages[0].elements.addAll(last[0].elements.subList(lastElements - 1, lastElements))
                pages.subList(0, 1)
            } else pages
        } catch (t: Throwable) {
            t.printStackTrace()
            pages
        }

        Logger.i(TAG, "Compose error page success, chapterNum: " + chapter.chapterNumber)
        info.pageList.addAll(pages)
        if (ReaderSettings.isFlipMode2()) {
            paramsBuilder.drawLines(chapter.chapterNumber, lines)
        } else {
            paramsBuilder.layoutChapter(info)
        }
        val value = ChapterComposeValue(cacheKey)
        value.content = info
        value.visibleParagraphs = lines
        // visibleParagraphs shares the lines list, while pendingParagraphs gets its own copy.
        value.pendingParagraphs = lines.toMutableList()
        value.chapter = chapter
        pageCache.put(cacheKey, value)
        return value
    }

    @Throws(Exception::class)
    fun readShortContent(chapter: Chapter): String? {
        if (!chapter.canRead()) {
            Logger.d("Composer", "readContent: chapter is not readable, chapterNumber: ${chapter.chapterNumber}")
            return ""
        }
        val key = buildContentKey(chapter.bookSkuId, chapter.shortChapterNumber)
        var content = contentCache.get(key)
        if (!TextUtils.isEmpty(content)) {
            Logger.d("Composer", "readContent use cache, chapterNumber: ${chapter.chapterNumber}")
            return content
        }
        val path = ChapterFileStore.getFilePath(chapter.bookSkuId, chapter.shortChapterNumber)

        val cacheKey = path ?: ""
        val pageWords = wordCache.get(cacheKey)
        if (pageWords == null) {
            val sampleFile = FileUtils2.getDirectory(cacheKey)
            val start = System.currentTimeMillis()
            val reader = getReader(sampleFile)
            reader.load(cacheKey, Long.MAX_VALUE, 0)
            reader.bindChapter(chapter)
            reader.resetCache()
            content = if (chapter.isEncrypt){
                ChapterDecryptor.decrypt(reader.loadText(), chapter.secret, chapter.bookSkuId, chapter.id, chapter.shortChapterNumber, chapter.sign)
            } else reader.loadText()
            Logger.d(TAG, "read content time:"+(System.currentTimeMillis()-start) + ", chapterNumber: ${chapter.shortChapterNumber}")
        }
        else {
            content = pageWords.toString()
        }
        contentCache.put(key, content)
        return content
    }

    @Throws(Exception::class)
    fun readContent(chapter: Chapter): String? {
        if (!chapter.canRead()) {
            Logger.d("Composer", "readContent: chapter is not readable, chapterNumber: ${chapter.chapterNumber}")
            return ""
        }
        val key = buildContentKey(chapter.bookSkuId, chapter.useAudioChapterNumber)
        var content = contentCache.get(key)
        if (!TextUtils.isEmpty(content)) {
            Logger.d("Composer", "readContent use cache, chapterNumber: ${chapter.chapterNumber}")
            return content
        }
        val path = ChapterFileStore.getFilePath(chapter.bookSkuId, chapter.useAudioChapterNumber)

        val cacheKey = path ?: ""
        val pageWords = wordCache.get(cacheKey)
        if (pageWords == null) {
            val sampleFile = FileUtils2.getDirectory(cacheKey)
            val start = System.currentTimeMillis()
            val reader = getReader(sampleFile)
            reader.load(cacheKey, Long.MAX_VALUE, 0)
            reader.bindChapter(chapter)
            reader.resetCache()
            content = if (chapter.isEncrypt){
                ChapterDecryptor.decrypt(reader.loadText(), chapter.secret, chapter.bookSkuId, chapter.id, chapter.useAudioChapterNumber, chapter.sign)
            } else reader.loadText()
            Logger.d(TAG, "read content time:"+(System.currentTimeMillis()-start) + ", chapterNumber: ${chapter.useAudioChapterNumber}")
        }
        else {
            content = pageWords.toString()
        }
        contentCache.put(key, content)
        return content
    }


    /**
     * Has no user prefix, so for the current book it equals buildFallbackKey's format.
     */
    fun buildContentKey(bookId: String, chapterNum: Int): String {
        return "_$bookId-$chapterNum"
    }
    /**
     * The user cache prefix keeps layouts of different sessions apart; with a prefix P, bookId b
     * and chapter 3 the key is "P_b-3".
     */
    fun buildKey(chapterNum: Int, bookId: String? = this.bookId): String {
        return "${UserSession.getCachePrefix()}_${bookId}-$chapterNum"
    }

    fun buildFallbackKey(chapterNum: Int): String {
        return "_$bookId-$chapterNum"
    }
    companion object {

        /**
         * Shared by all three caches as an entry count.
         */
        const val CACHE_SIZE = 500
        const val TAG = "Composer"

        fun getInstance(): PageComposer {
            val entryPoint = EntryPointHelper.entryPointFromContext(appCtx, BookPageComponent::class.java)
            return entryPoint.getReaderManager()
        }
    }

    // ---- the reader's calls (BookManager, BookActivity) ----

    /** The chapter whose layout is held while it is being unlocked; -1 for none. */
    private var lockedChapter = -1

    /**
     * markLoaded adds chapter numbers; clearBookCache and clearChapter remove them.
     */
    private val loadedChapters = mutableSetOf<Int>()

    fun setReaderLock(chapterNum: Int) {
        lockedChapter = chapterNum
    }

    fun markLoaded(chapterNum: Int) {
        loadedChapters.add(chapterNum)
    }

    fun isCached(chapterNum: Int): Boolean = getCachedPage(chapterNum) != null

    fun getLoadResult(chapterNum: Int): ChapterComposeValue? = getCachedPage(chapterNum)

    fun getChapter(chapterNum: Int): ChapterComposeValue? = getCachedPage(chapterNum)

    fun getChapterBuffer(chapter: Chapter): ChapterBuffer = getPageInfo(chapter)

    fun layoutChapter(chapter: Chapter): MutableList<ParagraphBuf> = getChapterLines(chapter)

    /** Lays the chapter out for the reader's state (locked, failed or readable). */
    fun composeChapter(chapter: Chapter, data: ReaderData, needRemoveShortParagraph: Boolean): ChapterComposeValue =
        composeErrorPage(chapter, data, needRemoveShortParagraph)

    /**
     * True once pageCache holds 500 entries; later puts then evict the least recently used
     * chapter.
     */
    fun isCacheFull(): Boolean = pageCache.size() >= pageCache.maxSize()

    /**
     * Clears all three caches and the loaded set, but not ad state.
     */
    fun clearBookCache() {
        clearAll()
        loadedChapters.clear()
    }

    /**
     * Also clears ad state for every chapter, through invalidatePage.
     */
    fun clearChapter(chapterNum: Int) {
        invalidatePage(chapterNum)
        loadedChapters.remove(chapterNum)
    }

    fun getSourceText(sectionIndex: Int, paragraphIndex: Int): String = getLineText(sectionIndex, paragraphIndex)

    /**
     * True only for a cached layout with non-zero pageStart and visible paragraphs.
     */
    fun isSectionReady(chapterNum: Int): Boolean = hasRenderablePage(chapterNum)

    fun isSectionCached(chapterNum: Int): Boolean = getCachedPage(chapterNum) != null

    /** The chapter's cached layout is its preview (the chapter is locked). */
    fun isSectionPaid(chapterNum: Int): Boolean = getCachedPage(chapterNum)?.chapter?.canRead() == false

    /**
     * Returns whatever createEmptyParagraph gives, not anything read from the cache.
     */
    fun getCurrentPageInfo(): ParagraphBuf = getBlankLine()

    fun getSections(chapterNum: Int): MutableList<ParagraphBuf>? = getPageLines(chapterNum)

    /**
     * Returns the cache entry's pendingParagraphs list.
     */
    fun getPreviewSections(chapterNum: Int): MutableList<ParagraphBuf>? = getPageTokens(chapterNum)
}
