/*
 * Shows the recharge payment methods in a RecyclerView and keeps a single selection by writing the
 * isSelected flag on the beans themselves rather than tracking an index. The constructor marks the
 * first bean selected. A tap clears every flag, sets the tapped bean's flag, notifies the listener
 * and rebinds all rows. getSelectedPayment finds the current choice by scanning for that flag.
 * darkMode chooses the colour scheme for the badge and the selection marker.
 */
package com.brirevik.android.app.ui.page.base.recharge.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.RechargePaymentBean
import com.ruffian.library.widget.RFrameLayout
import com.ruffian.library.widget.RTextView
import com.ruffian.library.widget.RView

/**
 * 充值方式适配器
 */
class RechargePaymentAdapter(
    private val mContext: Context,
    private var rechargePayments: List<RechargePaymentBean>,
    val darkMode: Boolean = true,
) :
    RecyclerView.Adapter<RechargePaymentAdapter.ViewHolder>() {

    interface OnPaymentSelectListener {
        fun onPaymentSelected(payment: RechargePaymentBean)
    }

    var listener: OnPaymentSelectListener? = null
        private set

    init {
        // The list must be non-empty here or this throws. The default selection is applied only at
        // construction, so a list passed to updatePayments keeps whatever flags its beans already
        // carry.
        rechargePayments[0].isSelected = true
    }

    fun setOnPaymentSelectListener(listener: OnPaymentSelectListener?) {
        this.listener = listener
    }

    fun getSelectedPayment(): RechargePaymentBean? {
        // Returns the first flagged bean, or null when no bean is flagged.
        return rechargePayments.find { it.isSelected }
    }

    fun updatePayments(rechargePayments: List<RechargePaymentBean>) {
        this.rechargePayments = rechargePayments
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pay = rechargePayments[position]
        holder.discountText.text = pay.giftRatioDescribe ?: ""
        // The discount badge is hidden when the description is null or empty.
        holder.discountText.visibility = if (TextUtils.isEmpty(pay.giftRatioDescribe)) View.GONE else View.VISIBLE
        holder.discountText.helper.setBackgroundColorNormal(
            mContext.getColor(if (darkMode) R.color.color_E23D76 else R.color.color_FF4053)
        )
        Glide.with(mContext).load(pay.icon).into(holder.iconView)

        holder.selectView.visibility = if (pay.isSelected) View.VISIBLE else View.GONE

        //不同主题的选中样式
        if (darkMode) {
            holder.selectView.helper.setBorderColorNormal(mContext.getColor(R.color.white))
        } else {
            // Only light mode tints the whole item background by selection state; dark mode relies
            // on the selection marker alone.
            holder.selectLayout.helper.setBackgroundColorNormal(
                mContext.getColor(if (pay.isSelected) R.color.color_CCFFFFFF else R.color.color_66FFD49D)
            )
            holder.selectView.helper.setBorderColorNormal(mContext.getColor(R.color.color_F4CBA4))
        }

        // The click lambda captures this row's bean, and rebinding the row replaces it.
        holder.itemView.setOnClickListener { selectPayment(pay, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_recharge_patment, parent, false)
        return ViewHolder(itemView)
    }

    private fun selectPayment(rechargePayment: RechargePaymentBean, view: View) {
        // Clearing every flag first keeps exactly one bean selected. The flags are updated before
        // the listener runs, so getSelectedPayment inside the callback already returns the new
        // choice.
        for (rechargeGear in rechargePayments) {
            rechargeGear.isSelected = false
        }
        rechargePayment.isSelected = true
        listener?.onPaymentSelected(rechargePayment)
        // Every row is rebound because the row that was selected before is not tracked.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return rechargePayments.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var discountText: RTextView = itemView.findViewById(R.id.pay_discount)
        val iconView: ImageView = itemView.findViewById(R.id.pay_icon)
        val selectView: RView = itemView.findViewById(R.id.pay_select)
        val selectLayout: RFrameLayout = itemView.findViewById(R.id.pay_select_layout)
    }
}
