/*
 * Caches chapter price responses in memory, keyed by bookSkuId, and mirrors every write to a
 * LiveData so observers get the most recently stored value, null included. putPrice is the only
 * writer to the map. clear and reset empty the map but leave the LiveData as it is. The read
 * helpers fall back to -1.0 when there is no entry or no realPrice.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import androidx.lifecycle.MutableLiveData
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.room.repository.ChapterExposureSource
import app.component.AppComponent
import javax.inject.Inject
import javax.inject.Singleton
import dagger.hilt.android.EntryPointAccessors
import splitties.init.appCtx

/**
 * 短剧章节价格管理器
 * 负责管理章节的价格信息，包括存储、查询和异步获取
 */
@Singleton
class ShortChapterPriceManager @Inject constructor() {

    companion object {
        const val TAG = "ShortChapterPriceManager"

        /**
         * 获取 ShortChapterPriceManager 实例
         */
        fun getInstance(): ShortChapterPriceManager {
            // Resolves the instance through the Hilt entry point on the application context, for
            // callers that cannot have it injected.
            return EntryPointAccessors.fromApplication(
                appCtx,
                AppComponent::class.java
            ).shortsDataManager
        }
    }

    /**
     * 章节价格信息，key 为 bookSkuId
     */
    private val priceMap = LinkedHashMap<String, ChapterPriceResponseBean?>()

    /**
     * 价格变化监听器
     */
    val liveData by lazy { MutableLiveData<ChapterPriceResponseBean?>() }

    /**
     * 重置管理器状态
     */
    fun reset() {
        clear()
    }

    /**
     * 清空所有价格信息
     */
    fun clear() {
        priceMap.clear()
    }

    /**
     * 获取章节价格信息
     */
    fun getChapterPrice(bookSkuId: String): ChapterPriceResponseBean? {
        return priceMap[bookSkuId]
    }

    /**
     * 获取章节真实价格
     */
    fun getRealPrice(bookSkuId: String): Double {
        val chapterPrice = getChapterPrice(bookSkuId)
        return chapterPrice?.realPrice ?: -1.0
    }

    /**
     * 章节是否有价格信息
     */
    fun hasPrice(bookSkuId: String): Boolean {
        // True even for a key stored with a null bean, while getRealPrice returns -1.0 for that
        // key.
        return priceMap.containsKey(bookSkuId)
    }

    /**
     * 判断章节是否免费
     */
    fun isFree(bookSkuId: String): Boolean {
        val chapterPrice = getChapterPrice(bookSkuId)
        val realPrice = chapterPrice?.realPrice ?: -1.0
        // When no price is cached, AppUtils2.isAboveSentinel receives -1.0.
        return AppUtils2.isAboveSentinel(realPrice)
    }

    fun putPrice(bookSkuId: String, info: ChapterPriceResponseBean?) {
        priceMap[bookSkuId] = info
        // LiveData.setValue must be called on the main thread, so putPrice has to be called there
        // too.
        liveData.value = info
    }

    suspend fun preloadPrices() {
        MyApp.instance.myAppViewModel.preloadChapterPrices()
    }

    fun isAdvertUnlockEnabled(): Boolean {
        // Returns false when there is no ad-unlock config or its auct is zero or negative.
        // Otherwise the answer comes from the exposure limit check for aupt.
        val cfg = ShortManager.getInstance().advertUnlockStr ?: return false
        if (cfg.auct <= 0) return false
        return ChapterExposureSource.getInstance()
            .isExposureLimitReached(cfg.aupt)
    }

}
