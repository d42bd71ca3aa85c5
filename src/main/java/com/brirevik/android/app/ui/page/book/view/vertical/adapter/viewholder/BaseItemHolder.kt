package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.page.buffer.ParagraphBuf

/**
 * description：阅读适配器 元素 基类
 */
open class BaseItemHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root), ParagraphListener {

    //Tip类型的段落 是否被展开显示
    var expanded = false

    /**
     * 可见段落的回调
     */
    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {}

    /**
     * 段落元素布局后的回调
     */
    override fun onParagraphClick(model: ParagraphBuf) {}


}
