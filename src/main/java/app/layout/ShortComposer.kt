package app.layout

import app.book.model.ShortChapterBuf
import app.book.model.ShortPageBuf
import app.book.model.ShortParagraphBuf
import app.reader.chapter.ChapterComposeValue
import app.reader.chapter.ShortPageLocation
import app.reader.setting.ShortConfig
import app.bookcopy.ChapterDecryptor
import app.bookcopy.ChapterFileStore
import app.shorts.plugin.TxtShortPlugin
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 短篇排版：把一本短篇的可读章节排成段落和页面，并按书缓存结果。
 * Text comes from the chapter's content, or from its downloaded file; ShortMeasurer does the layout.
 */
@Singleton
class ShortComposer @Inject constructor() {

    private val measurer by lazy { ShortMeasurer() }
    private val bookCaches = ConcurrentHashMap<String, ShortChapterBuf>()
    private val paragraphCaches = ConcurrentHashMap<String, List<ShortParagraphBuf>>()

    init {
        sInstance = this
    }

    fun getBookCache(bookSkuId: String): ShortChapterBuf? = bookCaches[bookSkuId]

    /** Books laid out while a readable chapter had no text (its file being written again): laid out anew when asked. */
    private val partialBooks = HashSet<String>()

    fun isPartial(bookSkuId: String): Boolean = bookSkuId in partialBooks

    /** The composed book with its paragraphs, or null when [bookSkuId] is not composed. */
    fun getComposeValue(bookSkuId: String): ChapterComposeValue? {
        val buf = bookCaches[bookSkuId] ?: return null
        return ChapterComposeValue(bookSkuId).apply {
            chapter = buf.chapter
            priceDetail = buf
            paragraphs = paragraphCaches[bookSkuId] ?: emptyList()
        }
    }

    fun getCachedBookModel(pageModel: ShortPageLocation, bookTitle: String): ShortChapterBuf? =
        bookCaches[bookTitle.ifEmpty { pageModel.bookTitle }]

    /**
     * Lays out every readable chapter of [bookSkuId] in order and caches the pages. Returns the
     * paragraphs, empty when no chapter has text.
     */
    @Synchronized
    fun composeBook(bookSkuId: String, chapters: List<Chapter>, preface: String = ""): List<ShortParagraphBuf> {
        paragraphCaches[bookSkuId]?.let { if (bookCaches.containsKey(bookSkuId) && bookSkuId !in partialBooks) return it }
        val plugin = TxtShortPlugin()
        val paragraphs = ArrayList<ShortParagraphBuf>()
        var firstChapter: Chapter? = null
        var partial = false
        for (chapter in chapters.sortedBy { it.useChapterNumber }) {
            if (!chapter.canRead()) continue
            val text = chapterText(chapter)
            if (text.isEmpty()) {
                partial = true
                continue
            }
            val composed = measurer.composeShortPage(plugin.toBlocks(text).toList(), chapter = chapter) ?: continue
            // Each paragraph keeps its chapter: the paywall page's preview split (ShortMeasurer.processBookEnd) and the scroll list's chapter change read it.
            composed.firstBuffers.forEach { it.chapterNumber = chapter.chapterNumber }
            if (firstChapter == null) firstChapter = chapter
            paragraphs.addAll(composed.firstBuffers)
        }
        if (paragraphs.isEmpty()) return emptyList()
        // The book's preface (its classic sentences) opens the story: a card (type 19) on its first page.
        if (preface.isNotBlank()) {
            paragraphs.add(0, measurer.createSizedParagraph((measurer.config.contentHeight * 0.6f).toInt(), 19).apply {
                chapterNumber = firstChapter!!.chapterNumber; plainText = bookSkuId; lineHeight = 0f; isIndented = true; isCentered = true
            })
        }
        // The first locked chapter ends the readable text with the paywall mask (type 20).
        val locked = chapters.filter { !it.canRead() }.minByOrNull { it.useChapterNumber }
        if (locked != null) {
            // In the page modes the locked chapter's free preview (its preContent) stands above the paywall; the mask keeps it for its page.
            val preview = locked.preContent.takeIf { it.isNotBlank() && !ShortConfig.isFlipMode2() }
                ?.let { measurer.composeShortPage(plugin.toBlocks(it).toList(), chapter = locked)?.firstBuffers }.orEmpty()
            preview.forEach { it.chapterNumber = locked.chapterNumber }
            paragraphs.addAll(preview)
            paragraphs.add(measurer.createSizedParagraph(0, 20).apply { chapterNumber = locked.chapterNumber; plainText = bookSkuId; children = preview.toMutableList() })
        } else {
            // Every chapter is read: the book-end page (type 21) follows the last one.
            val last = chapters.filter { it.canRead() }.maxBy { it.useChapterNumber }.chapterNumber
            paragraphs.add(measurer.createSizedParagraph(0, 21).apply { chapterNumber = last; plainText = bookSkuId })
        }
        val pages: List<ShortPageBuf> = measurer.splitPages(bookSkuId, 0, true, paragraphs)
        val buf = ShortChapterBuf().apply {
            chapter = firstChapter
            chapterTitle = firstChapter?.title ?: ""
            this.pages = pages.toMutableList()
            pageNum = pages.size
            lastPage = pages.size - 1
            wordCount = paragraphs.sumOf { it.endOffset - it.beginOffset }.coerceAtLeast(0)
            loaded = true
        }
        // Glyph positions: the scroll list lays out the paragraphs, the page modes each page.
        if (ShortConfig.isFlipMode2()) ShortParamsBuilder.INSTANCE.layoutParagraphs(paragraphs) else ShortParamsBuilder.INSTANCE.layoutPages(buf)
        bookCaches[bookSkuId] = buf
        paragraphCaches[bookSkuId] = paragraphs
        if (partial) partialBooks.add(bookSkuId) else partialBooks.remove(bookSkuId)
        return paragraphs
    }

    private fun chapterText(chapter: Chapter): String {
        if (chapter.content.isNotEmpty()) return chapter.content
        val number = chapter.shortChapterNumber
        val file = chapter.chapterPath?.let { File(it) } ?: ChapterFileStore.getChapterFile(chapter.bookSkuId, number)
        if (!file.isFile) return ""
        // The file keeps the downloaded (encrypted) content; the stored row has its secret.
        val row = ChapterRepository.getInstance().findChapter(chapter.bookSkuId, number) ?: chapter
        val text = file.readText().trim()
        return if (row.isEncrypt) ChapterDecryptor.decrypt(text, row.secret, row.bookSkuId, row.id, number, row.sign) else text
    }

    fun clearBookCache(bookSkuId: String) {
        bookCaches.remove(bookSkuId)
        paragraphCaches.remove(bookSkuId)
    }

    /** Page sizes or fonts changed: every layout is stale. */
    fun clearLayoutCaches() {
        bookCaches.clear()
        paragraphCaches.clear()
    }

    companion object {
        private var sInstance: ShortComposer? = null

        @JvmStatic
        val instance: ShortComposer
            get() = sInstance ?: ShortComposer()
    }
}
