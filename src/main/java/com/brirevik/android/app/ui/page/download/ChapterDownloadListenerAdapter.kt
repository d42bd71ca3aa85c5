package com.brirevik.android.app.ui.page.download

/**
 * 简化使用的适配器类
 */
open class ChapterDownloadListenerAdapter : DownloadListener {
    /**
     * Every callback is a no-op, so a subclass overrides only the events it needs.
     */
    override fun onDownloadStart(bookSkuId: String, totalChapters: Int) {}
    override fun onProgressUpdate(bookSkuId: String, downloaded: Int, total: Int) {}
    override fun onDownloadPaused(bookSkuId: String, downloaded: Int) {}
    override fun onDownloadResumed(bookSkuId: String, downloaded: Int) {}
    override fun onDownloadComplete(bookSkuId: String) {}
    override fun onDownloadCancel(bookSkuId: String) {}
    override fun onDownloadError(bookSkuId: String, error: Throwable) {}
    override fun onChapterQueued(bookSkuId: String, chapterNumber: Int) {}
    override fun onChapterProgress(bookSkuId: String, chapterNumber: Int, progress: Int, total: Int) {}
    override fun onChapterError(bookSkuId: String, chapterNumber: Int, error: Throwable) {}
}
