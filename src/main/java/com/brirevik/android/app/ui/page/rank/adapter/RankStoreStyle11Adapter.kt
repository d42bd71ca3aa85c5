/*
 * Displays a list of rank nodes as styled cards, each showing up to three top books and an arrow
 * that opens the full ranking. updateStoreRankList replaces the adapter's list and redraws every
 * row. onBindViewHolder then passes the position, the node and showBookDetail to
 * ItemHolder.bindItem. bindItem picks one of five themes from position % 5 and builds a RankFilter
 * from rankBehavior plus the node name. It hands that filter to each of the three book slots.
 */
package com.brirevik.android.app.ui.page.rank.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DrawableTintUtils
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.model.BookstoreChildNodeBean
import com.brirevik.android.app.databinding.ItemRankStyle5Binding
import com.brirevik.android.app.ui.page.rank.RankActivity
import com.brirevik.android.app.ui.page.rank.viewmodel.RankFilter
import com.brirevik.android.app.ui.page.rank.weight.RankStoreView

class RankStoreStyle11Adapter(
    val rankBehavior: RankFilter?,
    val showBookDetail: Boolean,
    val firstSource: String = "discover"
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter and changed only by updateStoreRankList; every index into it comes from
     * RecyclerView positions below getItemCount.
     */
    private val rankItems = mutableListOf<BookstoreChildNodeBean>()
    
    // 定义不同的样式资源
    var strokeDrawables = listOf(
        R.drawable.bg_rank_store_stroke_one,
        R.drawable.bg_rank_store_stroke_two,
        R.drawable.bg_rank_store_stroke_three,
        R.drawable.bg_rank_store_stroke_four,
        R.drawable.bg_rank_store_stroke_five
    )
    
    /**
     * Indexed with the same colorIndex as strokeDrawables, so the five lists must keep matching
     * order and at least five entries each.
     */
    var backgroundDrawables = listOf(
        R.drawable.bg_rank_store_one,
        R.drawable.bg_rank_store_two,
        R.drawable.bg_rank_store_three,
        R.drawable.bg_rank_store_four,
        R.drawable.bg_rank_store_five
    )
    
    /**
     * Used only to tint the right arrow, not the title text.
     */
    var textColors = listOf(
        R.color.color_FFB0B0,
        R.color.color_D3ACF8,
        R.color.color_FAC750,
        R.color.color_FFB0B0,
        R.color.color_8FC0F8
    )
    
    // 定义渐变色配置，用于标题文字
    val gradientColors = listOf(
        // 0xFFF83974 -> 0xFFFF8B17
        intArrayOf(0xFFF83974.toInt(), 0xFFFF8B17.toInt()),
        // 0xFF9441FF -> 0xFF458CFF
        intArrayOf(0xFF9441FF.toInt(), 0xFF458CFF.toInt()),
        // 0xFFF85B00 -> 0xFFF4A100
        intArrayOf(0xFFF85B00.toInt(), 0xFFF4A100.toInt()),
        // 0xFFFF3547 -> 0xFFFF8128
        intArrayOf(0xFFFF3547.toInt(), 0xFFFF8128.toInt()),
        // 0xFF0085FA -> 0xFF00C0D2
        intArrayOf(0xFF0085FA.toInt(), 0xFF00C0D2.toInt())
    )

    /**
     * Inner so bindItem can read rankBehavior, firstSource and the style lists of the enclosing
     * adapter.
     */
    inner class ItemHolder(val binding: ItemRankStyle5Binding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindItem(
            itemPosition: Int,
            storeChildNodeBean: BookstoreChildNodeBean,
            mShowBookDetail: Boolean
        ) {
            // A fresh filter is built on every bind; node fields fall back to empty strings when
            // rankBehavior is null.
            val rankFilter = RankFilter()
            rankFilter.nodeId = rankBehavior?.nodeId ?: ""
            rankFilter.parentNodeId = rankBehavior?.parentNodeId ?: ""
            rankFilter.nodeIcon = rankBehavior?.nodeIcon ?: ""
            binding.rankTitle.text = storeChildNodeBean.name
            // The filter's nodeName comes from the bound node, not from rankBehavior, so each card
            // carries its own name.
            rankFilter.nodeName = storeChildNodeBean.name
            
            // 为字体设置渐变色
            val colorIndex = itemPosition % 5
            // Example: position 7 gives colorIndex 2, so the card uses the third gradient, stroke,
            // background and arrow color.
            binding.rankTitle.setGradientColor(gradientColors[colorIndex])
            
            // 设置背景为stroke资源，边框使用预定义提供的颜色
            binding.rankLayout.setBackgroundResource(strokeDrawables[colorIndex])
            
            // 设置容器宽度为屏幕宽度减去132dp
            val layoutParams = binding.rankLayout.layoutParams
            // Example: with a 1080 px display and dipToPx(132f) returning 396, the container
            // becomes 684 px wide.
            val screenWidth = ScreenUtils.getDisplayWidth()
            val margin = AppUtils2.dipToPx(132f)
            layoutParams.width = screenWidth - margin
            binding.rankLayout.layoutParams = layoutParams
            
            // 设置rankTop的背景
            binding.rankTop.setBackgroundResource(backgroundDrawables[colorIndex])
            
            // 设置箭头颜色
            val arrowColor = binding.root.context.getColor(textColors[colorIndex])
            // The arrow tint follows the same colorIndex as the card theme.
            DrawableTintUtils.tintRightDrawable(binding.rankRight, arrowColor)
            
            // 前3个
            bindRankBook(
                rankFilter,
                mShowBookDetail,
                0,
                binding.rankOne,
                storeChildNodeBean
            )
            // Slots 1 and 2 read books[1] and books[2] and are hidden when the node has fewer
            // books.
            bindRankBook(
                rankFilter,
                mShowBookDetail,
                1,
                binding.rankTwo,
                storeChildNodeBean
            )
            bindRankBook(
                rankFilter,
                mShowBookDetail,
                2,
                binding.rankThree,
                storeChildNodeBean
            )
            // The listener is replaced on each bind, so a recycled holder opens the node it
            // currently shows, by id rather than by rankFilter.
            binding.rankRight.setOnClickListener {
                RankActivity.startWithSource(
                    binding.root.context,
                    storeChildNodeBean.id,
                    mShowBookDetail,
                    firstSource
                )
            }
        }

        private fun bindRankBook(
            rankFilter: RankFilter,
            mShowBookDetail: Boolean,
            rankNumber: Int,
            rankStoreView: RankStoreView,
            storeChildNodeBean: BookstoreChildNodeBean
        ) {
            // Visibility is set in both branches because holders are reused; for example, a node
            // with two books shows rankOne and rankTwo and hides rankThree.
            if (storeChildNodeBean.books.size > rankNumber) {
                rankStoreView.visibility = View.VISIBLE
                val bookBean = storeChildNodeBean.books[rankNumber]
                rankStoreView.bindItem(
                    rankNumber,
                    bookBean,
                    rankFilter,
                    mShowBookDetail,
                    bookBean.isShort
                )
            } else {
                rankStoreView.visibility = View.GONE
            }
        }
    }

    /**
     * viewType is ignored, so every row inflates the same layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemHolder(
            ItemRankStyle5Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ItemHolder instances are created, so the check always passes here.
        if (holder is ItemHolder) {
            holder.bindItem(position, rankItems[position], showBookDetail)
        }
    }

    override fun getItemCount(): Int {
        return rankItems.size
    }

    /**
     * addAll copies the elements into rankItems, so later changes to the caller's list do not
     * reach the adapter until this method is called again.
     */
    fun updateStoreRankList(storeRankList: List<BookstoreChildNodeBean>) {
        rankItems.clear()
        rankItems.addAll(storeRankList)
        // Rebinds every row with no item-level diff, which also reapplies the position-based
        // themes.
        notifyDataSetChanged()
    }
}
