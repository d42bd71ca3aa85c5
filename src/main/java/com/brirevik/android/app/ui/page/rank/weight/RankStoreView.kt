/*
 * Renders one row of a ranking list and reports when it is seen or tapped. bindItem copies a
 * BookstoreBookBean into the inflated ItemRankStoreBinding and styles the row by its zero-based
 * position. It also installs a click listener and an exposure callback, both holding the position,
 * bean and filter of that bind. Taps go to onItemClick, which logs the click and then opens an
 * audio player, the reader or the detail page. Exposure goes to StoreExposureCallback.show, which
 * hands a logging lambda to BookExposureManager under a key built from the filter and rank.
 */
package com.brirevik.android.app.ui.page.rank.weight

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.bookcopy.BookNavigator
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.dipToPx
import com.brirevik.android.app.common.util.formatCountLower
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.databinding.ItemRankStoreBinding
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.rank.viewmodel.RankFilter
import app.analytics.event.OpenBookEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import jc.Showable
import kotlin.jvm.JvmOverloads

class RankStoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmField
    var binding: ItemRankStoreBinding = ItemRankStoreBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Read once from the freshly inflated layout, before any bind changes them, so the else branch
     * of bindItem can undo top-three styling when the same view is bound again at a lower
     * position.
     */
    private val defaultHeadVisibility = binding.rankHead.visibility
    private val defaultHeadImage: Drawable? = binding.rankHead.drawable
    private val defaultCountBackground: Drawable? = binding.rankCount.background
    private val defaultCountTopMargin =
        (binding.rankCount.layoutParams as ConstraintLayout.LayoutParams).topMargin

    /**
     * Every branch below sets the same views, so a rebind overwrites the styling left by the
     * previous bean.
     */
    fun bindItem(
        position: Int,
        storeBookBean: BookstoreBookBean,
        rankFilter: RankFilter?,
        isAudio: Boolean,
        isShort: Boolean
    ) {
        binding.apply {
            // Inside apply, this is the binding, so onItemClick gets the ItemRankStoreBinding and
            // uses its root context to navigate; the lambda keeps this bind's values until the
            // next bindItem replaces the listener.
            root.setOnClickListener { view: View? ->
                onItemClick(
                    rankFilter,
                    storeBookBean,
                    position,
                    isAudio,
                    this,
                    isShort,
                    view
                )
            }
            // A new Showable per bind carries this bean and position, so its show() reports this
            // row's rank.
            layoutExposure.setExposureCallback(StoreExposureCallback(rankFilter, position, storeBookBean))

            rankCover.loadCover(storeBookBean.cover)
            tvShortsTag.isVisible = isShort
            imgAudioEarphone.isVisible = isAudio
            rankTitle.text = storeBookBean.title
            // Position is zero-based and the badge is one-based: position 0 shows 1, position 9
            // shows 10.
            rankCount.text = "${position + 1}"

            // Only the first three positions set the head image, the badge background and the 18dp
            // top margin; other positions restore the values the layout was inflated with.
            when (position) {
                0 -> {
                    rankHead.visibility = VISIBLE
                    rankHead.setImageResource(R.drawable.ic_rank_one)
                    rankCount.setBackgroundResource(R.drawable.bg_rank_one)
                    val rbLayoutParams = rankCount.layoutParams as ConstraintLayout.LayoutParams
                    rbLayoutParams.topMargin = dipToPx(18f)
                    rankCount.layoutParams = rbLayoutParams
                }

                1 -> {
                    rankHead.visibility = VISIBLE
                    rankHead.setImageResource(R.drawable.ic_rank_two)
                    rankCount.setBackgroundResource(R.drawable.bg_rank_two)
                    val rbLayoutParams = rankCount.layoutParams as ConstraintLayout.LayoutParams
                    rbLayoutParams.topMargin = dipToPx(18f)
                    rankCount.layoutParams = rbLayoutParams
                }

                2 -> {
                    rankHead.visibility = VISIBLE
                    rankHead.setImageResource(R.drawable.ic_rank_three)
                    rankCount.setBackgroundResource(R.drawable.bg_rank_three)
                    val rbLayoutParams = rankCount.layoutParams as ConstraintLayout.LayoutParams
                    rbLayoutParams.topMargin = dipToPx(18f)
                    rankCount.layoutParams = rbLayoutParams
                }

                else -> {
                    // Restores the values saved at construction, so whatever the layout declares
                    // for these views is what positions 3 and above show.
                    rankHead.visibility = defaultHeadVisibility
                    rankHead.setImageDrawable(defaultHeadImage)
                    rankCount.background = defaultCountBackground
                    val rbLayoutParams = rankCount.layoutParams as ConstraintLayout.LayoutParams
                    rbLayoutParams.topMargin = defaultCountTopMargin
                    rankCount.layoutParams = rbLayoutParams
                }
            }

            // 上榜理由显示，按照此顺序：指数 > 评分 > 热度 > 阅读量
            if (!storeBookBean.exponent.isNullOrEmpty()) {
                // Only the first present reason is shown: with exponent null, score "" and
                // hotCount 1200, the hot branch runs with the hot icon.
                rankSell.visibility = VISIBLE
                val rankScoreIcon: Drawable? =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_mark)
                rankSell.setCompoundDrawablesWithIntrinsicBounds(rankScoreIcon, null, null, null)
                rankSell.text = storeBookBean.exponent.toString()
            } else if (!storeBookBean.score.isNullOrEmpty()) {
                rankSell.visibility = VISIBLE
                val rankScoreIcon: Drawable? =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_score)
                rankSell.setCompoundDrawablesWithIntrinsicBounds(rankScoreIcon, null, null, null)
                rankSell.text = storeBookBean.score.toString()
            } else if (storeBookBean.hotCount > 0) {
                rankSell.visibility = VISIBLE
                val rankScoreIcon: Drawable? =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_hot)
                rankSell.setCompoundDrawablesWithIntrinsicBounds(rankScoreIcon, null, null, null)
                // Counts are widened to Long for formatCountLower; zero or negative counts never
                // reach these branches.
                rankSell.text = formatCountLower(storeBookBean.hotCount.toLong())
            } else if (storeBookBean.viewsCount > 0) {
                rankSell.visibility = VISIBLE
                val rankScoreIcon: Drawable? =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_views)
                rankSell.setCompoundDrawablesWithIntrinsicBounds(rankScoreIcon, null, null, null)
                rankSell.text = formatCountLower(storeBookBean.viewsCount.toLong())
            } else {
                rankSell.visibility = GONE
            }
            // 推介语
            // The item layout has one line for both: the recommendation wins over the brief.
            if (!storeBookBean.recommendations.isNullOrEmpty()) {
                // isNullOrEmpty treats a string of spaces as present, so such a recommendation
                // still hides the brief.
                rankRecommend.visibility = VISIBLE
                rankRecommend.text = storeBookBean.recommendations
            } else if (!storeBookBean.briefDisplay.isNullOrEmpty()) {
                rankRecommend.visibility = VISIBLE
                rankRecommend.text = storeBookBean.briefDisplay
            } else {
                rankRecommend.visibility = GONE
            }
        }
    }

    /**
     * Keeps the filter, position and bean of the bind that created it, so it reports that bind,
     * not the view's later state.
     */
    class StoreExposureCallback(
        private val rankFilter: RankFilter?,
        private val position: Int,
        private val bean: BookstoreBookBean,
    ) : Showable {
        override fun show() {
            // A null filter gives empty ids and a null source page; the key below is still built
            // from the empty strings.
            val nodeId = rankFilter?.nodeId ?: ""
            val parentNodeId = rankFilter?.parentNodeId ?: ""
            val nodeName = rankFilter?.nodeName ?: ""
            val sourcePage = rankFilter?.nodeIcon
            // Key example: nodeId "12", parentNodeId "3", nodeName "Hot" at position 4 gives
            // "123Hot5+" followed by bean.getKey(); the logging lambda is passed along, not called
            // here.
            BookExposureManager.putStoreExposure(
                sourcePage,
                nodeId + parentNodeId + nodeName + (position + 1) + "+" + bean.getKey()
            ) { logExposure(bean, position, nodeId, parentNodeId, nodeName) }
        }

        companion object {
            /**
             * Reports one exposure three ways: the book source check with rank position + 1 and
             * the discover path, a BDBehaviorUtils event with the SKU and
             * Initializer.conversionData, and the local manager with the same rank.
             */
            private fun logExposure(
                bean: BookstoreBookBean,
                position: Int,
                nodeId: String,
                parentNodeId: String,
                nodeName: String
            ) {
                // The spread passes the four path strings as separate vararg elements, in the
                // order page, node, parent node, node name.
                BehaviorBookSource.verifyDbBookSource(
                    bean.bookId,
                    bean.bookSkuId,
                    position + 1,
                    *arrayOf("discover", nodeId, parentNodeId, nodeName)
                )
                val behavior = BookBehavior()
                behavior.skuId = bean.bookSkuId
                behavior.abResult = Initializer.conversionData
                BDBehaviorUtils.bookExposure(behavior)
                BehaviorLocalManager.singleton()
                    .bookExposure(bean.bookSkuId, position + 1, true, Initializer.conversionData)
            }
        }
    }

    companion object {

        /**
         * Private in the companion, so it holds no RankStoreView and works only from its
         * arguments; the click lambda can still call it from inside the class.
         */
        @JvmStatic
        @SensorsDataInstrumented
        private fun onItemClick(
            rankFilter: RankFilter?,
            bean: BookstoreBookBean,
            position: Int,
            isAudio: Boolean,
            binding: ItemRankStoreBinding,
            isShort: Boolean,
            view: View?
        ) {
            val fromPageId = "discover"
            val nodeId = rankFilter?.nodeId ?: ""
            val parentNodeId = rankFilter?.parentNodeId ?: ""
            val nodeName = rankFilter?.nodeName ?: ""
            val bookId = bean.bookId
            val bookSkuId = bean.bookSkuId
            // The same one-based rank as the badge and the exposure logs, so click and exposure
            // records agree for a row.
            val rank = position + 1

            // Click logging runs before navigation in this order: book source, BDBehaviorUtils
            // click, then the local manager with SKU and rank.
            BehaviorBookSource.getExposeBookSource(
                bookId,
                bookSkuId,
                rank,
                fromPageId,
                nodeId,
                parentNodeId,
                nodeName
            )
            val behaviorBook = BookBehavior()
            behaviorBook.skuId = bean.bookSkuId
            BDBehaviorUtils.bookClick(behaviorBook)
            BehaviorLocalManager.singleton().bookClick(bean.bookSkuId, rank)

            // isAudio is tested first, so an audio book flagged short still opens the audio
            // player, with isShort copied into its bundle; only non-audio short books reach the
            // reader.
            if (isAudio) {
                val bundle = AudioBookBundle()
                bundle.bookId = bean.bookId
                bundle.skuId = bean.bookSkuId
                bundle.coverUrl = bean.cover
                bundle.title = bean.title
                bundle.authorName = bean.authorName
                bundle.isKnowBookType = true
                bundle.isShort = isShort
                BookNavigator.openAudioBook(binding.root.context, bundle)
            } else if (isShort) {
                BookNavigator.openReader(
                    binding.root.context,
                    OpenBookEvent(bean.bookId, bean.bookSkuId).apply {
                        // These flags are fixed: purchased and offline true and durationSeconds 3,
                        // whatever the bean holds.
                        purchased = true
                        offline = true
                        durationSeconds = 3
                    })
            } else {
                // Other books open the detail page, prefilled from the bean, with the same
                // "discover" source the logging uses.
                val detailBundle = BookDetailBundle()
                detailBundle.bookId = bean.bookId
                detailBundle.skuId = bean.bookSkuId
                detailBundle.coverUrl = bean.cover
                detailBundle.title = bean.title
                detailBundle.authorName = bean.authorName
                detailBundle.viewCount = bean.viewsCount
                detailBundle.addShelfCount = bean.addBookShelf
                detailBundle.description = bean.description
                detailBundle.tags = bean.tags
                BookDetailActivity.start(binding.root.context, detailBundle, "discover")
            }
            // Runs last, so it is reached only after logging and navigation return normally.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
