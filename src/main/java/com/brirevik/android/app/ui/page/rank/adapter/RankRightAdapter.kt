/*
 * Shows a ranked list of books in a RecyclerView and opens the audio player, the reader or the
 * detail screen when a row is tapped. Each row shows a cover, title, rank badge, one metric and a
 * blurb. The adapter keeps its own list, which replaceBeans swaps out wholesale. onBindViewHolder
 * writes each bean's position into its index field before ItemHolder.bind reads it for the badge,
 * click tracking and exposure key. Both clicks and exposures report the 1-based rank and the
 * optional RankFilter fields to behavior trackers, with absent filter fields sent as empty
 * strings.
 */
package com.brirevik.android.app.ui.page.rank.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.RankBookBean
import com.brirevik.android.app.databinding.ItemRankRightBinding
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.rank.viewmodel.RankFilter
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel
import jc.Showable

/**
 * source may be null, and every tracking call then falls back to empty strings for its fields.
 * audioMode is fixed for the whole adapter and decides which screen a tap opens and whether the
 * earphone icon shows.
 */
class RankRightAdapter(
    val context: Context,
    val viewModel: RankViewModel,
    val source: RankFilter? = null,
    val audioMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own backing list. Each bean's index is overwritten at bind time, so it always
     * reflects the current adapter position.
     */
    var beans = mutableListOf<RankBookBean>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach the adapter. notifyDataSetChanged rebinds every row with no diffing or item
     * animations.
     */
    fun replaceBeans(rankRightBeans: List<RankBookBean>) {
        beans.clear()
        beans.addAll(rankRightBeans)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = beans.size

    /**
     * onCreateViewHolder only ever returns ItemHolder, so this check always passes. The index must
     * be stamped before bind because bind reads it for the badge and the click rank. For example,
     * position 0 gets index 0, badge text "1" and the first-place medal.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            beans[position].index = position
            holder.bind(beans[position], audioMode)
        }
    }

    /**
     * There is a single view type, so viewType is ignored. The row is inflated with attachToRoot
     * false because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemRankRightBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    /**
     * An inner class so that it can read the adapter's source filter when tracking.
     */
    inner class ItemHolder(val binding: ItemRankRightBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The click and exposure callbacks are installed again on every bind so they capture the
         * current bean. A recycled holder therefore never reports or opens the book it showed
         * before.
         */
        fun bind(rankRightBean: RankBookBean, audioMode: Boolean) {
            binding.root.setOnClickListener {

                // Reports the book source with a 1-based rank taken from index. A bean at index 4
                // is reported as rank 5.
                BehaviorBookSource.getExposeBookSource(
                    rankRightBean.bookId,
                    rankRightBean.bookSkuId,
                    rankRightBean.index + 1,
                    source?.rankType ?: "",
                    source?.title ?: "", source?.nodeId ?: "", source?.parentNodeId ?: "", source?.nodeName ?: ""
                )
                val bookBehavior = BookBehavior()
                bookBehavior.skuId = rankRightBean.bookSkuId
                BDBehaviorUtils.bookClick(bookBehavior)
                // Logs the click locally with the same 1-based rank that was just reported to the
                // source tracker.
                BehaviorLocalManager.singleton().bookClick(rankRightBean.bookSkuId, rankRightBean.index + 1)
                // In audio mode every book, short or not, opens in the audio player, and the
                // bundle is marked as having a known book type.
                if (audioMode) {
                    AudioBookBundle().apply {
                        bookId = rankRightBean.bookId
                        skuId = rankRightBean.bookSkuId
                        coverUrl = rankRightBean.cover
                        title = rankRightBean.title
                        authorName = rankRightBean.author?.authorName
                        isKnowBookType = true
                        isShort = rankRightBean.isShort
                    }.also { BookNavigator.openAudioBook(binding.root.context, it) }
                } else {
                    // Short books skip the detail screen and open straight in the reader, with the
                    // purchased and offline flags and a duration of 3 seconds set on the event.
                    if (rankRightBean.isShort) {
                        BookNavigator.openBook(
                            binding.root.context,
                            OpenBookEvent(rankRightBean.bookId, rankRightBean.bookSkuId).apply {
                                purchased = true
                                offline = true
                                durationSeconds = 3
                            }
                        )
                    } else {
                        // Non-short books open the detail screen pre-filled with views, shelf
                        // count, description and tags from the bean. The rank type is passed along
                        // as a separate argument, or an empty string when there is no filter.
                        BookDetailActivity.start(
                            binding.root.context,
                            BookDetailBundle().apply {
                                bookId = rankRightBean.bookId
                                skuId = rankRightBean.bookSkuId
                                coverUrl = rankRightBean.cover
                                title = rankRightBean.title
                                authorName = rankRightBean.author?.authorName
                                authorPhoto = rankRightBean.author?.photo
                                viewCount = rankRightBean.views
                                addShelfCount = rankRightBean.addBookShelf
                                description = rankRightBean.description
                                tags = rankRightBean.tags
                            },
                            source?.rankType ?: ""
                        )
                    }
                }
            }
            // The exposure key joins the node id, parent node id, node name, 1-based rank, a "+",
            // the bean key and the context's hash code. Null filter fields become the text "null"
            // in this concatenation, and the context hash makes keys differ between screen
            // instances. The tracking block is handed to putRankExposure along with that key.
            binding.layoutExposure.setExposureCallback(object : Showable {
                override fun show() {
                    val nodeId = source?.nodeId
                    val parentNodeId = source?.parentNodeId
                    val nodeName = source?.nodeName
                    BookExposureManager.putRankExposure(nodeId, nodeId + parentNodeId + nodeName + (rankRightBean.index + 1) + "+" + rankRightBean.key + binding.root.context.hashCode()) {
                        // Unlike the click path, the rank here comes from layoutPosition, read at
                        // the moment show fires, rather than from the bean's index. The two agree
                        // while the layout is current.
                        BehaviorBookSource.verifyDbBookSource(
                            rankRightBean.bookId,
                            rankRightBean.bookSkuId,
                            layoutPosition + 1,
                            source?.rankType ?: "",
                            source?.title ?: "", nodeId ?: "", source?.parentNodeId ?: "", source?.nodeName ?: ""
                        )
                        // Passes the bean's recommendation text along with the exposure, and this
                        // text may be null.
                        BehaviorBookSource.setSourcePar(rankRightBean.recommendations)
                        val bookBehavior = BookBehavior()
                        bookBehavior.skuId = rankRightBean.bookSkuId
                        BDBehaviorUtils.bookExposure(bookBehavior)
                        BehaviorLocalManager.singleton().bookExposure(rankRightBean.bookSkuId, layoutPosition + 1, true)
                    }
                }
            })

            binding.rankCover.loadCover(rankRightBean.cover)
            binding.tvShortsTag.isVisible = rankRightBean.isShort
            binding.imgAudioEarphone.isVisible = audioMode
            binding.rankTitle.text = rankRightBean.title
            //排行榜序号
            binding.rankHeadBottom.text = (rankRightBean.index + 1).toString()
            // The first three ranks get a medal image, a matching badge background and a 13dp top
            // margin. All other ranks hide the medal, use the generic background and a 9dp margin.
            // Every branch sets all three properties, so a recycled row never keeps another row's
            // medal or spacing.
            when (rankRightBean.index) {
                0 -> {
                    binding.rankHead.visibility = View.VISIBLE
                    binding.rankHead.setImageResource(R.drawable.ic_rank_one)
                    binding.rankHeadBottom.setBackgroundResource(R.drawable.bg_rank_one)
                    // Assigning layoutParams back makes the view request a new layout so the new
                    // margin takes effect. The cast throws ClassCastException if the badge's
                    // parent is not a ConstraintLayout.
                    binding.rankHeadBottom.layoutParams = binding.rankHeadBottom.layoutParams.apply {
                        this as ConstraintLayout.LayoutParams
                        topMargin = AppUtils2.dipToPx(13f)
                    }
                }
                1 -> {
                    binding.rankHead.visibility = View.VISIBLE
                    binding.rankHead.setImageResource(R.drawable.ic_rank_two)
                    binding.rankHeadBottom.setBackgroundResource(R.drawable.bg_rank_two)
                    binding.rankHeadBottom.layoutParams = binding.rankHeadBottom.layoutParams.apply {
                        this as ConstraintLayout.LayoutParams
                        topMargin = AppUtils2.dipToPx(13f)
                    }
                }
                2 -> {
                    binding.rankHead.visibility = View.VISIBLE
                    binding.rankHead.setImageResource(R.drawable.ic_rank_three)
                    binding.rankHeadBottom.setBackgroundResource(R.drawable.bg_rank_three)
                    binding.rankHeadBottom.layoutParams = binding.rankHeadBottom.layoutParams.apply {
                        this as ConstraintLayout.LayoutParams
                        topMargin = AppUtils2.dipToPx(13f)
                    }
                }
                else -> {
                    binding.rankHead.visibility = View.GONE
                    binding.rankHeadBottom.setBackgroundResource(R.drawable.bg_rank_other)
                    binding.rankHeadBottom.layoutParams = binding.rankHeadBottom.layoutParams.apply {
                        this as ConstraintLayout.LayoutParams
                        topMargin = AppUtils2.dipToPx(9f)
                    }
                }
            }
            //榜单排名
            if (rankRightBean.exponent != null && rankRightBean.exponent.toString().isNotEmpty()) {
                binding.rankCount.visibility = View.VISIBLE
                val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_mark)
                binding.rankCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                binding.rankCount.text = rankRightBean.exponent.toString()
            } else {
                //评分
                if (rankRightBean.score != null && rankRightBean.score.toString().isNotEmpty()) {
                    binding.rankCount.visibility = View.VISIBLE
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_score)
                    binding.rankCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    binding.rankCount.text = rankRightBean.score.toString()
                } else {
                    //热度
                    if (rankRightBean.hots > 0) {
                        binding.rankCount.visibility = View.VISIBLE
                        val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_hot)
                        binding.rankCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        // Hot and view counts are passed through ViewCountFormatter rather than
                        // shown as raw numbers.
                        binding.rankCount.text = ViewCountFormatter.formatCountLower(rankRightBean.hots)
                    } else {
                        //围观热度
                        if (rankRightBean.views > 0) {
                            binding.rankCount.visibility = View.VISIBLE
                            val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_rank_views)
                            binding.rankCount.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                            binding.rankCount.text = ViewCountFormatter.formatCountLower(rankRightBean.views)
                        } else {
                            // Hidden when no metric applies, so a recycled row never keeps a stale
                            // count.
                            binding.rankCount.visibility = View.GONE
                        }
                    }

                }
            }
            // Recommendation text takes precedence over briefDisplay. At most one of the two text
            // views is visible, and both are hidden when neither string has content.
            if (rankRightBean.recommendations != null && rankRightBean.recommendations.length > 0) {
                binding.rankRecommend.visibility = View.GONE
                binding.rankSell.visibility = View.VISIBLE
                binding.rankSell.text = rankRightBean.recommendations
            } else {
                if (rankRightBean.briefDisplay != null && rankRightBean.briefDisplay.length > 0) {
                    binding.rankSell.visibility = View.GONE
                    binding.rankRecommend.visibility = View.VISIBLE
                    binding.rankRecommend.text = rankRightBean.briefDisplay
                } else {
                    binding.rankRecommend.visibility = View.GONE
                    binding.rankSell.visibility = View.GONE
                }
            }
        }
    }

}
