/*
 * Prepares the intent that opens the long-form audio player. It completes an AudioBookBundle from
 * the stored Book and the current experiment group, then serializes it into the intent as
 * "detail_bundle". prepareIntent chooses the group and may switch the book's read mode. It then
 * hands the result to fillDetailIntent, which fills in the chapter, SKU and progress. The caller's
 * bundle is changed in place.
 */
package app.audio.intercept

import activity.stack.ActivityStack
import android.content.Intent
import android.text.TextUtils
import app.audio.di.AudioComponent
import app.bookcopy.BookNavigator
import app.state.EntryPointHelper
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import splitties.init.appCtx
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AudioInterceptor @Inject constructor() {
    fun prepareIntent(intent: Intent, detailBundle: AudioBookBundle) {
        val currentAudio = ActivityStack.getInstance().audioBookActivity
        // When no audio book activity is on the stack, the app-create initialization runs before
        // the repository lookups below.
        if (currentAudio == null) {
            val applicationComponent = MyApp.Companion.getInstance().initializer
            //应用创建时的初始化业务
            applicationComponent.initOnAppCreate()
        }

        var bookId: String = detailBundle.bookId
        var originBookSkuId: String? = detailBundle.skuId
        var chapterNumber: Int = detailBundle.chapterNumber
        val mBook: Book? = BookRepository.getInstance().findBookById(bookId)
        // An empty SKU falls back to the stored book's SKU. With no stored book it stays empty or
        // null, and the bucket below then keys on bookId.
        if (TextUtils.isEmpty(originBookSkuId)) {
            originBookSkuId = mBook?.bookSkuId
        }
        //实验组
        var chapterType: Int = Initializer.Companion.getExperimentBucketIndex(if (TextUtils.isEmpty(originBookSkuId)) bookId else originBookSkuId)
        // changeGroup stays true only when neither a downloaded copy nor a matching open reader
        // fixes the group. It decides both the read-mode change and the group name written to the
        // bundle.
        var changeGroup = true
        //下载内容修改实验组
        if (BookRepository.getInstance().isBookDownloaded(originBookSkuId)) {
            chapterType = BookRepository.getInstance().getDownloadedChapterType(originBookSkuId)
            //实验组不发生改变
            changeGroup = false
        }
        //阅读修改实验组
        val bookActivity: BookActivity? = ActivityStack.getInstance().bookActivity
        // This is checked after the download case, so an open BookActivity for the same book id
        // and SKU overrides the downloaded chapter type.
        bookActivity?.let {
            if (bookActivity.bookSkuId3 == originBookSkuId && bookActivity.bookId == bookId) {
                chapterType = BookManager.Companion.getInstance().groupType
                changeGroup = false
            }
        }
        //是否改变实验组
        var reorganize = false
        if (changeGroup) {
            if (mBook != null) {
                reorganize = mBook.changeReadMode(chapterType)
            }
        }
        val zero: Boolean = Initializer.Companion.isZeroIndex(chapterType)
        //修改电台实验组
        detailBundle.chapterType = if (!changeGroup) Initializer.Companion.getGroupNameForIndex(chapterType) else Initializer.Companion.getExcludedGroupValue(if (TextUtils.isEmpty(originBookSkuId)) bookId else originBookSkuId)
        if (reorganize) {
            BookNavigator.onReadModeChanged(bookId, originBookSkuId, chapterType)
        }

        //修改听详情实验组及后续操作
        fillDetailIntent(bookId, originBookSkuId, mBook, detailBundle, chapterNumber, zero, intent)
    }

    companion object {
        const val TAG = "AudioInterceptor"
        /**
         * This is a computed getter: each read resolves the instance again through the
         * AudioComponent entry point.
         */
        val INSTANCE: AudioInterceptor
            get() = EntryPointHelper.entryPointFromContext(appCtx, AudioComponent::class.java).getAudioSettings()

        /**
         * The extra is written only for a valid bookId. Without a stored Book, the bundle is
         * serialized with its incoming chapter and progress. An exception leaves the intent
         * without the extra.
         */
        private fun fillDetailIntent(bookId: String, originBookSkuId: String?, mBook: Book?, detailBundle: AudioBookBundle, chapterNumber: Int, zero: Boolean, intent: Intent) {
            if (BookNavigator.isBookIdValid(bookId)) {
                var originBookSkuId = originBookSkuId
                var chapterNumber = chapterNumber
                if (originBookSkuId == null) {
                    originBookSkuId = ""
                }
                try {
                    if (mBook != null) {
                        // 影子阅读到音频播放的情况，需要重写音频到章节
                        if (detailBundle.isFromReader && mBook.audioChapterNumber == 0) {
                            mBook.audioChapterNumber = mBook.chapterNumber
                            mBook.audioSplitChapterNumber = mBook.splitChapterNumber
                        }

                        chapterNumber = Math.max(1, mBook.audioChapterNumber)
                        val oriChapterNumber = chapterNumber

                        if (TextUtils.isEmpty(originBookSkuId)) {
                            originBookSkuId = mBook.bookSkuId
                        }
                        // In a non-zero group the split chapter replaces the whole chapter. For
                        // example, audioChapterNumber 5 and audioSplitChapterNumber 12 give
                        // chapterNumber 12 and originChapterNumber 5. In the zero group both are
                        // 5, and an audioChapterNumber of 0 becomes 1.
                        chapterNumber = if (zero) chapterNumber else Math.max(1, mBook.audioSplitChapterNumber)
                        if (mBook.appVersion.isEmpty()) {
                            ReaderWorker.updateBook(bookId, originBookSkuId)
                        }
                        detailBundle.bookId = bookId
                        detailBundle.skuId = originBookSkuId
                        detailBundle.chapterNumber = chapterNumber
                        detailBundle.originChapterNumber = oriChapterNumber
                        detailBundle.playbackProgress = mBook.playbackProgress
                    }
                    intent.putExtra("detail_bundle", JsonUtils.toJson2(detailBundle))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
