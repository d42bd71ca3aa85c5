/*
 * Draws the left-hand list of rank nodes, styling each row by its selection flags and position.
 * replaceData copies the beans into the adapter's own list without notifying, so the caller has to
 * notify the adapter for the change to show. Binding stamps each bean's index, which decides the
 * rounded top-left corner and the first-row top drawable. Tapping an unselected row only posts the
 * bean to viewModel.nodeData; the flags are not changed here, so whatever observes nodeData has to
 * update them and refresh the list.
 */
package com.brirevik.android.app.ui.page.rank.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.RankBean
import com.brirevik.android.app.databinding.ItemRankLeftBinding
import com.brirevik.android.app.ui.page.rank.viewmodel.RankViewModel

class RankLeftAdapter ( val  viewModel: RankViewModel): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var rankNodeBeans:MutableList<RankBean.RankNodeBean> = mutableListOf()


    fun replaceData(rankLeftBeans:List<RankBean.RankNodeBean>){
        this.rankNodeBeans.clear()
        this.rankNodeBeans.addAll(rankLeftBeans)
    }

    override fun getItemCount(): Int {
        return rankNodeBeans.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            // The index is written on every bind, so it matches the row's current position for the
            // corner and drawable checks in bind.
            rankNodeBeans[position].index = position
            holder.bind(rankNodeBeans[position])
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemRankLeftBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    inner class ItemHolder(val binding: ItemRankLeftBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(rankNodeBean: RankBean.RankNodeBean) {
            binding.root.setOnClickListener {
                if (!rankNodeBean.isSelect){
                    viewModel.nodeData.value = rankNodeBean
                }
            }
            binding.rankLeftTab.text = rankNodeBean.nodeName
            // The flags are tested in the order isSelect, isSelectTop, isSelectBottom, so a bean
            // with several set takes the first matching style; only the selected row shows the
            // indicator, a white background and bold italic text.
            if (rankNodeBean.isSelect){
                binding.rankLeftIndicator.isVisible = true
                binding.rankLeftRoot.helper.setBackgroundColorNormal(ContextCompat.getColor(binding.root.context, R.color.white))
                binding.rankLeftTab.setTextColor(ContextCompat.getColor(binding.rankLeftTab.context, R.color.color_1F1D1D))
                binding.rankLeftTab.setTypeface(binding.rankLeftTab.typeface,Typeface.BOLD_ITALIC)
            }else if (rankNodeBean.isSelectTop){
                binding.rankLeftIndicator.isVisible = false
                // Index 0 uses the first-row variant of the top drawable.
                if (rankNodeBean.index == 0){
                    binding.rankLeftRoot.helper.setBackgroundDrawableNormal(ContextCompat.getDrawable(binding.root.context, R.drawable.item_rank_left_top_first_view))
                }else{
                    binding.rankLeftRoot.helper.setBackgroundDrawableNormal(ContextCompat.getDrawable(binding.root.context, R.drawable.item_rank_left_top_view))
                }
                binding.rankLeftTab.setTextColor(ContextCompat.getColor(binding.rankLeftTab.context, R.color.color_6C6666))
                binding.rankLeftTab.setTypeface(binding.rankLeftTab.typeface, Typeface.ITALIC)
            }else if (rankNodeBean.isSelectBottom){
                binding.rankLeftIndicator.isVisible = false
                binding.rankLeftRoot.helper.setBackgroundDrawableNormal(ContextCompat.getDrawable(binding.root.context, R.drawable.item_rank_left_bottom_view))
                binding.rankLeftTab.setTextColor(ContextCompat.getColor(binding.rankLeftTab.context, R.color.color_6C6666))
                binding.rankLeftTab.setTypeface(binding.rankLeftTab.typeface, Typeface.ITALIC)
            }else{
                binding.rankLeftIndicator.isVisible = false
                // Rows with no flag set fall back to a flat colour background and plain italic
                // text.
                binding.rankLeftRoot.helper.setBackgroundColorNormal(ContextCompat.getColor(binding.root.context, R.color.color_F5F5F5))
                binding.rankLeftTab.setTextColor(ContextCompat.getColor(binding.rankLeftTab.context, R.color.color_6C6666))
                binding.rankLeftTab.setTypeface(binding.rankLeftTab.typeface, Typeface.ITALIC)
            }


            // Both the row root and its inner rankLeft view get a 20dp top-left radius on the
            // first row only; every other row resets it to 0, because recycled holders otherwise
            // keep the radius from their previous position.
            if (rankNodeBean.index == 0){
                binding.rankLeftRoot.helper.setCornerRadiusTopLeft(AppUtils2.dipToPx(20f).toFloat())
                binding.rankLeft.helper.setCornerRadiusTopLeft(AppUtils2.dipToPx(20f).toFloat())
            }else {
                binding.rankLeftRoot.helper.setCornerRadiusTopLeft(0f)
                binding.rankLeft.helper.setCornerRadiusTopLeft(0f)
            }

        }

    }

}
