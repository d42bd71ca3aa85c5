/*
 * Keeps a per-book cache of member product lists and fetches each list from the server at most
 * once at a time. loadMemberProductIfNeeded runs the gate checks, marks the bookSkuId as in flight
 * in loadingBookSkuIds, requests the list, and stores the result through putProducts. putProducts
 * writes memberProducts and then publishes the bookSkuId on loadedBookSkuData, so observers
 * re-read the cache for that id. The first product's vipPageId, or its pageId when vipPageId is
 * empty, is also saved as the recharge template id.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.cache.PrefsManager
import app.component.AppComponent
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.SceneBookService
import com.brirevik.android.app.data.network.execute
import logging.Logger
import app.state.EntryPointHelper
import app.user.UserSession
import splitties.init.appCtx
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShortMemberProductsManager @Inject constructor() {

    /**
     * Lookups use containsKey, so a key stored with a null list still counts as cached and blocks
     * later loads for that bookSkuId.
     */
    val memberProducts = mutableMapOf<String, List<MemberProductResponseBean>?>()
    /**
     * Holds only the most recently stored bookSkuId, not the products, so observers read the list
     * back from memberProducts.
     */
    val loadedBookSkuData: MutableLiveData<String> by lazy { MutableLiveData() }

    // 正在请求中的bookSkuId集合，防止重复请求
    private val loadingBookSkuIds = mutableSetOf<String>()

    /**
     * Nothing in this class sets it to true; reset and resetSessionFlag only set it back to false.
     */
    var sessionFlag = false

    /**
     * Empties the product cache and the in-flight set, then clears sessionFlag.
     */
    fun reset() {
        clearCache()
        resetSessionFlag()
    }

    /**
     * 清理缓存数据
     */
    fun clearCache() {
        memberProducts.clear()
        // The in-flight markers are dropped together with the cached lists.
        loadingBookSkuIds.clear()
    }

    // 获取缓存的会员商品
    fun getCachedProducts(bookSkuId: String): List<MemberProductResponseBean>? {
        return memberProducts[bookSkuId]
    }

    // 检查是否已缓存该bookSkuId的会员商品
    fun hasCachedProducts(bookSkuId: String): Boolean {
        return memberProducts.containsKey(bookSkuId)
    }

    fun hasLinkUrl(bookSkuId: String): Boolean {
        // A missing key, a null list, an empty list or an empty first linkUrl all give false;
        // later products are not checked.
        return !TextUtils.isEmpty(memberProducts[bookSkuId]?.getOrNull(0)?.linkUrl)
    }


    // 从服务器加载会员商品数据（带缓存检查）
    suspend fun loadMemberProductIfNeeded(bookSkuId: String) {
        // 如果未登录、是VIP或已缓存，则不请求
        if (!UserSession.isLoggedIn() || UserSession.isVip() || hasCachedProducts(bookSkuId) || !ShortManager.getInstance().isVipBook(bookSkuId)) {
            // Skips when the user is not logged in, is VIP, already has an entry for this book, or
            // the book is not a VIP book.
            Logger.info(TAG, "loadMemberProductIfNeeded: Skipped for $bookSkuId (not logged in, is VIP, or already cached)")
            return
        }

        // 防止重复请求
        synchronized(loadingBookSkuIds) {
            if (loadingBookSkuIds.contains(bookSkuId)) {
                Logger.info(TAG, "loadMemberProductIfNeeded: Already loading $bookSkuId, skip duplicate request")
                return
            }
            loadingBookSkuIds.add(bookSkuId)
        }

        Logger.info(TAG, "loadMemberProductIfNeeded: Starting request for $bookSkuId")

        try {
            // A failed call gives null from getOrNull, so nothing is cached and a later call tries
            // again.
            ApiFactory.getInstance().execute {
                it.create(SceneBookService::class.java)
                    .getShortMemberProduct(bookSkuId, true)
            }.getOrNull()?.also { response ->
                if (TextUtils.isEmpty(response.getOrNull(0)?.linkUrl)) {
                    // An empty first linkUrl is reported as an app error, but the response is
                    // still cached below.
                    AppErrorBehavior().also {
                        it.errorType = "Api"
                        it.errorCode = "10012"
                        it.errorReason =
                            "member product linkUrl is empty, bookSkuId=$bookSkuId, response=$response"
                    }.let { BDBehaviorUtils.appError(it) }
                }
                // putProducts assigns LiveData.value, which must happen on the main thread, so
                // this coroutine has to resume there.
                putProducts(bookSkuId, response)
                Logger.info(TAG, "loadMemberProductIfNeeded: Successfully loaded for $bookSkuId")

                // 缓存rechargeTemplateId（从response中获取）
                val firstProduct = response.firstOrNull()

                // 优先使用vipPageId，如果vipPageId不存在或为空，则使用pageId
                val templateId = if (!firstProduct?.vipPageId.isNullOrEmpty()) {
                    firstProduct?.vipPageId
                } else {
                    firstProduct?.pageId
                }

                Logger.info(TAG, "loadMemberProductIfNeeded: Final templateId=$templateId")

                // An empty or null templateId leaves any previously stored template id unchanged.
                if (!templateId.isNullOrEmpty()) {
                    PrefsManager.instance.putValue("recharge_template_id", templateId)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "loadMemberProductIfNeeded: Failed to load for $bookSkuId", e)
        } finally {
            // The marker is removed after success, after a null result and after an exception, so
            // the same book can be requested again.
            synchronized(loadingBookSkuIds) {
                loadingBookSkuIds.remove(bookSkuId)
            }
            Logger.info(TAG, "loadMemberProductIfNeeded: Finished request for $bookSkuId")
        }
    }

    fun putProducts(bookSkuId: String, products: List<MemberProductResponseBean>?) {
        memberProducts[bookSkuId] = products
        loadedBookSkuData.value = bookSkuId
    }

    fun resetSessionFlag() {
        sessionFlag = false
        Logger.info(TAG, "resetSessionFlag: Session flag reset")
    }

    companion object {
        const val TAG = "ShortChapterPriceManager"

        /**
         * Resolves the component through an entry point on the application context, so it returns
         * the same singleton instance that injection provides.
         */
        fun getInstance(): ShortMemberProductsManager {
            val appContext = appCtx
            val appComponent = EntryPointHelper.entryPointFromContext(appContext, AppComponent::class.java)
            return appComponent.shortMemberProductsManager
        }
    }
}
