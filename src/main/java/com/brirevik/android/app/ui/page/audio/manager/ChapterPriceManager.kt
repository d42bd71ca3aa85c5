package com.brirevik.android.app.ui.page.audio.manager

import app.audio.di.AudioComponent
import app.state.EntryPointHelper
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import javax.inject.Inject
import javax.inject.Singleton
import splitties.init.appCtx

@Singleton
class ChapterPriceManager @Inject constructor() {

  companion object {
    fun getInstance() = appCtx.let {
      EntryPointHelper
        .entryPointFromContext(it, AudioComponent::class.java)
        .getAudioPageManager()
    }
  }

  // 章节价格缓存 (skuId + chapterNumber -> 价格信息)
  private val chapterPriceCache = mutableMapOf<String, ChapterPriceResponseBean?>()

  @Inject
  lateinit var audioBookManager: AudioBookManager

  // 清除章节价格缓存
  fun clear() {
    chapterPriceCache.clear()
  }

  /**
   * 获取章节价格信息
   * @param chapterNumber 章节编号
   * @return 章节价格信息，null表示未缓存
   */
  fun getChapterPrice(chapterNumber: Int): ChapterPriceResponseBean? {
    val cacheKey = buildCacheKey(chapterNumber)
    return chapterPriceCache[cacheKey]
  }

  /**
   * 缓存章节价格信息
   * @param chapterNumber 章节编号
   * @param priceBean 价格信息
   */
  fun putChapterPrice(chapterNumber: Int, priceBean: ChapterPriceResponseBean?) {
    // Stamps the number onto the bean so it matches its key.
    priceBean?.let { it.chapterNumber = chapterNumber }
    val cacheKey = buildCacheKey(chapterNumber)
    chapterPriceCache[cacheKey] = priceBean
  }

  /**
   * The key uses the current sku, so the same chapter in another book gets its own entry; e.g. sku
   * "A" chapter 3 gives "A-3".
   */
  fun buildCacheKey(chapterNumber: Int) = "${audioBookManager.getCurrentSkuId()}-$chapterNumber"

  /**
   * 检查章节价格是否已缓存
   * @param chapterNumber 章节编号
   * @return true表示已缓存，false表示未缓存
   */
  fun hasChapterPrice(chapterNumber: Int): Boolean {
    val cacheKey = buildCacheKey(chapterNumber)
    // A stored null still counts as cached, while getChapterPrice returns null either way; use
    // this check to tell the two apart.
    return chapterPriceCache.containsKey(cacheKey)
  }


  /** The chapter has a known price to pay (it is neither free nor already bought). */
  fun needsPurchase(chapterNumber: Int): Boolean {
    val price = getChapterPrice(chapterNumber) ?: return false
    return price.getRealPrice() > 0
  }
}
