/*
 * Base for small content dialogs using a dimmed style. Subclasses set their layout and then hand
 * the close and confirm views to the helpers. A click on either view dismisses the dialog first
 * and then notifies the optional listener.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.base

import android.content.Context
import android.view.View
import com.brirevik.android.app.R

open class BaseContentDialog(context: Context) : BaseDialog(context, R.style.TDWidget_GOBaseDialogDim) {
    private var listener: BaseContentFragmentDialog.ContentDialogListener? = null


    fun findView(i: Int): View? {
        return findViewById(i)
    }

    /**
     * A null view is ignored, so a layout without this id just gets no handler.
     */
    fun setCloseButton(imgClose: View?) {
       imgClose?.setOnClickListener {
            dismiss()
            listener?.onClose()
       }
    }

    fun setConfirmButton(confirmButton: View?) {
        confirmButton?.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

    fun setContentDialogListener(listener: BaseContentFragmentDialog.ContentDialogListener?) {
        this.listener = listener
    }

    /**
     * Same as `setContentDialogListener`.
     */
    fun setDialogListener(listener: BaseContentFragmentDialog.ContentDialogListener?) {
        setContentDialogListener(listener)
    }
}
