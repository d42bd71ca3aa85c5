/*
 * Dialog fragment telling the user that a book was removed, which closes on its own after a short
 * countdown. bindViews fills in the text and the confirm click, and startCountdown then updates
 * the text every second. Whichever happens first, a confirm tap or the end of the countdown,
 * dismisses the dialog and reports through ResultListener, passing true for a tap and false for
 * the timeout.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog

class BookRemovedDialog : BaseMinWidthDialog() {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmButton: TextView? = null

    private var countDownTimer: CountDownTimer? = null
    /**
     * This is both the timer length and the number first shown in the text.
     */
    private var countdownSeconds: Int = 3
    private var resultListener: ResultListener? = null


    init {
        setEditMode(true)
        setAutoFitNavigationBar(false)
        // 0.8 is the width ratio handed to the base dialog.
        this.setWidthRatio(0.8f)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_book_removed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        startCountdown()
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        contentView = view.findViewById(R.id.tv_content)
        confirmButton = view.findViewById(R.id.btn_confirm)

        contentView?.text = getString(R.string.book_removed_desc, countdownSeconds)

        confirmButton?.setOnClickListener {
            runCatching {
                // Dismissing a fragment after its state is saved throws, so the tap does nothing
                // once the fragment is detached or its state has been saved.
                if (!isAdded || isStateSaved) return@runCatching
                dismiss()
                resultListener?.onResult(true)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    private fun startCountdown() {
        // 3 seconds becomes 3000 ms, with a tick every 1000 ms.
        countDownTimer = object : CountDownTimer((countdownSeconds * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so the +1 rounds up: 2,995 ms left is shown as 3,
                // and 995 ms left as 1.
                val secondsLeft = (millisUntilFinished / 1000) + 1
                contentView?.text = getString(R.string.book_removed_desc, secondsLeft)
            }

            override fun onFinish() {
                runCatching {
                    // The same guard as the confirm tap applies, and here the listener receives
                    // false because the dialog closed without user input.
                    if (!isAdded || isStateSaved) return@runCatching
                    dismiss()
                    resultListener?.onResult(false)
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }.start()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops later ticks from writing to text views that belong to a view that
        // has been destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object {
        /**
         * The listener is set only on this instance and is not stored in the fragment's arguments.
         */
        fun create(listener: ResultListener? = null): BookRemovedDialog {
            val dialog = BookRemovedDialog()
            dialog.resultListener = listener
            return dialog
        }
    }

    fun interface ResultListener {
        fun onResult(userTriggered: Boolean)
    }
}
