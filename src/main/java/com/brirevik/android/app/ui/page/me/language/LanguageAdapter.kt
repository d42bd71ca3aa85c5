/*
 * Shows the language choices as rows and marks the selected row with a coloured label and a
 * trailing drawable. The adapter keeps its own list of LanguageWrapper objects, which
 * updateLanguages replaces and selectLanguage re-flags by code. Tapping a row only posts that
 * row's wrapper to the view model's selectedLanguage, and the highlight moves only when
 * selectLanguage is later called with a code.
 */
package com.brirevik.android.app.ui.page.me.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ItemLanguageBinding
import com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModel.LanguageWrapper

class LanguageAdapter(val viewModel: SelectLanguageViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val languageWrappers = mutableListOf<LanguageWrapper>()

    /**
     * Each wrapper's flag is recomputed, so a code that matches none leaves no row selected. The
     * whole list is redrawn because any row may change.
     */
    fun selectLanguage(languageCode: String) {
        languageWrappers.forEach {
            it.selected = it.languageCode == languageCode
        }
        notifyDataSetChanged()
    }

    fun updateLanguages(languageList: MutableList<LanguageWrapper>) {
        languageWrappers.clear()
        languageWrappers.addAll(languageList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return languageWrappers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the final position hides its divider: with 4 items, only position 3 gets isLast
        // true.
        if (holder is ItemHolder) holder.bind(languageWrappers[position], position == languageWrappers.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class ItemHolder(val binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(languageWrapper: LanguageWrapper,_isLast: Boolean) {
            // The listener captures the wrapper bound now, so a recycled row posts its current
            // item after rebinding.
            binding.root.setOnClickListener {
                viewModel.selectedLanguage.value = languageWrapper
            }
            binding.tvLanguage.text = languageWrapper.languageKey
            // The last item has no divider line
            binding.tvLine.visibility = if (_isLast) View.GONE else View.VISIBLE
            // Both branches set colour and drawable because holders are reused; without the else,
            // a recycled row could keep another row's highlight.
            if (languageWrapper.selected) {
                binding.tvLanguage.setTextColor(binding.root.context.resources.getColor(R.color.color_F93773))
                val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_language_select)
                binding.tvLanguage.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            } else {
                binding.tvLanguage.setTextColor(binding.root.context.resources.getColor(R.color.color_1F1D1D))
                binding.tvLanguage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

        }
    }

}
