/*
 * Asks the user to confirm deleting an account. The layout is inflated in onCreateView, and the
 * cancel and withdraw buttons are wired in onViewCreated once that view exists. Each press
 * dismisses the dialog first and then forwards to an optional listener, so the callback runs while
 * the dialog is already closing.
 */
package com.brirevik.android.app.ui.page.account.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog

class DeleteAccountDialog : BaseMinWidthDialog() {

    companion object {
        /**
         * The listener is set through apply as a plain field, so it is not restored if the system
         * recreates the fragment through its no-argument constructor.
         */
        fun newInstance(listener: Listener? = null): DeleteAccountDialog {
            return DeleteAccountDialog().apply {
                this.listener = listener
            }
        }
    }

    interface Listener {
        fun onCancel()
        fun onWithdraw()
    }

    var listener: Listener? = null

    private var titleView: TextView? = null
    private var contentView2: TextView? = null
    private var cancelButton: TextView? = null
    private var withdrawButton: TextView? = null

    /**
     * Configures the base dialog in the constructor, before any view is created.
     */
    init {
        editMode = true
        autoFitNavigationBar = false
        widthRatio = 0.7f
    }

    /**
     * Stores each view it looks up. An id missing from the layout leaves that field null, and the
     * safe calls then skip its click handler.
     */
    fun bindViews(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        contentView2 = view.findViewById(R.id.tv_content)
        cancelButton = view.findViewById(R.id.btn_cancel)
        withdrawButton = view.findViewById(R.id.btn_withdraw)

        // Dismiss, then notify. With no listener set, a press only closes the dialog.
        cancelButton?.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        withdrawButton?.setOnClickListener {
            dismiss()
            listener?.onWithdraw()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_delete_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
}
