package com.brirevik.android.app.ui.page.book.core.advert.model

import androidx.annotation.Keep

/**
 * 广告状态枚举类
 * 
 * 提供安全的枚举值转换和状态分组方法
 * 
 * @property value 广告状态枚举值
 * @property stateName 状态名称
 * 
 * @Keep 保持枚举类名和枚举值不被混淆
 */
@Keep
enum class AdvertState(val value: Int, val stateName: String) {
    /**
     * 加载完成
     */
    LOADED(1, "加载完成"),
    
    /**
     * 加载失败
     */
    LOAD_FAILED(2, "加载失败"),
    
    /**
     * 显示
     */
    SHOWN(3, "显示"),
    
    /**
     * 隐藏
     */
    HIDDEN(4, "隐藏"),
    
    /**
     * 点击
     */
    CLICKED(5, "点击"),
    
    /**
     * 关闭
     */
    CLOSED(6, "关闭"),
    
    /**
     * 展示
     */
    IMPRESSION(7, "展示"),
    
    /**
     * 加载中
     */
    LOADING(8, "加载中"),
    
    /**
     * 准备就绪
     */
    READY(9, "准备就绪"),
    
    /**
     * 过期
     */
    EXPIRED(10, "过期"),
    
    /**
     * 销毁
     */
    DESTROYED(11, "销毁");
    
    /**
     * 广告状态查找和分组类
     * 提供安全枚举值转换和分组查询方法
     */
    companion object {
        /**
         * 根据枚举值查找广告状态
         * 
         * @param value 广告状态值
         * @return 广告状态枚举，不存在时返回null
         */
        fun fromValue(value: Int): AdvertState? = entries.find { it.value == value }
        
        /**
         * 获取成功状态列表
         * 
         * @return 成功状态列表
         */
        fun successStates(): List<AdvertState> = listOf(
            LOADED,
            SHOWN,
            HIDDEN,
            CLICKED,
            CLOSED,
            IMPRESSION,
            READY
        )
        
        /**
         * 获取失败状态列表
         * 
         * @return 失败状态列表
         */
        fun failureStates(): List<AdvertState> = listOf(
            LOAD_FAILED,
            EXPIRED,
            DESTROYED
        )
        
        /**
         * 获取加载中状态列表
         * 
         * @return 加载中状态列表
         */
        fun loadingStates(): List<AdvertState> = listOf(
            LOADING,
            LOADED,
            LOAD_FAILED,
            READY
        )
        
        /**
         * 获取交互状态列表
         * 
         * @return 交互状态列表
         */
        fun interactionStates(): List<AdvertState> = listOf(
            CLICKED,
            CLOSED
        )
        
        /**
         * 获取显示状态列表
         * 
         * @return 显示状态列表
         */
        fun displayStates(): List<AdvertState> = listOf(
            SHOWN,
            HIDDEN,
            IMPRESSION
        )
    }
    
    /**
     * 检查是否为成功状态
     * 
     * @return true表示成功状态，false表示非成功状态
     */
    fun isSuccess(): Boolean = this in Companion.successStates()
    
    /**
     * 检查是否为失败状态
     * 
     * @return true表示失败状态，false表示非失败状态
     */
    fun isFailure(): Boolean = this in Companion.failureStates()
    
    /**
     * 检查是否为加载中状态
     * 
     * @return true表示加载中状态，false表示非加载中状态
     */
    fun isLoadingState(): Boolean = this in Companion.loadingStates()
    
    /**
     * 检查是否为交互状态
     * 
     * @return true表示交互状态，false表示非交互状态
     */
    fun isInteractionState(): Boolean = this in Companion.interactionStates()
    
    /**
     * 检查是否为显示状态
     * 
     * @return true表示显示状态，false表示非显示状态
     */
    fun isDisplayState(): Boolean = this in Companion.displayStates()
}
