/*
 * Lifecycle states of a downloadable model, from not downloaded through downloading to downloaded,
 * failed or canceled.
 */
package com.example.yj_tts_sdk.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 模型状态枚举
 */
public enum ModelState {
    NOT_DOWNLOADED,    // 未下载
    DOWNLOADING,       // 下载中
    DOWNLOADED,        // 已下载
    FAILED,            // 下载失败
    CANCELED;          // 已取消


    @NotNull
    public static EnumEntries<ModelState> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once from values() when the class loads, so getEntries returns the same list in
     * declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
