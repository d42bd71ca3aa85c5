/*
 * Renders an end-of-chapter book recommendation inside the reader page and reports its clicks and
 * exposure. bindPage drives everything: it takes the first book info stored for the page's chapter
 * in BookManager's sceneBookMap, hides the element when there is none, then calls applyTheme,
 * fills cover, title, description, pitch text, tags and swipe hint, and wires the click handlers.
 * Clicks on the card or cover go through openBook, which logs several click events before
 * navigating, and the shelf button goes through updateAddShelfButton. ChapterEndExposure carries
 * the page and book info so that its show callback can hand exposure reporting to
 * BookExposureManager.
 */
package com.brirevik.android.app.ui.page.book.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import app.ads.PageProgress
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import app.bookcopy.TextViewDrawables
import logging.Logger
import app.reader.config.ReaderSettings
import app.theme.ReaderTheme
import app.veldavex.setOnClickListenerNoRepeat
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ElementChapterEndBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.ruffian.library.widget.RTextView
import dagger.hilt.android.AndroidEntryPoint
import jc.Showable
import kotlin.jvm.JvmOverloads

@AndroidEntryPoint
class ChapterEndElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : Hilt_ChapterEndElement(context, attrs, defStyleAttr) {

    /**
     * The generated binding is inflated with this element as parent at construction, so its views
     * live inside this element for its whole life.
     */
    private val binding = ElementChapterEndBinding.inflate(LayoutInflater.from(context), this)

    override fun layout(pageModel: PageProgress, textLayout: Rect, yOffset: Int) {
    }

    /**
     * Does nothing when the recommended SKU equals the SKU of the book currently open in
     * BookManager, so a recommendation of the same book never reopens it. Otherwise it records the
     * source and click events, then opens the book through BookNavigator with the event marked
     * offline and purchased taken from isShort.
     */
    private fun openBook(info: SceneBookBean.SceneBookInfo, chapterIndex: Int) {
        if (info.bookSkuId != BookManager.getInstance().bookSkuId) {
            // 阅读器-曝光：章节页
            BehaviorBookSource.getExposeBookSource(
                info.bookId, info.bookSkuId, 1,
                "recommend",
                "章末推",
                "", "",
                BookManager.getInstance().bookSkuId,
                "" + chapterIndex
            )
            // The source parameter follows the same priority as the on-page text: recommendations
            // when non-empty, otherwise briefDisplay.
            BehaviorBookSource.setSourcePar(
                if (!info.recommendations.isNullOrEmpty()) {
                    info.recommendations
                } else {
                    info.briefDisplay
                }
            )
            // 北斗行为数据：阅读器-点击：章末推
            val behavior = BookBehavior()
            behavior.skuId = info.bookSkuId
            behavior.recommendSource = info.recommendSource
            BDBehaviorUtils.bookClick(behavior)
            // 阅读器-点击：章节推荐
            BehaviorLocalManager.singleton().bookClick(info.bookId, 1)
            val event = OpenBookEvent(info.bookId, info.bookSkuId)
            event.purchased = info.isShort
            event.offline = true
            BookNavigator.open(context, event)
        }
    }

    /**
     * Styles the shelf button as already added (grey background, added icon and text) when
     * isAddBook is true, or as the add action in comm_color otherwise; the night palette is picked
     * from ReaderTheme.isDarkTheme at call time. The default of true lets the click handler switch
     * to the added look without reading the database again.
     */
    private fun updateAddShelfButton(isAddBook: Boolean = true) {
        val isNightMode: Boolean = ReaderTheme.isDarkTheme

        val buttonBg: Int
        val drawableRes: Int
        val color: Int
        val text: String
        if (isAddBook) {
            buttonBg =
                if (isNightMode) R.color.color_525252 else R.color.color_E5E5E5
            drawableRes = R.drawable.ic_to_added_shelf
            text = context.getString(R.string.added_shelf)
            color = R.color.color_9F9999
        } else {
            buttonBg = if (isNightMode) R.color.color_A86453 else R.color.comm_color
            drawableRes = R.drawable.ic_to_add_shelf
            text = context.getString(R.string.add_shelf)
            color = if (isNightMode) R.color.color_ACACAC else R.color.white
        }

        binding.tvReadNow.text = text
        TextViewDrawables.setDrawables(
            binding.tvReadNow,
            context,
            drawableRes,
            null,
            null,
            null,
            AppUtils2.dipToPx(8f)
        )
        // Index 0 of getCompoundDrawables is the left drawable, so the icon just set is tinted in
        // the same color as the text; this has to run after setDrawables or the previous drawable
        // would be the one tinted.
        DrawableTintUtils.tintDrawable(
            binding.tvReadNow.getCompoundDrawables()[0],
            ContextCompat.getColor(context, color)
        )
        binding.tvReadNow.setTextColor(context.getColor(color))

        binding.chapterEndAdd.helper.setBackgroundColorNormal(context.getColor(buttonBg))
    }

