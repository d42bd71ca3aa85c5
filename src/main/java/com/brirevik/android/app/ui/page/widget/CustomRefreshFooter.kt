/*
 * Load-more footer for the SmartRefreshLayout library: the layout reports state changes and the
 * end of each load, and from them the footer shows either the loading animation or the bottom
 * text. The noMoreData flag, set through setNoMoreData, decides whether the bottom text shows
 * while idle, and while it is true state changes no longer start the animation.
 */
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
 * The "load more" footer of the book lists: a loading animation while more is loading, and the
 * bottom text once there is no more data.
 */
class CustomRefreshFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshFooter {

    private val binding = CustomRefreshFooterBinding.inflate(LayoutInflater.from(context), this, true)
    private var noMoreData = false

    init {
        showLoading(false)
    }

    private fun showLoading(loading: Boolean) {
        binding.loadingAnimView.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) binding.loadingAnimView.playAnimation() else binding.loadingAnimView.cancelAnimation()
        // The bottom text shows only when not loading and no more data is flagged, so it and the
        // animation are never visible together.
        binding.tvBottom.visibility = if (!loading && noMoreData) View.VISIBLE else View.GONE
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Pulling up after the last page starts no animation; only setNoMoreData(false) lets state
        // changes show it again.
        if (noMoreData) return
        when (newState) {
            RefreshState.PullUpToLoad, RefreshState.Loading, RefreshState.LoadReleased -> showLoading(true)
            RefreshState.None -> showLoading(false)
            else -> Unit
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        showLoading(false)
        return super.onFinish(refreshLayout, success)
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        showLoading(false)
        // Returning true tells the layout this footer supports the no-more-data state.
        return true
    }
}
