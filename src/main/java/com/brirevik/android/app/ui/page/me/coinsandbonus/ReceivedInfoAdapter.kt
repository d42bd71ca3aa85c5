/*
 * Shows the detail entries of one received record, each with a description, an amount prefixed
 * with a plus sign, a unit label and a time label. Entries whose expire time is 0 get the coins
 * unit and the timeless text. All other entries get the bonus unit and a formatted expiry. Entries
 * are only appended through addItems, and the constructor's context supplies the expire-time label
 * string.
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

class ReceivedInfoAdapter(val context: Context) : RecyclerView.Adapter<ReceivedInfoAdapter.ViewHolder>() {
    private val items = mutableListOf<WalletRecordBean.Data.BonusInfo>()

    /**
     * Appends after the current entries and notifies only the inserted range, so rows already
     * shown are not rebound.
     */
    fun addItems(list: List<WalletRecordBean.Data.BonusInfo>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(p: ViewGroup, t: Int): ViewHolder {
        val v = LayoutInflater.from(p.context).inflate(R.layout.view_received_info_item, p, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(h: ViewHolder, p: Int) {
        val item = items[p]
        h.titleView.text = item.description
        // The amount is formatted with a plus sign whichever branch below applies.
        h.numView.text = "+%d".format(item.bonus)

        // An expire time of 0 marks coins, which never expire
        if (item.expireTime == 0L) {
            h.numUnitView.setText(R.string.coins)
            h.timeView.setText(R.string.timeless)
        } else {
            h.numUnitView.setText(R.string.bonus)
            // Joins the localized label and the expiry, formatted as day/month/year with 24-hour
            // time, with a single space.
            h.timeView.text = "${context.getString(R.string.expire_time)} ${DateUtils2.formatMillis(item.expireTime, "dd/MM/yyyy HH:mm")}"
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var titleView: TextView = v.findViewById(R.id.tv_title)
        var timeView: TextView = v.findViewById(R.id.tv_time)
        var numView: TextView = v.findViewById(R.id.tv_num)
        var numUnitView: TextView = v.findViewById(R.id.tv_num_unit)
    }
}
