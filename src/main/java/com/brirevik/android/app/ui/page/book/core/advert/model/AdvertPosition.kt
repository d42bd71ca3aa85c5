package com.brirevik.android.app.ui.page.book.core.advert.model

/**
 * 广告位置枚举类
 * 
 * 提供安全的枚举值转换和查找方法
 * 
 * @property value 广告位置枚举值
 * @property positionName 位置名称
 */
enum class AdvertPosition(val value: Int, val positionName: String) {
    /**
     * 插页广告
     */
    CENTER(1, "插页广告"),
    
    /**
     * 底部广告
     */
    BOTTOM(2, "底部广告"),
    
    /**
     * 插屏广告
     */
    INTERSTITIAL(3, "插屏广告"),
    
    /**
     * 原生广告
     */
    NATIVE(4, "原生广告"),
    
    /**
     * 激励视频广告
     */
    REWARD_VIDEO(5, "激励视频广告"),
    
    /**
     * 开屏广告
     */
    SPLASH(6, "开屏广告"),
    
    /**
     * 章节间广告
     */
    CHAPTER_INTERSTITIAL(7, "章节间广告");
    
    /**
     * 广告位置查找类
     * 提供安全枚举值转换方法
     */
    companion object {
        /**
         * 根据枚举值查找广告位置
         * 
         * @param value 广告位置值
         * @return 广告位置枚举，不存在时返回null
         */
        fun fromValue(value: Int): AdvertPosition? = entries.find { it.value == value }
    }
}
