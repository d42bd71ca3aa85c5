/*
 * Shows a modal telling the user the time is unavailable, which cannot be cancelled by the back
 * key, an outside touch or cancel. It reuses the book-removed layout and only replaces its texts.
 * Confirming stops the audiobook service when the top activity is the audio book activity, then
 * dismisses the dialog and finishes that activity. A page exposure is reported each time the view
 * is created.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import activity.stack.ActivityStack
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.ui.page.audio.AudioBookActivity
import com.brirevik.android.app.ui.page.audio.AudioBookServiceLauncher
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TimeUnavailableDialog : BaseMinWidthDialog() {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmButton: TextView? = null


    init {
        setEditMode(true)
        autoFitNavigationBar = false
        widthRatio = 0.8f
    }

    fun interface Callback {
        fun onResult(value: Boolean)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout's own texts are overwritten in bindViews, so only its view ids matter here.
        return inflater.inflate(R.layout.dialog_book_removed, container, false)
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        contentView = view.findViewById(R.id.tv_content)
        confirmButton = view.findViewById(R.id.btn_confirm)

        titleView?.text = getString(R.string.time_unavailable)
        contentView?.text = getString(R.string.time_unavailable_desc)
        confirmButton?.text = getString(R.string.confirm)
        confirmButton?.setOnClickListener { clickedView -> onConfirmClick(clickedView) }
    }

    @SensorsDataInstrumented
    private fun onConfirmClick(clickedView: View) {
        try {
            // dismiss() after the state is saved throws IllegalStateException, so the click does
            // nothing once the fragment is detached or its state is saved.
            if (isAdded && !isStateSaved) {
                // The top activity is read before dismissing, so the activity that gets finished
                // is the one on top at click time.
                val activity = ActivityStack.getInstance().top
                if (activity is AudioBookActivity) {
                    AudioBookServiceLauncher.stop(activity)
                }
                dismiss()
                activity?.finish()
            }
        } catch (t: Throwable) {
            // Errors are only printed, so the click is still tracked below.
            t.printStackTrace()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
            .apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                // Consume the back key so the dialog cannot be dismissed with it
                setOnKeyListener { _, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK
                }
            }
            .also {
                // DialogFragment reapplies its own cancelable flag to the dialog, so this must
                // also be false or setCancelable(false) above would be overridden.
                isCancelable = false
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)

        BDBehaviorUtils.pageExposure(
            PageBehavior().apply {
                parameterName = "时间校验"
            }
        )
    }

    companion object {
        fun create(): TimeUnavailableDialog {
            return TimeUnavailableDialog()
        }
    }
}