    /**
     * Sets only the backgrounds and the title and description colors; the pitch alpha, tag borders
     * and shelf button take their palette in bindPage and updateAddShelfButton, so they follow a
     * theme change only when bindPage runs again.
     */
    override fun applyTheme() {
        val isNightMode: Boolean = ReaderTheme.isDarkTheme

        val bgRes: Int
        val rootBg: Int
        val titleColor: Int
        val descColor: Int
        if (isNightMode) {
            bgRes = R.drawable.bg_chapter_end_night
            rootBg = R.color.color_2F2F2F
            titleColor = R.color.color_95949F
            descColor = R.color.color_888888
        } else {
            bgRes = R.drawable.bg_chapter_end
            rootBg = R.color.white
            titleColor = R.color.black
            descColor = R.color.color_35343F
        }

        binding.chapterEndBg.setBackgroundResource(bgRes)
        binding.chapterEndRoot.helper.setBackgroundColorNormal(context.getColor(rootBg))
        binding.chapterEndTitle.setTextColor(context.getColor(titleColor))
        binding.chapterEndDesc.setTextColor(context.getColor(descColor))
    }

    override fun bindPage(pageModel: PageProgress) {
        // The chapter index keys the scene map; only the first book of that chapter's list is
        // used, and a missing entry, a null list or an empty list all give null.
        val sceneBookInfo =
            (BookManager.getInstance().sceneBookMap[pageModel.chapterIndex])
                ?.bookInfoList
                ?.firstOrNull()

        // Visibility is set before the early return so that an element reused for a chapter
        // without a recommendation is hidden instead of still showing the previous book.
        binding.root.visibility =
            if (sceneBookInfo == null) GONE else VISIBLE
        Logger.log(
            "ChapterEndElement",
            "Ctr num: " + pageModel.chapterIndex + ", updateUI: " + sceneBookInfo?.title
        )
        if (sceneBookInfo == null) return
        applyTheme()

        // 阅读器-曝光
        binding.chapterEndExposure.setExposureCallback(
            ChapterEndExposure(
                pageModel,
                sceneBookInfo
            )
        )

        // Both the card and the cover open the book; sceneBookInfo and the chapter index are
        // captured per bind, so each rebind replaces the handlers with ones for the new book.
        binding.chapterEndRoot.setOnClickListenerNoRepeat(500L) {
            openBook(sceneBookInfo, pageModel.chapterIndex)
        }
        binding.chapterEndCover.setOnClickListenerNoRepeat(500L) {
            openBook(sceneBookInfo, pageModel.chapterIndex)
        }
        binding.chapterEndCover.loadCover(sceneBookInfo.cover)

        binding.chapterEndTitle.text = sceneBookInfo.title
        binding.chapterEndDesc.text = sceneBookInfo.description
        binding.chapterEndSell.alpha = if (ReaderTheme.isDarkTheme) 0.8f else 1.0f
        binding.chapterEndRecommend.alpha = if (ReaderTheme.isDarkTheme) 0.8f else 1.0f

        // 推荐语
        if (!sceneBookInfo.recommendations.isNullOrEmpty()) {
            // Recommendations take priority and go in the sell view; briefDisplay is the fallback,
            // shown in quotes in the recommend view while the sell view is INVISIBLE and so keeps
            // its space; with neither, both views are GONE.
            binding.chapterEndRecommend.setVisibility(GONE)
            binding.chapterEndSell.visibility = VISIBLE
            binding.chapterEndSell.text = sceneBookInfo.recommendations
        } else if (!sceneBookInfo.briefDisplay.isNullOrEmpty()) {
            binding.chapterEndSell.visibility = INVISIBLE
            binding.chapterEndRecommend.visibility = VISIBLE
            binding.chapterEndRecommend.text = "\"${sceneBookInfo.briefDisplay}\""
        } else {
            binding.chapterEndRecommend.visibility = GONE
            binding.chapterEndSell.visibility = GONE
        }

        // 加书架按钮
        val book = BookDataSource.getInstance().findBookById(sceneBookInfo.bookId)
        // A book missing from BookDataSource counts as not on the shelf, so the button starts in
        // the add state.
        updateAddShelfButton(book?.isAddBookShelf ?: false)
        binding.chapterEndAdd.setOnClickListenerNoRepeat(500L) {
            // The book is looked up again at click time because its shelf state may have changed
            // since binding; showRecommendBook runs only when the book is absent or not yet
            // shelved, with the same recommendations-then-briefDisplay text.
            val book = BookDataSource.getInstance().findBookById(sceneBookInfo.bookId)
            if (book == null || !book.isAddBookShelf) {
                val recommend =
                    if (!sceneBookInfo.recommendations.isNullOrEmpty()) {
                        sceneBookInfo.recommendations
                    } else {
                        sceneBookInfo.briefDisplay
                    }
                BookManager.getInstance().showRecommendBook(sceneBookInfo, recommend = recommend)
            }
            // Called with the default true, so after any click the button shows the added state,
            // also when the book was already shelved.
            updateAddShelfButton()
        }

        // 继续翻页提示
        val flip = ReaderSettings.isFlipMode2()
        TextViewDrawables.setDrawables(
            binding.chapterEndSwipe,
            context,
            null,
            null,
            if (flip) R.drawable.ic_reader_swipe_up else R.drawable.ic_reader_swipe_left,
            null,
            AppUtils2.dipToPx(8f)
        )

        // 标签
        val tags = sceneBookInfo.tags
        // The container is cleared first so that rebinding the same element does not stack
        // duplicate tags or keep the previous book's tags.
        binding.chapterEndRecycle.removeAllViews()
        // Each tag gets its own RTextView, inflated without attaching (false) and then added
        // explicitly; its border is color_95949F in the dark theme and color_CCCCCC otherwise.
        if (!tags.isNullOrEmpty()) {
            tags.forEach { item ->
                val rTextView = LayoutInflater
                    .from(binding.chapterEndRecycle.context)
                    .inflate(
                        R.layout.chapter_end_recommend_tag_tv,
                        binding.chapterEndRecycle,
                        false
                    ) as RTextView

                val color = if (ReaderTheme.isDarkTheme) {
                    ContextCompat.getColor(context, R.color.color_95949F)
                } else {
                    ContextCompat.getColor(context, R.color.color_CCCCCC)
                }
                rTextView.helper.setBorderColorNormal(color)
                rTextView.text = item.name

                binding.chapterEndRecycle.addView(rTextView)
            }
        }
    }

