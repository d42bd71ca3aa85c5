/*
 * Builds mutable parameter maps for behavior-tracking requests. Each builder starts from a fresh
 * server map taken from the BehaviorLocalManager singleton, then adds a chapter purchase type or
 * caller-supplied pairs before returning it.
 */
package com.brirevik.android.app.common.util

import com.brirevik.android.app.component.behavior.BehaviorLocalManager

/**
 * Behavior tracking helper for building request parameter maps.
 */
object BehaviorMapBuilder {
    fun newEmptyMap(): MutableMap<String, Any> = mutableMapOf()

    fun buildBehaviorMap(
        originBook: Int,
        isLogin: Boolean = false,
        stayStopReport: Boolean = false,
        isAutoSubscribeChange: Boolean = false,
        purchaseType: Int = 1,
    ): MutableMap<String, Any?> {
        val map = BehaviorLocalManager.singleton()
            .serverMap(originBook, false, isLogin, stayStopReport, false, false)
        // The purchase-type lookup receives the inverse of isAutoSubscribeChange, so the default
        // false passes true; the result replaces any existing chapter_purchase_type entry.
        val autoType = BehaviorLocalManager.singleton()
            .chapterPurchaseType(
                !isAutoSubscribeChange,
                purchaseType,
            )
        map["chapter_purchase_type"] = autoType
        return map
    }

    fun buildServerMap(
        isLogin: Boolean = false,
        stayStopReport: Boolean = false,
        nv: Map<String, Any>? = null,
    ): MutableMap<String, Any?> {
        val server = BehaviorLocalManager.singleton()
            .serverMap(0, isLogin, false, stayStopReport, false, false)
        // Entries of nv overwrite server keys with the same name; a null nv skips the merge.
        if (nv != null) {
            server.putAll(nv)
        }
        return server
    }

    /**
     * Mutates and returns baseMap itself, and customProperties win on key clashes.
     */
    fun mergeMaps(baseMap: MutableMap<String, Any>, customProperties: Map<String, Any>): MutableMap<String, Any> {
        baseMap.putAll(customProperties)
        return baseMap
    }
}
