/*
 * Tells the user that an account deletion succeeded. The layout holds a single withdraw button,
 * which is wired once the view has been created. A press closes the dialog and then notifies an
 * optional listener.
 */
package com.brirevik.android.app.ui.page.account.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog

class DeleteAccountSuccessDialog : BaseMinWidthDialog() {

    companion object {
        /**
         * The listener is attached as a field after construction, so it is lost if the system
         * recreates the fragment.
         */
        fun newInstance(listener: Listener? = null): DeleteAccountSuccessDialog {
            return DeleteAccountSuccessDialog().apply {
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
    private var contentView3: TextView? = null
    private var withdrawButton: TextView? = null

    /**
     * Base dialog settings applied at construction time, before onCreateView runs.
     */
    init {
        editMode = true
        autoFitNavigationBar = false
        widthRatio = 0.7f
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        contentView3 = view.findViewById(R.id.tv_content)
        withdrawButton = view.findViewById(R.id.btn_withdraw)

        // Only this button gets a handler, so the dialog reports only through onWithdraw. With no
        // listener set, a press only dismisses it.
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
        return inflater.inflate(R.layout.dialog_delete_account_success, container, false)
    }

    /**
     * Binding waits until the view returned by onCreateView is available and the base class has
     * run its own setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
}
