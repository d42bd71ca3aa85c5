/*
 * Shows chapter price options as a single-choice list. Each row shows its title and price text, a
 * check icon and an optional discount tag. Selection lives in two places that are kept in step:
 * `selectedPosition` and each item's `isDiscountShown` flag. `setItems` replaces the data and
 * picks the first row on the first load. A row tap moves both markers, redraws the old and new
 * rows, then reports the choice to the listener.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.ChapterPriceState
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ItemNonMemberDownloadBinding

class NonMemberDownloadAdapter(mContext: Context) :
    RecyclerView.Adapter<NonMemberDownloadAdapter.ViewHolder>() {

    private val items = mutableListOf<ChapterPriceState>()
    private val context = mContext

    /**
     * -1 means nothing is selected; the value only changes inside `setItems` and the row click
     * handler.
     */
    var selectedPosition: Int = -1
        private set
    private var listener: (( bean: ChapterPriceState, position: Int) -> Unit)? = null

    /**
     * Returns null while nothing is selected, or when the stored index falls outside a list that
     * `setItems` has since shortened.
     */
    fun getSelectedItem(): ChapterPriceState? {
        val size = items.size
        return if (selectedPosition in 0 until size) items[selectedPosition] else null
    }

    inner class ViewHolder(val binding: ItemNonMemberDownloadBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ChapterPriceState, position: Int) {
            // `isDiscountShown` acts as the selection flag, so it drives both the row's selected
            // state and the check icon.
            binding.root.isSelected = item.isDiscountShown
            binding.imgSelect.visibility = if (item.isDiscountShown) View.VISIBLE else View.GONE

            // The first entry shows the free tag unless already downloaded; later entries show their discount title
            val (showDiscount, discountTitle) = when {
                // Position 0 gets the free tag unless its price text equals the downloaded string;
                // after that, position 0 never reaches the discount branch.
                position == 0 && item.priceText == context.getString(R.string.downloaded) -> false to ""
                position == 0 -> true to context.getString(R.string.free)
                item.hasAvailableDiscount() -> true to (item.chapterPrice?.discount?.title ?: "")
                else -> false to ""
            }


            binding.tvDiscount.visibility = if (showDiscount) View.VISIBLE else View.GONE
            if (showDiscount) {
                binding.tvDiscount.text = discountTitle
            }

            binding.tvTitle.text = item.title + "\n" + item.priceText

            binding.root.setOnClickListener {
                // A tap on the row that is already selected does nothing, so the listener fires
                // only when the selection changes.
                if (selectedPosition != position) {
                    val lastPos = selectedPosition
                    // The range check skips the initial -1, and also a stale index left after the
                    // list shrank.
                    if (lastPos in 0 until items.size) {
                        items[lastPos].isDiscountShown = false
                        notifyItemChanged(lastPos)
                    }
                    selectedPosition = position
                    item.isDiscountShown = true
                    notifyItemChanged(position)

                    listener?.invoke(item, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNonMemberDownloadBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(list: List<ChapterPriceState>) {
        items.clear()
        items.addAll(list)
        // `selectedPosition` survives later `setItems` calls, so only the first non-empty load
        // picks index 0.
        if (items.isNotEmpty() && selectedPosition == -1) {
            selectedPosition = 0
            items[0].isDiscountShown = true
        }
        // Re-flags the kept index on the new objects, because they may not carry the flag. With a
        // previous index of 3 and 5 new items, item 3 is flagged. With 2 new items nothing is
        // flagged, and `getSelectedItem` returns null.
        if (selectedPosition in 0 until items.size) items[selectedPosition].isDiscountShown = true
        notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: (bean: ChapterPriceState, position: Int) -> Unit) {
        this.listener = listener
    }
}
