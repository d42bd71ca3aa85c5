/*
 * Shows recharge records in a list that only grows: addItems appends a page of records and
 * notifies just the inserted range. Each bound row shows title, time, id and a status label whose
 * colours depend on the record's status. Tapping the id copies it to the clipboard and shows a
 * toast. The view holder looks up its four TextViews once, so binding does no view lookups.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.toast.ToastUtils
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.data.model.RechargeRecordBean

class RechargeRecordAdapter(private val mContext: Context) : RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder>() {
    private val items = mutableListOf<RechargeRecordBean.Data>()

    fun addItems(list:List<RechargeRecordBean.Data>){
        // The new rows start at the old size: with 10 items and 5 added, positions 10 to 14 are
        // reported as inserted, and an empty list reports a zero-length range.
        val startIndex = items.size
        items.addAll(list)
        notifyItemRangeInserted(startIndex,list.size)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        // Only statuses 2 and 3 set colours and status text. Any other status clears the status
        // text and uses the default title colour.
        when(data.status){
            2->{
                holder.titleView.setTextColor(mContext.resources.getColor(R.color.color_000000))
                holder.statusView.setTextColor(mContext.resources.getColor(R.color.color_20B570))
                holder.statusView.setText(R.string.completed)
            }
            3->{
                holder.titleView.setTextColor(mContext.resources.getColor(R.color.color_BBBBBB))
                holder.statusView.setTextColor(mContext.resources.getColor(R.color.color_BBBBBB))
                holder.statusView.setText(R.string.refunded)
            }
            else->{
                holder.titleView.setTextColor(mContext.resources.getColor(R.color.color_000000))
                holder.statusView.text = ""
            }
        }
        holder.titleView.text = data.title
        // createTime is formatted day first with a 24-hour clock.
        holder.timeView.text = DateUtils2.formatMillis(data.createTime,"dd/MM/yyyy HH:mm")
        holder.productIdView.text = data.id
        holder.productIdView.setOnClickListener {
            val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copied text is whatever the id view shows, which is data.id as bound above.
            val clip = ClipData.newPlainText("tvProductId",holder.productIdView.text.toString())
            clipboard.setPrimaryClip(clip)
            ToastUtils.showAppToast(mContext.getString(R.string.copy_successfully))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_recharge_record_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView){
        var titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        var timeView: TextView = itemView.findViewById<TextView>(R.id.tv_time)
        var statusView: TextView = itemView.findViewById<TextView>(R.id.tv_status)
        var productIdView: TextView = itemView.findViewById<TextView>(R.id.tv_product_id)
    }
}
