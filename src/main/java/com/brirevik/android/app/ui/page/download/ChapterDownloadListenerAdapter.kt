/*
 * Gives DownloadListener a no-op base, so a subclass overrides only the hooks it needs. Each
 * manager callback is either empty or forwards to one of the open hooks below. That way a subclass
 * gets the manager's events under the view model's names and argument shapes. Overloads that share
 * a name are told apart only by their parameter count.
 */
package com.brirevik.android.app.ui.page.download

/**
 * 简化使用的适配器类
 */
open class ChapterDownloadListenerAdapter : DownloadListener {
    override fun onDownloadStart(bookSkuId: String, totalChapters: Int) {}
    /**
     * Resolves to the three-argument overload, passing downloaded as successCount and total as
     * failedCount. The one-argument onDownloadComplete is a separate, empty override.
     */
    override fun onProgressUpdate(bookSkuId: String, downloaded: Int, total: Int) = onDownloadComplete(bookSkuId, downloaded, total)
    override fun onDownloadPaused(bookSkuId: String, downloaded: Int) = onDownloadPaused(bookSkuId)
    override fun onDownloadResumed(bookSkuId: String, downloaded: Int) = onUnlockSuccess(bookSkuId, downloaded)
    override fun onDownloadComplete(bookSkuId: String) {}
    override fun onDownloadCancel(bookSkuId: String) = onDownloadCancelled(bookSkuId)
    override fun onDownloadError(bookSkuId: String, error: Throwable) = onUnlockFailed(bookSkuId, error)
    override fun onChapterQueued(bookSkuId: String, chapterNumber: Int) = onUnlockStart(bookSkuId, chapterNumber)
    /**
     * Calls the success hook before the progress hook, so an override of onDownloadProgress runs
     * after that chapter has already been reported as a success.
     */
    override fun onChapterProgress(bookSkuId: String, downloaded: Int, total: Int, chapterNumber: Int) {
        // The manager reports (downloaded, total, chapter) in these three places.
        onChapterDownloadSuccess(bookSkuId, chapterNumber)
        onDownloadProgress(bookSkuId, downloaded, total, chapterNumber)
    }
    override fun onChapterError(bookSkuId: String, chapterNumber: Int, error: Throwable) = onChapterDownloadFailed(bookSkuId, chapterNumber, error)

    // The events as the download view model takes them: the manager's onProgressUpdate ends a run
    // (successes, failures), onChapterQueued / onDownloadResumed / onDownloadError frame the unlock.
    open fun onDownloadComplete(bookSkuId: String, successCount: Int, failedCount: Int) {}
    open fun onDownloadPaused(bookSkuId: String) {}
    open fun onDownloadCancelled(bookSkuId: String) {}
    open fun onUnlockStart(bookSkuId: String, chapterCount: Int) {}
    open fun onUnlockSuccess(bookSkuId: String, chapterCount: Int) {}
    open fun onUnlockFailed(bookSkuId: String, error: Throwable) {}
    open fun onChapterDownloadSuccess(bookSkuId: String, chapterNumber: Int) {}
    open fun onDownloadProgress(bookSkuId: String, downloaded: Int, total: Int, currentChapter: Int) {}
    open fun onChapterDownloadFailed(bookSkuId: String, chapterNumber: Int, error: Throwable) {}
}
