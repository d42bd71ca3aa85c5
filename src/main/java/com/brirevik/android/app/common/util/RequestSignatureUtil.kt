/*
 * Builds a plain-text string from a timestamp, a fixed package name and the value from
 * SignatureSecurityUtil.getScrambledSignature, then encrypts it with RsaCryptoHelper under
 * RsaKeys.publicKey. generateEncryptedSignature returns only the ciphertext and gives an empty
 * string on failure. generateSignatureInfo returns the inputs, plaintext and ciphertext in a
 * SignatureInfo, or null on failure. Both call buildSignatureString, so they produce the same
 * plaintext layout for the same timestamp.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import logging.Logger

/**
 * 请求签名工具类
 * 用于生成 API 请求的签名信息
 */
object RequestSignatureUtil {

    private const val TAG = "RequestSignatureUtil"

    // 应用包名
    private const val PACKAGE_NAME = "com.brirevik.android.app"

    /**
     * 生成加密的签名字符串
     * 签名格式：timestamp=<时间戳>,packagename=<包名>,apksign=<应用签名>
     *
     * @param context Android 上下文
     * @return 加密后的签名字符串，失败时返回空字符串
     */
    fun generateEncryptedSignature(context: Context): String {
        // Catches Throwable, so errors from the signature or crypto calls also become an empty
        // string, and only the log shows which step failed.
        return try {
            // 1. 获取当前时间戳（毫秒）
            val timestamp = System.currentTimeMillis()

            // 2. 获取应用签名
            val apkSign = SignatureSecurityUtil.getScrambledSignature(context)

            // An empty apk signature stops the work before encryption, so no plaintext is ever
            // built with a blank apksign field.
            if (apkSign.isEmpty()) {
                Logger.error(TAG, "Failed to get apk signature from native")
                ""
            } else {
                // 3. 构建原始签名字符串
                val originalSign = buildSignatureString(timestamp, PACKAGE_NAME, apkSign)

                // 4. 加密签名
                val encryptedSign = RsaCryptoHelper.encrypt(originalSign, RsaKeys.publicKey)

                // A null or empty ciphertext gives the same empty result as the other failures.
                if (encryptedSign.isNullOrEmpty()) {
                    Logger.error(TAG, "Failed to encrypt signature")
                    ""
                } else {
                    Logger.info(TAG, "加密后签名长度: ${encryptedSign.length} 字符")
                    encryptedSign
                }
            }
        } catch (error: Throwable) {
            Logger.error(TAG, "Error generating encrypted signature", error)
            ""
        }
    }

    /**
     * 构建签名字符串
     * 格式：timestamp=<时间戳>,packagename=<包名>,apksign=<应用签名>
     *
     * @param timestamp 时间戳（毫秒）
     * @param packageName 应用包名
     * @param apkSign 应用签名
     * @return 签名字符串
     */
    private fun buildSignatureString(timestamp: Long, packageName: String, apkSign: String): String {
        // For example, timestamp 1000, package p and sign s give
        // "timestamp=1000,packagename=p,apksign=s". The fields are joined by commas in this fixed
        // order.
        return "timestamp=$timestamp,packagename=$packageName,apksign=$apkSign"
    }

    /**
     * 获取签名的完整信息
     *
     * @param context Android 上下文
     * @param timestamp 时间戳（毫秒），为空时使用当前时间
     * @return 包含所有签名信息的数据类，失败时返回 null
     */
    fun generateSignatureInfo(context: Context, timestamp: Long? = null): SignatureInfo? {
        return try {
            // A caller-supplied timestamp lets the plaintext be rebuilt for a chosen moment, and
            // null means the current time.
            val currentTimestamp = timestamp ?: System.currentTimeMillis()
            val apkSign = SignatureSecurityUtil.getScrambledSignature(context)

            if (apkSign.isEmpty()) {
                Logger.error(TAG, "Failed to get apk signature")
                return null
            }

            // The package name always comes from the PACKAGE_NAME constant, not from the Context.
            val originalSign = buildSignatureString(currentTimestamp, PACKAGE_NAME, apkSign)
            val encryptedSign = RsaCryptoHelper.encrypt(originalSign, RsaKeys.publicKey)

            if (encryptedSign.isNullOrEmpty()) {
                Logger.error(TAG, "Failed to encrypt signature")
                return null
            }

            // Returns both the plaintext and its ciphertext, so a caller can inspect exactly what
            // was encrypted.
            SignatureInfo(
                timestamp = currentTimestamp,
                packageName = PACKAGE_NAME,
                apkSign = apkSign,
                originalSign = originalSign,
                encryptedSign = encryptedSign
            )
        } catch (error: Throwable) {
            Logger.error(TAG, "Error generating signature info", error)
            null
        }
    }

    /**
     * 签名信息数据类
     *
     * @property timestamp 时间戳
     * @property packageName 应用包名
     * @property apkSign 应用签名
     * @property originalSign 原始签名字符串
     * @property encryptedSign 加密后的签名字符串
     */
    data class SignatureInfo(
        val timestamp: Long,
        val packageName: String,
        val apkSign: String,
        val originalSign: String,
        val encryptedSign: String
    )
}
