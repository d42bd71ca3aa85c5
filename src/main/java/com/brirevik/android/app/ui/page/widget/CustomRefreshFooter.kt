package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.brirevik.android.app.databinding.CustomRefreshFooterBinding
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * The lists' load-more footer: a loading animation while the next page loads, and the bottom line
 * once the list has no more data.
 */
class CustomRefreshFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshFooter {

    private val binding = CustomRefreshFooterBinding.inflate(LayoutInflater.from(context), this, true)
    private var noMoreData = false

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            binding.loadingAnimView.visibility = if (noMoreData) View.GONE else View.VISIBLE
            binding.tvBottom.visibility = if (noMoreData) View.VISIBLE else View.GONE
            if (noMoreData) binding.loadingAnimView.cancelAnimation()
        }
        return true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) return
        when (newState) {
            RefreshState.Loading, RefreshState.LoadReleased -> binding.loadingAnimView.playAnimation()
            RefreshState.None, RefreshState.LoadFinish -> binding.loadingAnimView.cancelAnimation()
            else -> {}
        }
    }
}
