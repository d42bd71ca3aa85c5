/*
 * Error categories the SDK reports, plus mapError, which folds Android TextToSpeech negative error
 * codes into these categories and sends any code it does not list to UNKNOWN.
 */
package com.example.yj_tts_sdk.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * TTS错误类型枚举
 */
public enum TTSError {
    /**
     * 未知错误
     */
    UNKNOWN,
    
    /**
     * TTS引擎初始化失败
     */
    INITIALIZATION,
    
    /**
     * 模型下载失败
     */
    DOWNLOAD_FAILED,
    
    /**
     * 模型不存在
     */
    MODEL_NOT_FOUND,
    
    /**
     * 音频播放失败
     */
    AUDIO_PLAY_FAILED,
    
    /**
     * 语音生成失败
     */
    GENERATION_FAILED,
    
    /**
     * 下载被取消
     */
    DOWNLOAD_CANCELED,
    
    /**
     * 系统模型无需下载
     */
    SYSTEM_MODEL_NO_DOWNLOAD,
    
    /**
     * 无效的参数
     */
    INVALID_PARAM,
    
    /**
     * 原生库不可用
     */
    NATIVE_LIBRARY_NOT_AVAILABLE,
    
    /**
     * 原生库加载失败
     */
    NATIVE_LIBRARY_LOAD_FAILED;

    /**
     * Maps an Android TextToSpeech error code (TextToSpeech.ERROR_*) to the SDK's error.
     */
    @NotNull
    public static TTSError mapError(int errorCode) {
        // Several platform codes share one category: synthesis and service failures both become
        // GENERATION_FAILED, and both network codes become DOWNLOAD_FAILED, so the original code
        // cannot be recovered afterwards. mapError never returns INITIALIZATION,
        // DOWNLOAD_CANCELED, SYSTEM_MODEL_NO_DOWNLOAD or either native library error.
        switch (errorCode) {
            case -9: // ERROR_NOT_INSTALLED_YET
                return MODEL_NOT_FOUND;
            case -8: // ERROR_INVALID_REQUEST
                return INVALID_PARAM;
            case -5: // ERROR_OUTPUT
                return AUDIO_PLAY_FAILED;
            case -4: // ERROR_SERVICE
            case -3: // ERROR_SYNTHESIS
                return GENERATION_FAILED;
            case -6: // ERROR_NETWORK
            case -7: // ERROR_NETWORK_TIMEOUT
                return DOWNLOAD_FAILED;
            // Any code not listed, such as -1 or 0, lands here, so mapError(-1) returns UNKNOWN.
            default:
                return UNKNOWN;
        }
    }

    @NotNull
    public static EnumEntries<TTSError> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
