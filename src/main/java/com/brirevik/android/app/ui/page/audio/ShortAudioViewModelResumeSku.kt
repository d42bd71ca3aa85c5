/*
 * Logs whether the book has a member SKU, then dispatches the price action either way.
 */
package com.brirevik.android.app.ui.page.audio

import logging.Logger

/**
 * 恢复时触发解锁面板
 */
fun resumeSku(self: ShortAudioViewModel, bookSkuId: String) {
    if (self.hasMemberSku(bookSkuId)) {
        // 有会员商品
        Logger.info("ShortAudioViewModel", "Resume: 已有会员商品，直接触发解锁面板")
    } else {
        // 无会员商品
        Logger.info("ShortAudioViewModel", "Resume: 没有会员商品，直接触发解锁面板")
    }

    // Runs on both branches; the SKU check only changes the log.
    self.playbackManager.dispatchAction("price", 1)
}
