/*
 * Coordinates the floating panels and the reading menu on a short-drama page that is built from an
 * activity context. The floating recharge and audio panels are reached through their own global
 * managers, and only the menu reference is kept here. Callers can supply a menu, or let showMenu
 * build one, then hide or dismiss it later. dismiss is the full close path: it clears every panel
 * and then runs the onDismissed hook.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import android.content.Context
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.shorts.widget.menu.BaseShortMenu
import com.brirevik.android.app.ui.page.shorts.widget.menu.ShortMenu
import listener.IShortActivity
import dagger.hilt.android.qualifiers.ActivityContext
import javax.inject.Inject

/**
 * 短剧对话框管理器
 * 管理短剧页面的浮窗和菜单
 */
class ShortDialogManager @Inject constructor(
    @ActivityContext private val context: Context,
    private val shortManager: ShortManager
) {
    // ==================== 对话框引用 ====================
        
    /** 阅读菜单 */
    private var menu: BaseShortMenu? = null
    
    // ==================== 公开方法 ====================
    
    /**
     * 关闭所有对话框
     */
    fun dismiss() {
        // Passing false tears the menu down at once rather than scheduling it, so everything is
        // closed by the time onDismissed runs.
        dismissPanels(false)
        onDismissed()
    }
    
    /**
     * Recharge and audio floats are removed only if present. The delayed flag only affects the
     * menu: true calls scheduleDismiss, false calls dismiss, and either is skipped when no menu is
     * set.
     */
    fun dismissPanels(delayed: Boolean) {
        if (FloatRechargeManager.hasFloatView()) {
            FloatRechargeManager.hideFloat()
        }
        if (FloatAudioManager.hasFloatView()) {
            FloatAudioManager.dismissFloatView()
        }
        if (delayed) {
            menu?.scheduleDismiss()
        } else {
            menu?.dismiss()
        }
    }
    
    /**
     * 对话框关闭后的回调
     */
    fun onDismissed() {}
    
    // ==================== Getter/Setter ====================
    
    /**
     * 获取短剧页面
     */
    fun getShortActivity(): IShortActivity? {
        // Returns null when the injected context does not implement IShortActivity.
        return context as? IShortActivity
    }
    
    /**
     * 获取菜单
     */
    fun getMenu(): BaseShortMenu? = menu
    
    /**
     * 菜单是否显示中
     */
    fun isMenuShowing(): Boolean {
        return menu?.isShowing == true
    }
    
    /**
     * 设置菜单
     */
    fun setMenu(menu: BaseShortMenu?) {
        this.menu = menu
    }
    
    /**
     * 关闭菜单
     */
    fun closeMenu() {
        menu?.hide()
    }
    
    /**
     * 显示菜单
     */
    fun showMenu() {
        // A new ShortMenu is created and shown only when there is no menu or the current one is
        // not showing. The new one replaces the stored reference, including any menu set through
        // setMenu.
        if (menu == null || menu?.isShowing == false) {
            // 创建阅读菜单
            menu = ShortMenu(context).apply {
                this.show()
            }
        }
    }
}