    /**
     * Keeps the page and book info captured at bind time so that show() reports exposure for
     * exactly that chapter and book.
     */
    class ChapterEndExposure : Showable {
        private val pageModel: PageProgress
        private val info: SceneBookBean.SceneBookInfo

        constructor(pageModel: PageProgress, info: SceneBookBean.SceneBookInfo) {
            this.pageModel = pageModel
            this.info = info
        }

        override fun show() {
            // The reporting block is passed to BookExposureManager under the chapter index as a
            // string key instead of running here, so BookExposureManager controls when it
            // executes. It mirrors openBook's reporting but uses verifyDbBookSource and exposure
            // events in place of click events.
            BookExposureManager.putChapterEndExposure(
                pageModel.chapterIndex.toString(),
                {
                    // 阅读器-曝光：章节页
                    BehaviorBookSource.verifyDbBookSource(
                        info.bookId, info.bookSkuId, 1,
                        false, false,
                        "recommend",
                        "章末推",
                        "", "",
                        BookManager.getInstance().bookSkuId,
                        "" + pageModel.chapterIndex
                    )
                    BehaviorBookSource.setSourcePar(
                        if (!info.recommendations.isNullOrEmpty()) {
                            info.recommendations
                        } else {
                            info.briefDisplay
                        }
                    )
                    // 北斗行为数据：书籍曝光
                    val behavior = BookBehavior()
                    behavior.skuId = info.bookSkuId
                    behavior.recommendSource = info.recommendSource
                    BDBehaviorUtils.bookExposure(behavior)
                    // 阅读器-曝光：章节页
                    BehaviorLocalManager.singleton().bookExposure(info.bookSkuId, 1, true)
                }
            )
        }
    }
}
