/*
 * Fetches scene recommendations and a product id for the book held by the injected BookManager,
 * and stores the results back on that manager. Public entry points start coroutines through
 * viewModelLaunch. loadSceneBook calls SceneBookService through ApiFactory and writes the result
 * to pendingSceneBook or sceneBook. It then fills the Glide cache with each recommended cover
 * through a no-op target bound to the top activity. End-of-book and exit loads are throttled by
 * two timestamps, and the end-of-book load also fetches the comment list in parallel and hands it
 * to BookCommentManager.
 */
package com.brirevik.android.app.ui.page.scene.viewmodel

import activity.stack.ActivityStack
import app.user.UserSession
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.SceneBookService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.executeString
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.async
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import javax.inject.Inject
import android.graphics.drawable.Drawable

/**
 * 场景推荐 ViewModel
 *
 * 职责：
 * - 加载场景推荐书籍数据
 * - 预加载封面图片与评论数据
 *
 */
@HiltViewModel
class SceneViewModel @Inject constructor(
    val manger: BookManager
) : BaseViewModel() {
    /**
     * Millisecond timestamp of the last end-of-book load; 0 means none has run, and reportEndBook
     * treats it as its only-once flag.
     */
    private var lastEndTime = 0L
    /**
     * Millisecond timestamp of the last exit load, compared against the one-minute window to drop
     * repeated exit calls.
     */
    private var lastExitTime = 0L
    companion object{
        const val END_BOOK_TYPE = "endbook"
        const val EXIT_BOOK_TYPE = "exitbook"
        const val DETAIL_BOOK_TYPE = "detailbook"
        const val END_CHAPTER_TYPE = "endchapter"
        /**
         * 60 * 1000 = 60,000 ms, the throttle window used by isIntervalElapsed.
         */
        const val ONE_MINUTE_MILLIS = 60 * 1000L
    }

    /**
     * 加载“看完这本书”场景推荐（仅首次）
     */
    fun reportEndBook(){
        if(isIntervalElapsed(lastEndTime)){
            // Nothing here resets lastEndTime to 0, so later calls pass the interval check but
            // stop at this test.
            if(lastEndTime == 0L){
                loadSceneBook(END_BOOK_TYPE)
                lastEndTime = AppUtils2.currentTimeMillis()
            }
        }
    }

    /**
     * 加载“退出该书”场景推荐
     */
    fun reportExitBook(){
        if(isIntervalElapsed(lastExitTime)){
            // The time is recorded at launch, not on completion. For example, a load at 1,000,000
            // ms blocks calls until 1,060,000 ms, and a call at 1,030,000 ms gives 30,000 < 60,000
            // and is skipped.
            loadSceneBook(EXIT_BOOK_TYPE)
            lastExitTime = AppUtils2.currentTimeMillis()
        }
    }

    /**
     * 加载商品列表，并将结果同步到书籍与音频管理器
     */
    fun loadProductList() {
        // 只有登录用户且非VIP用户才处理
        if (UserSession.isLoggedIn() && !UserSession.isVipUser()) {
            viewModelLaunch {
                val apiResult = ApiFactory.getInstance().executeString { retrofit ->
                    retrofit.create(SceneBookService::class.java)
                        .getProductList(
                            1,
                            manger.isVipBook(),
                            true,
                            manger.bookSkuId
                        )
                }

                // Only a successful, non-null string is used; a failed request leaves sceneId and
                // pendingSkuId unchanged.
                apiResult.getOrNull()?.let { sceneId ->
                    val audioManager = AudioBookManager.getInstance()
                    // The id is passed to the audio manager as pending only when it holds the same
                    // SKU as the book now open.
                    if(audioManager.currentSkuId == manger.currentBookSkuId){
                        audioManager.pendingSkuId = sceneId
                    }
                    manger.sceneId = sceneId
                }
            }
        }
    }

    /**
     * 加载场景推荐书籍列表
     *
     * @param type 场景类型（endbook / exitbook / detailbook / endchapter）
     */
    private fun loadSceneBook(type: String){
        viewModelLaunch {

            when(type){
                END_BOOK_TYPE ->{
                    // The comment list and the scene request start together in this coroutine
                    // scope, so the total wait is set by the slower one.
                    val commentDeferred = async {
                        ReaderWorker.getCommentList(manger.bookId)
                    }

                    val sceneDeferred = async {
                        ApiFactory.getInstance().execute { retrofit ->
                            retrofit.create(SceneBookService::class.java)
                                .getSceneBook(
                                    type,
                                    manger.bookSkuId,
                                    if (manger.isControlGroup()) {
                                        // The control group sends the raw chapter number followed
                                        // by 0. Other groups send the resolved number followed by
                                        // the raw number.
                                        manger.chapterNumber
                                    }else{
                                        manger.resolveChapterNumber(manger.chapterNumber)
                                    },
                                    if (manger.isControlGroup()) {
                                        0
                                    }else{
                                        manger.chapterNumber
                                    },
                                    manger.groupType
                                )
                        }
                    }

                    val sceneResult = sceneDeferred.await()
                    // Both results are awaited before either is used. Comments are stored only
                    // when the scene request succeeded with a body, so a failed scene call
                    // discards them.
                    val commentResult = commentDeferred.await()
                    if(sceneResult.isSuccess){
                        sceneResult.getOrNull()?.let {
                            manger.pendingSceneBook = it
                            BookCommentManager.getInstance()
                                .updateBookComment(manger.bookId,commentResult.getOrNull())
                            bindBookCovers(manger.pendingSceneBook)
                        }
                    }
                }else ->{
                    // Other scene types always send the raw chapter number; only the following
                    // argument depends on the control group.
                    val sceneResult = ApiFactory.getInstance().execute { retrofit ->
                        retrofit.create(SceneBookService::class.java)
                            .getSceneBook(
                                type ,
                                manger.bookSkuId,
                                manger.chapterNumber,
                                if (manger.isControlGroup()) {
                                    0
                                }else{
                                    manger.chapterNumber
                                },
                                manger.groupType
                            )
                    }
                    if(sceneResult.isSuccess){
                        // sceneBook is overwritten even when a successful result holds null, and
                        // bindBookCovers then returns early.
                        manger.sceneBook  = sceneResult.getOrNull()
                        bindBookCovers(manger.sceneBook)
                    }
                }
            }
        }
    }

    /**
     * 加载当前用户的评论点赞列表
     */
    fun loadUserCommentLikes(bookId: String) {
        viewModelLaunch {
            // The returned value is not used here.
            ReaderWorker.getUserCommentLikes(bookId)
        }
    }

    /** 空 Target，仅用于预加载封面 */
    private class CoverTarget : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // No-op: 仅预加载到缓存，不展示
        }
        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * 预加载书籍封面图片
     */
    private fun bindBookCovers(book: SceneBookBean?) {
        val activity = ActivityStack.getInstance().getTop()
        // Glide uses the top activity as its context, so preloading is skipped when no valid
        // activity is on the stack or the book is null.
        if (!ActivityUtils.isActivityValid(activity) || book == null) return
        // Each cover gets its own target so the requests stay separate; an empty bookInfoList
        // loads nothing.
        book.bookInfoList.forEach { bookInfo ->
            Glide.with(activity).load(bookInfo.cover)
                .placeholder(R.drawable.ic_bookstore_book_placeholder)
                .into(CoverTarget())
        }
    }

    /**
     * Returns true when at least one minute has passed since lastAction, so repeat calls within
     * a minute are throttled.
     */
    private fun isIntervalElapsed(lastAction: Long): Boolean {
        // With lastAction at 0 the difference equals the current clock, so the first call passes.
        return AppUtils2.currentTimeMillis() - lastAction >= ONE_MINUTE_MILLIS
    }

    /** The scene key of the open book; the reader sets it before the scene loads. */
    private var sceneKey: String = ""

    fun setSceneKey(key: String) {
        sceneKey = key
    }

    /** The book's scene data: its product list (sceneId). */
    fun loadSceneData() = loadProductList()

    /** The extra scene data: the user's comment likes for the book. */
    fun loadExtraSceneData() = loadUserCommentLikes(manger.bookId)

    /** The end-of-chapter scene recommendations. */
    fun loadScenes() = loadSceneBook(END_CHAPTER_TYPE)

    /** The last chapter was reached: the end-of-book scene loads. */
    fun refresh() = reportEndBook()

    /** The reader closes: the exit scene loads. */
    fun close() = reportExitBook()

    /**
     * Same as loadSceneData, so it still does nothing for logged-out or VIP users.
     */
    fun reload() = loadProductList()
}
