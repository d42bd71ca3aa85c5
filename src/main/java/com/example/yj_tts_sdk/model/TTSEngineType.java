/*
 * Selects between the Sherpa local engine and the system engine; getEntries exposes both constants
 * as a Kotlin EnumEntries list in declaration order.
 */
package com.example.yj_tts_sdk.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * TTS引擎类型枚举
 */
public enum TTSEngineType {
    SHERPA,    // Sherpa本地引擎
    SYSTEM;    // 系统引擎

    @NotNull
    public static EnumEntries<TTSEngineType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
