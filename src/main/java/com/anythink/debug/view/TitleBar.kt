/*
 * Title bar that inflates a shared title layout into itself and exposes its title text, back
 * button and share button. The button click handlers are attached once in init and forward to
 * whichever listener is stored at click time. Because of this, setOnBackListener and
 * setOnShareListener can be called at any later point, and clicks do nothing until they are.
 */
package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.anythink.debug.R

/**
 * 自定义标题栏导航控件源码
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {
    private var onBackListener: OnClickListener? = null
    private var onShareListener: OnClickListener? = null

    // 标题栏标题
    private var titleText: TextView? = null

    // 标题栏返回按钮
    private var backButton: ImageView? = null

    // 标题栏分享按钮
    private var shareButton: ImageView? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.brilano_debug_include_common_title, this, true)
        titleText = findViewById(R.id.brilano_debug_tv_title)
        backButton = findViewById(R.id.brilano_debug_iv_back)
        shareButton = findViewById(R.id.brilano_debug_iv_share)
        backButton?.setOnClickListener {
            onBackListener?.onClick(it)
        }
        shareButton?.setOnClickListener {
            onShareListener?.onClick(it)
        }
    }

    fun setOnBackListener(clickListener: OnClickListener) {
        onBackListener = clickListener
    }
    fun setOnShareListener(shareListener: OnClickListener) {
        onShareListener = shareListener
    }

    // 设置是否支持分享
    fun setShareSupport(visible : Boolean) {
        // Hiding uses GONE, so the share button takes no space in the layout.
        shareButton?.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Takes a string resource id, while the String overload sets the text directly.
     */
    fun setTitle(titleRes: Int) {
        titleText?.setText(titleRes)
    }
    fun setTitle(titleResStr : String) {
        titleText?.text = titleResStr
    }
}
