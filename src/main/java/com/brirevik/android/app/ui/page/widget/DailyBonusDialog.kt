/*
 * Shows a top-anchored dialog that lists the given strings in a vertical RecyclerView through
 * DailyBonusAdapter. The layout is inflated once at construction and installed in onCreate, which
 * also wires the list and adjusts the window. showAutoDismiss posts a delayed close on a
 * main-thread handler, and dismiss clears that handler's pending callbacks so a queued close does
 * not run once the dialog is gone.
 */
package com.brirevik.android.app.ui.page.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R

/**
 * 每日奖励弹窗
 */
class DailyBonusDialog(val mContext: Context, private val mDataList: List<String>) :
    Dialog(mContext, R.style.dialog_dailyBonus_top) {

    private var contentView: View? = null

    private val handler = Handler(Looper.getMainLooper())

    init {
        val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)
        // The view is inflated with a null parent and kept for onCreate. It must exist before
        // onCreate, or the !! there throws.
        contentView = layoutInflater.inflate(R.layout.dialog_daily_bonus, null)
    }

    fun initRecyclerView() {
        // findViewById only resolves after setContentView, so this must be called from onCreate
        // after the content is set, as it is.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = DailyBonusAdapter(mDataList)
    }

    fun removeCallbacks() {
        // Passing null removes every callback and message on this handler, including a pending
        // auto-dismiss.
        handler.removeCallbacksAndMessages(null)
    }

    override fun dismiss() {
        try {
            super.dismiss()
            removeCallbacks()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showDialog() {
        if (!isShowing) {
            show()
        }
    }

    /**
     * 显示后 3 秒自动关闭
     */
    fun showAutoDismiss() {
        if (!isShowing) {
            show()
            // 3000 ms after showing, the runnable closes the dialog only if it is still shown; an
            // earlier dismiss cancels the runnable.
            handler.postDelayed({
                if (isShowing) {
                    dismiss()
                }
            }, 3000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentView!!)
        setCanceledOnTouchOutside(false)
        initRecyclerView()
        val dialogWindow = window
        val layoutParams = dialogWindow?.attributes
        // The window is pinned to the top edge. The flags assignment below replaces the whole flag
        // set rather than adding to it.
        layoutParams?.gravity = Gravity.TOP
        layoutParams?.width = -1
        layoutParams?.height = -2
        layoutParams?.flags = 8 // FLAG_NOT_FOCUSABLE
        dialogWindow?.attributes = layoutParams
        dialogWindow?.setWindowAnimations(R.style.dialog_animation)
    }
}
