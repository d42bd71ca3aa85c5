package com.brirevik.android.app.ui.page.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.databinding.DialogDailyBonusItemBinding

/**
 * The rows of the daily bonus dialog: one line of text per bonus the user was given today. A
 * row's close icon removes that row.
 */
class DailyBonusAdapter(titles: List<String>) : RecyclerView.Adapter<DailyBonusAdapter.ViewHolder>() {

    private val items: MutableList<String> = titles.toMutableList()

    class ViewHolder(val binding: DialogDailyBonusItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(DialogDailyBonusItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvContent.text = items[position]
        holder.binding.imgClose.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
