/*
 * Shows a list of wallet records, one row per record, with its title, its creation time and its
 * coins and bonus amounts. Each amount and its unit label are hidden when that amount is zero.
 * Records are only ever appended through addItems. Tapping a row builds a detail list from the
 * record's bonus entries, adds an entry for the record's coins with an expire time of 0, and opens
 * ReceivedInfoActivity with the record's title and that list.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.data.model.WalletRecordBean

class ReceivedAdapter(val context: Context) : RecyclerView.Adapter<ReceivedAdapter.ViewHolder>() {
    private val items = mutableListOf<WalletRecordBean.Data>()

    /**
     * Appends after the current entries and notifies only the new range. For example, with 10 held
     * and 5 added, positions 10 to 14 are inserted and existing rows are not rebound; an empty
     * list notifies zero items.
     */
    fun addItems(list: List<WalletRecordBean.Data>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(p: ViewGroup, t: Int): ViewHolder {
        val v = LayoutInflater.from(p.context).inflate(R.layout.view_received_item, p, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(h: ViewHolder, p: Int) {
        val item = items[p]
        h.titleView.text = item.title
        // Creation time is read as epoch milliseconds and shown as day/month/year with 24-hour
        // time.
        h.timeView.text = DateUtils2.formatMillis(item.createTime, "dd/MM/yyyy HH:mm")

        // Rows are recycled, so both branches set visibility; without the GONE branch a zero-coin
        // row could keep a previous row's amount on screen.
        if (item.coins != 0) {
            h.coinsView.visibility = View.VISIBLE
            h.coinsUnitView.visibility = View.VISIBLE
            h.coinsView.text = "+%d".format(item.coins)
        } else {
            h.coinsView.visibility = View.GONE
            h.coinsUnitView.visibility = View.GONE
        }

        if (item.bonus != 0) {
            h.bonusView.visibility = View.VISIBLE
            h.bonusUnitView.visibility = View.VISIBLE
            h.bonusView.text = "+%d".format(item.bonus)
        } else {
            h.bonusView.visibility = View.GONE
            h.bonusUnitView.visibility = View.GONE
        }

        // The listener captures this row's record, and the detail list is built fresh on each tap
        // from that record's current bonusList.
        h.itemView.setOnClickListener {
            val infoItems = mutableListOf<WalletRecordBean.Data.BonusInfo>()
            if (item.bonusList != null) {
                infoItems.addAll(item.bonusList!!)
            }
            // Coins of the record are listed first, as an entry without expiry
            if (item.coins != 0) {
                val coinsInfo = WalletRecordBean.Data.BonusInfo()
                coinsInfo.description = item.title
                coinsInfo.bonus = item.coins
                // ReceivedInfoAdapter treats an expire time of 0 as a coin entry and shows the
                // coins unit and the timeless label for it.
                coinsInfo.expireTime = 0L
                infoItems.add(0, coinsInfo)
            }
            ReceivedInfoActivity.start(context, item.title, infoItems)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var titleView: TextView = v.findViewById(R.id.tv_title)
        var timeView: TextView = v.findViewById(R.id.tv_time)
        var coinsView: TextView = v.findViewById(R.id.tv_coins)
        var coinsUnitView: TextView = v.findViewById(R.id.tv_coins_unit)
        var bonusView: TextView = v.findViewById(R.id.tv_bonus)
        var bonusUnitView: TextView = v.findViewById(R.id.tv_bonus_unit)
    }
}
