/*
 * Playback states of a TTS task, from idle through preparing and playing, with paused, completed
 * and error states; getEntries exposes them as a Kotlin EnumEntries list in declaration order.
 */
package com.example.yj_tts_sdk.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * TTS播放状态
 */
public enum TTSStatus {
    IDLE,              // 空闲
    PREPARING,         // 准备中
    PLAYING,           // 播放中
    PAUSED,            // 暂停中
    COMPLETED,         // 完成
    ERROR;             // 错误

    @NotNull
    public static EnumEntries<TTSStatus> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
