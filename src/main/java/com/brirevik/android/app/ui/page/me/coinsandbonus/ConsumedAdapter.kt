/*
 * Shows wallet records as RecyclerView rows, each with a title, description, formatted time, and
 * coin and bonus amounts written as negative figures. Records arrive in batches through addItems,
 * which appends them and announces only the inserted range, so rows already shown are not rebound.
 * An amount of zero hides both its figure and its unit label.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.data.model.WalletRecordBean
import kotlin.math.abs

class ConsumedAdapter : RecyclerView.Adapter<ConsumedAdapter.ViewHolder>() {

    /**
     * Backing list in display order; it is public, so changes made to it directly bypass the
     * adapter notifications.
     */
    val items = mutableListOf<WalletRecordBean.Data>()

    fun addItems(list: List<WalletRecordBean.Data>) {
        // The size before appending is the first inserted position: with 20 rows and 10 new ones,
        // positions 20 to 29 are announced.
        val oldSize = items.size
        items.addAll(list)
        notifyItemRangeInserted(oldSize, list.size)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_consumed_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.titleView.text = item.title
        holder.subTitleView.text = item.description
        // createTime is treated as milliseconds and shown as day/month/year with a 24-hour clock.
        holder.timeView.text = DateUtils2.formatMillis(item.createTime, "dd/MM/yyyy HH:mm")

        // The sign of the stored value is dropped, so coins of 5 or -5 both display as "-5". Both
        // branches set visibility because a recycled holder may still carry the state of an
        // earlier row.
        if (abs(item.coins) != 0) {
            holder.coinsView.visibility = android.view.View.VISIBLE
            holder.coinsUnitView.visibility = android.view.View.VISIBLE
            holder.coinsView.text = "-%d".format(abs(item.coins))
        } else {
            holder.coinsView.visibility = android.view.View.GONE
            holder.coinsUnitView.visibility = android.view.View.GONE
        }
        // Bonus follows the same rule as coins, and each amount is hidden or shown independently
        // of the other.
        if (abs(item.bonus) != 0) {
            holder.bonusView.visibility = android.view.View.VISIBLE
            holder.bonusUnitView.visibility = android.view.View.VISIBLE
            holder.bonusView.text = "-%d".format(abs(item.bonus))
        } else {
            holder.bonusView.visibility = android.view.View.GONE
            holder.bonusUnitView.visibility = android.view.View.GONE
        }
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not repeat the
     * findViewById calls.
     */
    class ViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title)
        var subTitleView: TextView = itemView.findViewById(R.id.tv_sub_title)
        var timeView: TextView = itemView.findViewById(R.id.tv_time)
        var coinsView: TextView = itemView.findViewById(R.id.tv_coins)
        var coinsUnitView: TextView = itemView.findViewById(R.id.tv_coins_unit)
        var bonusView: TextView = itemView.findViewById(R.id.tv_bonus)
        var bonusUnitView: TextView = itemView.findViewById(R.id.tv_bonus_unit)
    }
}
