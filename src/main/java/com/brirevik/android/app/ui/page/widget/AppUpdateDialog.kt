/*
 * Shows an update prompt with an optional subtitle and a cancelable flag from newInstance, while
 * its update and dismiss actions are callbacks kept in fields. The cancelable flag drives
 * cancelling by outside touch and back, the back key, the cancel button's visibility and whether
 * tapping update closes the dialog. onSaveInstanceState stores the subtitle and the flag, and
 * onViewCreated reads them back before wiring the views. A recreated dialog therefore keeps its
 * look while its callbacks are null.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog
import com.ruffian.library.widget.RTextView

class AppUpdateDialog : BaseMinWidthDialog() {
    private var updateCallback: (() -> Unit)? = null

    private var dismissCallback: (() -> Unit)? = null

    /**
     * When false, the dialog cannot be left by back, an outside touch or a cancel button, so only
     * a call to dismiss closes it, and the update button runs its callback but leaves the dialog
     * open.
     */
    private var cancelable2: Boolean = true

    private var subtitle: String? = null

    private var subtitleView: TextView? = null

    private var updateButton: RTextView? = null

    private var cancelButton: RTextView? = null

    init {
        setEditMode(false)
        setAutoFitNavigationBar(false)
        setWidthRatio(0.85f)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            subtitle: String? = null,
            cancelable: Boolean = true,
            updateCallback: (() -> Unit)? = null,
            dismissCallback: (() -> Unit)? = null
        ): AppUpdateDialog {
            // Options live in instance fields, not in the fragment arguments; the subtitle and the
            // cancelable flag are saved with the instance state.
            return AppUpdateDialog().apply {
                this.subtitle = subtitle
                this.cancelable2 = cancelable
                this.updateCallback = updateCallback
                this.dismissCallback = dismissCallback
            }
        }
    }

    /**
     * Runs after every dismissal, whether from the cancel button, the update button, back, an
     * outside touch or a call to dismiss. After recreation it does nothing, because the callback
     * is then null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_app_update
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A recreated dialog (rotation, restored process) keeps its subtitle and its cancelable
        // flag; the callbacks cannot be kept.
        outState.putString("subtitle", subtitle)
        outState.putBoolean("cancelable", cancelable2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restoring happens before the dialog flags are set and the views are bound, so both use
        // the saved values, and a missing flag reads as true.
        savedInstanceState?.let {
            subtitle = it.getString("subtitle")
            cancelable2 = it.getBoolean("cancelable", true)
        }
        dialog?.setCancelable(cancelable2)
        dialog?.setCanceledOnTouchOutside(cancelable2)
        // Releasing the back key is consumed while the dialog is not cancelable
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                !cancelable2
            } else {
                false
            }
        }
        bindViews(view)
    }

    private fun bindViews(view: View) {
        subtitleView = view.findViewById(R.id.tv_subtitle)
        updateButton = view.findViewById(R.id.btn_update)
        cancelButton = view.findViewById(R.id.btn_cancel)

        if (!subtitle.isNullOrEmpty()) {
            subtitleView?.visibility = View.VISIBLE
            subtitleView?.text = subtitle
        } else {
            subtitleView?.visibility = View.GONE
        }

        cancelButton?.visibility = if (cancelable2) View.VISIBLE else View.GONE

        updateButton?.setOnClickListener {
            updateCallback?.invoke()
            if (cancelable2) {
                dismiss()
            }
        }

        cancelButton?.setOnClickListener {
            dismiss()
        }
    }

}
