/*
 * Shows rank header tabs in a RecyclerView and marks the tapped one as selected. replaceData fills
 * the adapter's own list and redraws. onBindViewHolder stamps each bean with its position, which
 * bind uses to hide the divider after the last tab. A tap on an unselected tab sets isSelect
 * across the whole list by itemId, redraws every row, then pushes the bean into
 * viewModel.headData.
 */
package com.brirevik.android.app.ui.page.rank.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.data.model.RankBean
import com.brirevik.android.app.databinding.ItemRankHeadBinding
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel

 class RankHeadAdapter(val  viewModel: RankViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var rankHeadBeans:MutableList<RankBean.RankNodeHeadBean> = mutableListOf()



    /**
     * 设置选中状态 通过id
     */
    private fun setSelectedItem(id: String) {
        for (item in rankHeadBeans) {
            // Every item whose itemId equals id becomes selected and all others are cleared, so
            // duplicate ids would leave several tabs selected.
            item.isSelect = item.itemId == id
        }
        notifyDataSetChanged()
    }

    fun replaceData(rankHeadBeans:List<RankBean.RankNodeHeadBean>){
        this.rankHeadBeans.clear()
        this.rankHeadBeans.addAll(rankHeadBeans)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return rankHeadBeans.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            rankHeadBeans[position].index = position
            holder.bind(rankHeadBeans[position])
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemRankHeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    inner class ItemHolder(val binding: ItemRankHeadBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(rankHeadBean: RankBean.RankNodeHeadBean) {
            binding.root.setOnClickListener {
                if (!rankHeadBean.isSelect){
                    val id = rankHeadBean.itemId
                    setSelectedItem(id)
                    viewModel.headData.value = rankHeadBean
                }
            }
            // For example, with 3 tabs the bean at index 2 gives 3 == 2 + 1, so its divider is
            // hidden while those at 0 and 1 keep theirs.
            binding.rankLine.isVisible = !(rankHeadBeans.size == rankHeadBean.index+1)
            binding.rankTitle.text = rankHeadBean.itemName
            binding.rankTitle.isEnabled = !rankHeadBean.isSelect
        }

    }
}
