/*
 * Keeps the reader screen's menu and progress dialog for one activity. It builds a ReaderMenu from
 * the activity context when none is showing, holds it in menu, and later either dismisses it or
 * only notifies it. Each dismissal also hides the recharge float, and calls show2 on the audio
 * float, when those floats exist. toggleMenu, show and isShowing go through the same showMenu and
 * isMenuShowing checks.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.app.Activity
import android.content.Context
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.book.widget.dialog.BaseProgressBarDialog
import com.brirevik.android.app.ui.page.book.widget.menu.BaseReaderMenu
import com.brirevik.android.app.ui.page.book.widget.menu.ReaderMenu
import javax.inject.Inject
import listener.IBookActivity
import dagger.hilt.android.qualifiers.ActivityContext

class BookDialogManager @Inject constructor(@ActivityContext private val context: Context, private val bookManager: BookManager) {
    /**
     * Each step has its own try, so a failure while closing the menu still lets the progress
     * dialog close.
     */
    fun dismissAll(){
        try{
            dismissDialogs(false)
        }catch(ex: Exception){

        }
       try{
            dismissProgress()
       }catch(ex: Exception){

       }
    }

    fun dismissDialogs(isMenu: Boolean) {
        try {
            if (FloatRechargeManager.hasFloatView()) {
                FloatRechargeManager.hideFloat()
            }
            if(FloatAudioManager.hasFloatView()){
                FloatAudioManager.show2()
            }
            // With isMenu true the menu is only told it is dismissing; dismiss() itself runs only
            // on the false path.
            if (isMenu) {
                menu?.onMenuDismissing()
            } else {
                val activity = if (context is Activity) context else null
                if (activity != null) {
                    // Once the activity is finishing or destroyed the menu is left alone, but the
                    // floats above have already been handled.
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                }
                menu?.dismiss()
            }
        } catch (ex: Exception) {
            //ignore
        }
    }

    var menu: BaseReaderMenu? = null

    fun getBookActivity(): IBookActivity? {
        return context as? IBookActivity;
    }

    fun getActivityType(): Int {
        // Returns 0 when the context is not an IBookActivity.
        return getBookActivity()?.type() ?: 0;
    }

    fun isMenuShowing(): Boolean {
        return menu?.isShowing ?: false
    }

    fun notifyMenuDismissed() {
        menu?.onMenuDismissed()
    }

    fun showMenuAutoHide() {
        // A new ReaderMenu is built only when no menu is showing, and it replaces any old
        // reference held in menu.
        if (menu == null || !menu!!.isShowing) {
            ReaderMenu(context).run {
                showAndScheduleHide()
                menu = this
            }
        }
    }

    fun showMenu() {
        if (menu == null || !menu!!.isShowing) {
            ReaderMenu(context).run {
                show()
                menu = this
            }
        }
    }

    var progressDialog: BaseProgressBarDialog? = null

    fun dismissProgress(){
        progressDialog?.dismiss()
    }

    /** Auto paging stops while a dialog is up and goes on when it is dismissed. */
    private var autoPagePaused = false

    fun show() {
        showMenu()
    }

    fun isShowing(): Boolean = isMenuShowing()

    fun toggleMenu() {
        if (isMenuShowing()) dismissDialogs(true) else showMenu()
    }

    fun setAutoPagePaused(paused: Boolean) {
        autoPagePaused = paused
    }
}
