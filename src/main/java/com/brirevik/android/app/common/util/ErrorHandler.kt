package com.brirevik.android.app.common.util

import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger

/**
 * 错误处理工具类
 * 提供统一的错误报告和状态更新机制
 */
object ErrorHandler {
    private const val TAG = "ErrorHandler"

    /**
     * 报告错误并更新状态
     * 统一处理日志记录和状态更新逻辑
     * 
     * @param T 状态类型
     * @param tag 日志标签（通常是调用类的名称）
     * @param error 发生的错误
     * @param stateFlow 状态流
     * @param currentState 当前状态
     * @param updateState 状态更新函数，接收当前状态和错误消息，返回新状态
     */
    fun <T> reportErrorToState(
        tag: String,
        error: Throwable,
        stateFlow: MutableStateFlow<T>,
        currentState: T,
        updateState: (T, String?) -> T
    ) {
        Logger.error(tag, "Error: ${error.message}", error)
        // The new state is built from the caller's currentState, not stateFlow.value.
        // error.message may be null and is passed through as is.
        stateFlow.value = updateState(currentState, error.message)
    }
}
