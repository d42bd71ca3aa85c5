package com.anythink.debug.activity.base

import android.content.Intent
import com.anythink.debug.R
import com.anythink.debug.bean.DebuggerShareBean
import com.anythink.debug.view.TitleBar

/**
 * @des 带基础功能界面的基类
 * 提供能够返回上一界面或者分享的基类
 */
abstract class BaseCommonViewActivity : BaseActivity() {

    // 自定义的title bar
    private var titleBar: TitleBar? = null

    /**
     * 初始化自定义标题栏
     */
    private fun initTitleBar() {
        // Looked up when setupViews runs, so the layout holding brilano_debug_title_bar must
        // already be set. If it is missing, titleBar stays null and every call below does nothing.
        titleBar = findViewById(R.id.brilano_debug_title_bar)
        val defaultTitle = getDefaultTitle()
        // An empty default title leaves the title the layout already shows.
        if (defaultTitle.isNotEmpty()) {
            titleBar?.setTitle(defaultTitle)
        }
        setShareSupport(isShareSupported())
        titleBar?.setOnBackListener {
            onBackPressed()
        }
        titleBar?.setOnShareListener {
            // Sharing only starts when getShareBean returns a bean with non-empty content.
            // Otherwise tapping share does nothing.
            getShareBean()?.let {
                val shareContent = it.content
                if (shareContent.isNullOrEmpty()) {
                    return@setOnShareListener
                }
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent)
                startActivity(Intent.createChooser(sendIntent, "Share Debugger Data"))
            }
        }
    }

    override fun setupViews() {
        initTitleBar()
    }

    /**
     * 设置标题栏标题
     * @param title 标题栏标题
     */
    fun setTitle2(title: String) {
        // Looks the bar up again instead of using the cached field, so this does not depend on
        // initTitleBar having run.
        val titleBar = findViewById<TitleBar>(R.id.brilano_debug_title_bar)
        titleBar?.setTitle(title)
    }

    /**
     * 获取默认标题内容
     * @return 默认的标题内容
     */
    open fun getDefaultTitle(): String {
        val titleRes = R.string.brilano_debug_debugger_tool
        return getString(titleRes)
    }

    /**
     * 设置分享按钮是否显示
     * @param show true显示分享按钮
     */
    open fun setShareSupport(show: Boolean) {
        // Does nothing until initTitleBar has assigned titleBar.
        titleBar?.setShareSupport(show)
    }

    /**
     * 当前界面是否支持分享，默认不支持分享
     * @return true支持分享
     */
    open fun isShareSupported(): Boolean {
        return false
    }

    /**
     * 获取当前界面分享需要的数据
     * @return 需要分享的数据
     */
    open fun getShareBean(): DebuggerShareBean? {
        return null
    }

}
