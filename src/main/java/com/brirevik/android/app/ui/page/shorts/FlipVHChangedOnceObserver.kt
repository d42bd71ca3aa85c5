/*
 * Acts as a one-shot LiveData observer that swaps the short reader from the vertical view to
 * readerView once the awaited chapter reports state value 1. The Ref holders are shared with the
 * code that registers it, so flag changes made here are visible there too. The first callback is
 * skipped. A later callback for the matching chapter shows readerView, hides the vertical view on
 * readerView's next pre-draw, and unregisters itself.
 */
package com.brirevik.android.app.ui.page.shorts

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import logging.Logger
import app.reader.chapter.ChapterLoadData

class FlipVHChangedOnceObserver(
    private val ignoreInitial: Ref.BooleanRef,
    private val handled: Ref.BooleanRef,
    private val chapterNumber: Ref.IntRef,
    private val activity: ShortActivity
) : Observer<ChapterLoadData> {

    override fun onChanged(data: ChapterLoadData) {
        // The first call delivers the value the LiveData already held, which belongs to an earlier
        // load, so it is discarded.
        if (ignoreInitial.element) {
            ignoreInitial.element = false
            Logger.debug("short_activity", "flipVHChanged: 忽略observeForever的初始回调（旧数据）")
            return
        }

        if (!handled.element &&
            data.chapterIndex == chapterNumber.element &&
            data.stateValue == 1
        ) {
            // Returning before handled is set lets a later emission retry once the view is
            // initialized.
            if (!activity.binding.readerView.isInitialized()) {
                Logger.warn("short_activity", "flipVHChanged: ShortView还未初始化，等待...")
                return
            }

            Logger.debug("short_activity", "flipVHChanged: 排版完成且view已初始化，准备切换")
            handled.element = true
            activity.binding.readerView.setVisibility(activity.pendingLoadState)
            // The old view stays visible until the new one is about to draw.
            OneShotPreDrawListener.add(activity.binding.readerView) {
                hideOldView(activity)
            }
            activity.viewModel.getDataLiveData().removeObserver(this)
        }
    }

    private companion object {
        fun hideOldView(activity: ShortActivity) {
            Logger.debug("short_activity", "flipVHChanged: 新view绘制完成，隐藏旧view")
            activity.binding.readerVerticalView.setVisibility(activity.hiddenViewVisibility)
        }
    }
}
