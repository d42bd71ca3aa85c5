/*
 * Callback contract for offline caching of a book, with every event keyed by the book id.
 * Book-wide events cover start, progress, completion, error and cancel. Pause, resume, queueing,
 * progress and error are reported at a chapter number. There are no default methods, so
 * implementers must handle all ten.
 */
package com.brirevik.android.app.ui.page.download;

import org.jetbrains.annotations.NotNull;

/**
 * 离线缓存下载进度通知接口。
 */
public interface DownloadListener {

    void onDownloadStart(@NotNull String bookId, int chapterCount);

    void onProgressUpdate(@NotNull String bookId, int completedChapters, int totalChapters);

    void onDownloadComplete(@NotNull String bookId);

    void onDownloadError(@NotNull String bookId, @NotNull Throwable error);

    void onDownloadCancel(@NotNull String bookId);

    void onDownloadPaused(@NotNull String bookId, int chapterSn);

    void onDownloadResumed(@NotNull String bookId, int chapterSn);

    void onChapterQueued(@NotNull String bookId, int chapterSn);

    void onChapterProgress(@NotNull String bookId, int chapterSn, int downloaded, int total);

    void onChapterError(@NotNull String bookId, int chapterSn, @NotNull Throwable error);
}
