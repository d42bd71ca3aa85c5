package com.brirevik.android.app.ui.page.book.core.advert.model

import androidx.annotation.Keep
import com.applovin.mediation.MaxAd
import com.google.android.gms.ads.nativead.NativeAd

/**
 * 广告实例数据类
 * 
 * 用于封装具体的广告实例信息
 * 
 * @property instanceId 广告实例ID
 * @property position 广告位置
 * @property maxAd MaxAd实例
 * @property nativeAd 原生广告实例
 * @property topOnNativeAd TopOn原生广告实例
 * @property createTime 创建时间
 * 
 * @Keep 保持对象名和名称不被混淆
 */
@Keep
data class AdvertInstance(
    val instanceId: String,
    val position: AdvertPosition,
    val maxAd: MaxAd? = null,
    val nativeAd: NativeAd? = null,
    val topOnNativeAd: com.anythink.nativead.api.NativeAd? = null,
    val createTime: Long = System.currentTimeMillis()
) {
    
    /**
     * 检查广告是否有效
     * 
     * @return true表示广告有效，false表示广告无效
     */
    fun isValid(): Boolean {
        // Every branch reduces to !isExpired(). An instance holding no ad is never valid.
        return when {
            maxAd != null -> {
                // MaxAd类型广告有效性检查
                !isExpired()
            }
            nativeAd != null -> {
                // AdMob原生广告有效性检查
                !isExpired()
            }
            topOnNativeAd != null -> {
                // TopOn原生广告有效性检查
                !isExpired()
            }
            else -> false
        }
    }
    
    /**
     * 检查广告是否已过期
     * 
     * @return true表示广告已过期，false表示广告未过期
     */
    fun isExpired(): Boolean {
        // With no ad set this returns true, so an empty instance counts as expired. Branch order
        // matters when several ads are set: maxAd decides first.
        return when {
            // A MaxAd whose nativeAd is null counts as not expired. Only a non-null nativeAd
            // reporting expiry makes it expired.
            maxAd != null -> {
                // MaxAd类型广告过期检查
                maxAd.nativeAd?.isExpired == true
            }
            // AdMob and TopOn ads never expire here, and createTime is not consulted.
            nativeAd != null -> {
                // AdMob原生广告过期检查
                false
            }
            topOnNativeAd != null -> {
                // TopOn原生广告过期检查
                false
            }
            else -> true
        }
    }
    
    /**
     * 检查广告是否可显示
     * 
     * @return true表示广告可显示，false表示广告不可显示
     */
    fun canShow(): Boolean {
        return isValid()
    }
    
    /**
     * 检查是否为AppLovin广告
     * 
     * @return true表示为AppLovin广告，false表示不是AppLovin广告
     */
    fun isAppLovinAd(): Boolean {
        // True only when maxAd is the sole ad set. An instance holding two ads matches none of the
        // three type checks, yet isValid still judges it by whichever is first in maxAd, nativeAd,
        // topOnNativeAd order.
        return maxAd != null && nativeAd == null && topOnNativeAd == null
    }
    
    /**
     * 检查是否为AdMob广告
     * 
     * @return true表示为AdMob广告，false表示不是AdMob广告
     */
    fun isAdMobAd(): Boolean {
        return nativeAd != null && maxAd == null && topOnNativeAd == null
    }
    
    /**
     * 检查是否为TopOn广告
     * 
     * @return true表示为TopOn广告，false表示不是TopOn广告
     */
    fun isTopOnAd(): Boolean {
        return topOnNativeAd != null && maxAd == null && nativeAd == null
    }
    
    companion object {
        /**
         * 创建MaxAd广告实例
         * 
         * @param instanceId 广告实例ID
         * @param position 广告位置
         * @param maxAd MaxAd实例
         * @return 广告实例
         */
        fun createWithMaxAd(
            instanceId: String,
            position: AdvertPosition,
            maxAd: MaxAd
        ): AdvertInstance {
            // Each factory sets exactly one ad, so exactly one type check holds. createTime
            // defaults to the current System.currentTimeMillis().
            return AdvertInstance(
                instanceId = instanceId,
                position = position,
                maxAd = maxAd
            )
        }
        
        /**
         * 创建AdMob广告实例
         * 
         * @param instanceId 广告实例ID
         * @param position 广告位置
         * @param nativeAd 原生广告实例
         * @return 广告实例
         */
        fun createWithNativeAd(
            instanceId: String,
            position: AdvertPosition,
            nativeAd: NativeAd
        ): AdvertInstance {
            return AdvertInstance(
                instanceId = instanceId,
                position = position,
                nativeAd = nativeAd
            )
        }
        
        /**
         * 创建TopOn广告实例
         * 
         * @param instanceId 广告实例ID
         * @param position 广告位置
         * @param topOnNativeAd TopOn原生广告实例
         * @return 广告实例
         */
        fun createWithTopOnAd(
            instanceId: String,
            position: AdvertPosition,
            topOnNativeAd: com.anythink.nativead.api.NativeAd
        ): AdvertInstance {
            return AdvertInstance(
                instanceId = instanceId,
                position = position,
                topOnNativeAd = topOnNativeAd
            )
        }
    }
}
