package com.brirevik.android.app.ui.page.audio.dialog

import android.os.Bundle
import android.view.View
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseMinWidthDialog
import com.ruffian.library.widget.RTextView

/**
 * Asks before a download of fileSize. onDownloadListener runs only when Download is tapped. Both
 * have defaults, so the system can recreate the dialog after a rotation; the recreated one has no
 * size and no listener.
 */
class CheckWifiDialog (
    private val fileSize: String = "",
    private val onDownloadListener: () -> Unit = {}
) : BaseMinWidthDialog() {

    init {
        cancelable = false
        setWidthRatio(0.75f)
    }

    override fun getLayoutRes() = R.layout.dialog_check_wifi

    override fun getThemeRes() = R.style.TDWidget_TDContentDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnDownload = view.findViewById<RTextView>(R.id.tv_download)
        // fileSize is inserted as given, so "12.5" shows "Download(12.5)M".
        btnDownload?.text = "Download(${fileSize})M"
        btnDownload.setOnClickListener {
            // The dialog is dismissed before the listener runs.
            dismiss()
            onDownloadListener.invoke()
        }
        view.findViewById<RTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
