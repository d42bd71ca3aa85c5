/*
 * Immutable record of one advert state change at a position, with optional payload, error text,
 * advert id, type, extras and a creation timestamp. The query methods pass straight through to the
 * matching AdvertState checks. The companion factories fix the state and set only the fields that
 * state uses, leaving the rest null.
 */
package com.brirevik.android.app.ui.page.book.core.advert.model

import androidx.annotation.Keep

/**
 * 广告状态事件
 *
 * 提供广告状态变化的完整信息。
 */
@Keep
data class AdvertStateEvent(
    val position: AdvertPosition,
    val state: AdvertState,
    val data: Any? = null,
    val error: String? = null,
    val timestamp: Long = System.currentTimeMillis(),

    // 广告相关信息
    val advertId: String? = null,
    val advertType: String? = null,

    // 扩展数据
    val extras: Map<String, Any?>? = null
) {

    /**
     * 是否为显示状态
     */
    fun isDisplayState(): Boolean = state.isDisplayState()

    /**
     * 是否为交互状态
     */
    fun isInteractionState(): Boolean = state.isInteractionState()

    /**
     * 是否为加载状态
     */
    fun isLoadState(): Boolean = state.isLoadingState()

    /**
     * 是否为成功状态
     */
    fun isSuccess(): Boolean = state.isSuccess()

    /**
     * Prints position and state by their names and leaves out data, advertType and extras, so two
     * events differing only in those fields log the same. Data-class equality still compares every
     * constructor field.
     */
    override fun toString(): String {
        return "AdvertStateEvent(position=${position.positionName}, state=${state.stateName}, " +
                "error=$error, timestamp=$timestamp, advertId=$advertId)"
    }

    /**
     * Each factory leaves timestamp at its default, so it holds the time of the factory call, not
     * a time taken from the advert itself.
     */
    companion object {
        /**
         * 创建加载状态事件
         */
        fun loaded(position: AdvertPosition, advertId: String? = null, data: Any? = null): AdvertStateEvent {
            // Named arguments skip error, advertType and extras, which stay null.
            return AdvertStateEvent(position, AdvertState.LOADED, advertId = advertId, data = data)
        }

        /**
         * 创建加载失败事件
         */
        fun loadFailed(position: AdvertPosition, error: String, advertId: String? = null): AdvertStateEvent {
            // Only failure events carry a non-null error here, and data stays null.
            return AdvertStateEvent(position, AdvertState.LOAD_FAILED, advertId = advertId, error = error)
        }

        /**
         * 创建显示事件
         */
        fun shown(position: AdvertPosition, advertId: String? = null, data: Any? = null): AdvertStateEvent {
            return AdvertStateEvent(position, AdvertState.SHOWN, advertId = advertId, data = data)
        }

        /**
         * 创建印象事件
         */
        fun impression(position: AdvertPosition, advertId: String? = null, data: Any? = null): AdvertStateEvent {
            return AdvertStateEvent(position, AdvertState.IMPRESSION, advertId = advertId, data = data)
        }

        /**
         * 创建点击事件
         */
        fun clicked(position: AdvertPosition, advertId: String? = null, data: Any? = null): AdvertStateEvent {
            return AdvertStateEvent(position, AdvertState.CLICKED, advertId = advertId, data = data)
        }

        /**
         * 创建关闭事件
         */
        fun closed(position: AdvertPosition, advertId: String? = null): AdvertStateEvent {
            // Closed and hidden events take no data argument, so data is always null for them.
            return AdvertStateEvent(position, AdvertState.CLOSED, advertId = advertId)
        }

        /**
         * 创建隐藏事件
         */
        fun hidden(position: AdvertPosition, advertId: String? = null): AdvertStateEvent {
            return AdvertStateEvent(position, AdvertState.HIDDEN, advertId = advertId)
        }
    }
}
