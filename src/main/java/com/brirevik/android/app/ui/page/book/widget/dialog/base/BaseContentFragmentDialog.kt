package com.brirevik.android.app.ui.page.book.widget.dialog.base

import android.view.View
import com.brirevik.android.app.R

/**
 * A centred content dialog (close and confirm buttons) whose layout comes from [getLayoutId] or
 * [getLayoutResId]; the buttons report to a [ContentDialogListener].
 */
abstract class BaseContentFragmentDialog : BaseFragmentDialog() {

    /** Callbacks of the dialog's buttons. */
    interface ContentDialogListener {
        fun onClose() {}
        fun onConfirm() {}
    }

    /** A content dialog that also offers to try again. */
    interface RetryContentDialogListener : ContentDialogListener {
        fun onRetry()

        /** A confirm button of a retry dialog means "try again". */
        override fun onConfirm() = onRetry()
    }

    interface Listener : ContentDialogListener

    @JvmField
    protected var contentDialogListener: ContentDialogListener? = null

    open fun getLayoutId(): Int = -1

    open fun getLayoutResId(): Int = getLayoutId()

    @Deprecated("use getLayoutId")
    override fun getLayoutRes(): Int = getLayoutResId()

    override fun getThemeRes(): Int = R.style.TDWidget_TDContentDialog

    fun setListener(listener: ContentDialogListener?) {
        contentDialogListener = listener
    }

    fun setContentListener(listener: ContentDialogListener?) = setListener(listener)

    fun setDialogListener(listener: ContentDialogListener?) = setListener(listener)

    fun setContentDialogListener(listener: ContentDialogListener?) = setListener(listener)

    fun setActionListener(listener: ContentDialogListener?) = setListener(listener)

    fun findView(id: Int): View? = contentView?.findViewById(id) ?: view?.findViewById(id)

    /** The view with [id] inside [root] (the dialog's content view). */
    fun findView(root: View, id: Int): View = root.findViewById(id)

    fun bindCloseView(view: View?) = setCloseButton(view)

    fun bindCloseButton(view: View?) = setCloseButton(view)

    fun setCloseView(view: View?) = setCloseButton(view)

    fun bindConfirmView(view: View?) = setConfirmButton(view)

    fun setConfirmView(view: View?) = setConfirmButton(view)

    /** A tap anywhere on the content confirms. */
    fun bindContentView(view: View?) = setConfirmButton(view)

    /** Wires [view] to dismiss the dialog and then report onClose. */
    fun setCloseButton(view: View?) {
        view?.setOnClickListener {
            dismissAllowingStateLoss()
            contentDialogListener?.onClose()
        }
    }

    /** Wires [view] to dismiss the dialog and then report onConfirm. */
    fun setConfirmButton(view: View?) {
        view?.setOnClickListener {
            dismissAllowingStateLoss()
            contentDialogListener?.onConfirm()
        }
    }

    /** Wires [view] to dismiss the dialog and then report onRetry (when the listener can). */
    fun setRetryButton(view: View?) {
        view?.setOnClickListener {
            dismissAllowingStateLoss()
            (contentDialogListener as? RetryContentDialogListener)?.onRetry()
        }
    }

    fun isShowing(): Boolean = isDialogShowing()

    fun bindCloseIcon(view: View?) = setCloseButton(view)

    fun setCloseListener(view: View?) = setCloseButton(view)

    fun bindRetryLayout(view: View?) = setRetryButton(view)
}
