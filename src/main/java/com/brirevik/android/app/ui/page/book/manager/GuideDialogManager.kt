/*
 * Shows the full-screen reader guide at most once. showGuide needs both companion flags to be
 * true, then shows a mode 2 FullScreenGuideDialog and stores the reader flag as false, so later
 * calls skip it.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.content.Context
import com.brirevik.android.app.ui.page.book.widget.guide.FullScreenGuideDialog
import javax.inject.Inject
import app.cache.PrefsManager
import dagger.hilt.android.qualifiers.ApplicationContext

class GuideDialogManager @Inject constructor(@ApplicationContext private val context: Context, val bookManager: BookManager) {
    private var guideDialog: FullScreenGuideDialog? = null

    fun isGuideShowing(): Boolean{
        // True from the moment the dialog is shown until its dismiss listener clears guideDialog.
        return guideDialog != null
    }

    fun showGuide() {
        if (!isShortGuideEnabled)
            return
        if (isReaderGuideEnabled) {
            guideDialog = FullScreenGuideDialog(context).apply {
                mode = 2
                setOnDismissListener {
                    guideDialog = null
                }
            }.also {
                it.show()
            }
            isReaderGuideEnabled = false
        }
    }

    /**
     * isShortGuideEnabled reads its preference once, when the companion is initialised; later
     * assignments change only the in-memory value.
     */
    companion object {
        /**
         * Backed by preferences with a default of true, so the one-time state survives restarts.
         */
        var isReaderGuideEnabled: Boolean
            get() = PrefsManager.getBooleanWithDefault("reader_guide_meun", true)
            set(isEnabled) {
                PrefsManager.putValue("reader_guide_meun", isEnabled)
            }

        //注意，这个不需要保存，
        var isShortGuideEnabled = PrefsManager.getBooleanWithDefault("short_guide_meun", true)
    }

    fun show() {
        showGuide()
    }

    fun isShowing(): Boolean = isGuideShowing()
}
