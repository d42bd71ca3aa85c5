/*
 * Reports a finished append; a null callback does nothing.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

/**
 * 通知Page追加已成功完成
 */
internal suspend fun notifyAppendComplete(onAppendComplete: ((Boolean) -> Unit)?) {
    onAppendComplete?.invoke(true)
}
