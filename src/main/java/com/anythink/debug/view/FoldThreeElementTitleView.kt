/*
 * Fills a foldable title row from a ThreeElementTitleViewBean: a left title plus up to two
 * right-hand texts. Everything is read inside initView after the base initView runs, so the bean
 * has to be set before then. Otherwise every text is empty and both right texts are hidden.
 */
package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.view.bean.ThreeElementTitleViewBean

class FoldThreeElementTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFoldTitleView<ThreeElementTitleViewBean>(context, attrs, defStyleAttr) {

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.brilano_debug_tv_item_fold_title_left)?.let {
            it.text = baseTitleViewBean?.title ?: ""
        }
        val topRight =
            findViewById<TextView>(R.id.brilano_debug_tv_item_fold_title_right_top)
        val bottomRight =
            findViewById<TextView>(R.id.brilano_debug_tv_item_fold_title_right_bottom)

        topRight?.let {
            it.text = baseTitleViewBean?.rightTopText ?: ""
            // An empty or missing value gives GONE, so that slot collapses instead of showing a
            // blank.
            it.visibility = if (!baseTitleViewBean?.rightTopText.isNullOrEmpty()) VISIBLE else GONE
        }

        bottomRight?.let {
            it.text = baseTitleViewBean?.rightBottomText ?: ""
            it.visibility = if (!baseTitleViewBean?.rightBottomText.isNullOrEmpty()) VISIBLE else GONE
        }
    }
}
