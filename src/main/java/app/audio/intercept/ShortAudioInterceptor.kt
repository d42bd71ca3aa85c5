/*
 * Prepares the intent that opens the short audio player. The bundle's chapter number passes
 * through unchanged and the group is always "Control-Group". prepareIntent may run app-create
 * initialization and fills a missing SKU from the stored Book. fillDetailIntent writes the book
 * id, SKU, chapter and progress into the bundle, then serializes it into the intent as
 * "detail_bundle".
 */
package app.audio.intercept

import activity.stack.ActivityStack
import android.content.Intent
import android.text.TextUtils
import app.audio.di.AudioComponent
import app.bookcopy.BookNavigator
import app.state.EntryPointHelper
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import splitties.init.appCtx
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShortAudioInterceptor @Inject constructor() {
    fun prepareIntent(intent: Intent, detailBundle: AudioBookBundle) {
        val currentAudio = ActivityStack.getInstance().shortAudioBookActivity
        if (currentAudio == null) {
            val applicationComponent = MyApp.Companion.getInstance().initializer
            //应用创建时的初始化业务
            applicationComponent.initOnAppCreate()
        }

        var bookId: String = detailBundle.bookId
        var originBookSkuId: String? = detailBundle.skuId
        val chapterNumber: Int = detailBundle.chapterNumber
        val mBook: Book? = BookRepository.getInstance().findBookById(bookId)
        if (TextUtils.isEmpty(originBookSkuId)) {
            originBookSkuId = mBook?.bookSkuId
        }

        //修改电台实验组
        detailBundle.chapterType = controlGroup

        //修改听详情实验组及后续操作
        fillDetailIntent(bookId, originBookSkuId, mBook, detailBundle, chapterNumber, intent)
    }

    companion object {
        const val TAG = "ShortAudioInterceptor"
        @JvmField
        val controlGroup = "Control-Group"
        /**
         * The instance is computed on each read from the AudioComponent entry point; nothing is
         * cached here.
         */
        val INSTANCE: ShortAudioInterceptor
            get() = EntryPointHelper.entryPointFromContext(appCtx, AudioComponent::class.java).getAudioPlayerComponent()

        /**
         * Nothing happens for an invalid bookId. A null SKU becomes an empty string and then, if a
         * Book is stored, that book's SKU. Any exception is printed and leaves the intent without
         * the extra.
         */
        private fun fillDetailIntent(bookId: String, originBookSkuId: String?, mBook: Book?, detailBundle: AudioBookBundle, chapterNumber: Int, intent: Intent) {
            if (BookNavigator.isBookIdValid(bookId)) {
                var originBookSkuId = originBookSkuId
                if (originBookSkuId == null) {
                    originBookSkuId = ""
                }
                try {
                    if (mBook != null) {
                        if (TextUtils.isEmpty(originBookSkuId)) {
                            originBookSkuId = mBook.bookSkuId
                        }
                        if (mBook.appVersion.isEmpty()) {
                            ReaderWorker.updateBook(bookId, originBookSkuId)
                        }
                        detailBundle.bookId = bookId
                        detailBundle.skuId = originBookSkuId
                        detailBundle.chapterNumber = chapterNumber
                        detailBundle.playbackProgress = mBook.playbackProgress
                        detailBundle.chapterType = controlGroup
                    }
                    intent.putExtra("detail_bundle", JsonUtils.toJson2(detailBundle))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
