/*
 * Unlocks chapters of a book through the chapter service on the IO dispatcher and returns the
 * unlocked chapter info as a Result. The network call goes through execute with error reporting
 * on, its Result is unwrapped, and any failure is rethrown so the outer runCatching captures it
 * after logging.
 */
package com.brirevik.android.app.ui.page.shorts.usecase

import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.UnLockRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ChapterService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * UseCase for unlocking chapters
 */
class UnlockChapterUseCase @Inject constructor(
    private val manager: ShortManager,
) : UseCase<UnlockChapterUseCase.Params, Result<ChapterUnlockBean?>> {

    companion object {
        private const val TAG = "UnlockChapterUseCase"
    }

    /**
     * showErrorToast defaults to false, so failures show no toast unless the caller asks;
     * unlockType is passed unchanged to chapterUnlock.
     */
    data class Params(
        val requestBean: UnLockRequestBean,
        val unlockType: Int,
        val showErrorToast: Boolean = false,
    )

    override suspend fun invoke(params: Params): Result<ChapterUnlockBean?> = withContext(Dispatchers.IO) {
        runCatching {
            Logger.i(TAG, "Starting unlock for book ${params.requestBean.bookSkuId}, chapter: ${params.requestBean.startOrder}")
            
            val result = ApiFactory.getInstance().execute(
                showErrorToast = params.showErrorToast,
                isReportError = true,
            ) { apiFactory ->
                apiFactory.create(ChapterService::class.java)
                    .chapterUnlock(params.requestBean, params.unlockType)
            }

            // A success can still carry null, so the logged chapter count falls back to 0.
            if (result.isSuccess) {
                val chapterInfo = result.getOrNull()
                Logger.i(TAG, "Unlock successful, unlocked ${chapterInfo?.chapterList?.size ?: 0} chapters")
                chapterInfo
            } else {
                val error = result.exceptionOrNull()
                Logger.e(TAG, "Unlock failed: ${error?.message}")
                // If the failed Result has no exception, a generic Exception is thrown so the
                // returned failure always has a cause.
                throw result.exceptionOrNull() ?: Exception("Unknown unlock error")
            }
        }.onFailure { error ->
            Logger.e(TAG, "Failed to unlock chapters: ${error.message}")
            // onFailure only logs, and the failed Result is still returned to the caller.
            error.printStackTrace()
        }
    }
}
