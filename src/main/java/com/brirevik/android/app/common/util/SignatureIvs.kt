/*
 * Derives two 16-byte IVs from the app's first signing certificate and package name, and also
 * gives a short digest of that certificate. getCbcIv and getCtrIv call deriveIv only when their
 * field is empty and then keep the result. deriveIv reads signers through getSigners and hashes
 * the package name, the type and the signature hash code with SHA-256. When no signer is found or
 * something throws, defaultIv supplies a fixed value for each type, so callers always get 16
 * bytes. The cached array itself is returned, so changing it changes later results.
 */
package com.brirevik.android.app.common.util

import androidx.annotation.Keep
import android.content.Context
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import java.security.MessageDigest
import java.util.Arrays

/**
 * 签名相关的工具：
 * - 提供固定/差异化的 IV 的缓存读取入口：[getCbcIv]、[getCtrIv]
 * - 提供签名摘要：[signatureDigest]
 * - 提供简单自检：[selfCheck]
 *
 * 说明：
 * - 通过签名（或默认值）+ 不同盐值，衍生出 16 字节的 IV。
 */
object SignatureIvs {
    /**
     * Both derived and default IVs are cut or zero-padded to this length.
     */
    private const val IV_LENGTH = 16 // bytes

    private var cbcIv: ByteArray? = null
    private var ctrIv: ByteArray? = null

    /**
     * 获取 CBC 模式使用的 IV（16字节），带缓存。
     */
    @Keep
    @JvmStatic
    fun getCbcIv(context: Context): ByteArray {
        val cached = cbcIv
        // Once an IV is cached, later calls ignore the context argument.
        return cached ?: deriveIv(context, "CBC").also { cbcIv = it }
    }

    /**
     * 获取 CTR 模式使用的 IV（16字节），带缓存。
     */
    @Keep
    @JvmStatic
    fun getCtrIv(context: Context): ByteArray {
        val cached = ctrIv
        return cached ?: deriveIv(context, "CTR").also { ctrIv = it }
    }

    /**
     * 返回当前签名摘要（Base64，取前32位）。
     */
    @Keep
    @JvmStatic
    fun signatureDigest(context: Context): String {
        return try {
            val sigs = getSigners(context)
            if (sigs.isNotEmpty()) {
                // Only the first signer is hashed. A 32-byte SHA-256 digest gives 44 Base64
                // characters, and the first 32 are kept. NO_WRAP keeps newlines out of the result.
                val digest = MessageDigest.getInstance("SHA-256").digest(sigs[0].toByteArray())
                Base64.encodeToString(digest, Base64.NO_WRAP).take(32)
            } else {
                "no_signature"
            }
        } catch (e: Exception) {
            "error_" + e.message?.take(10)
        }
    }

    /**
     * 简单自检：连续两次衍生的 CBC IV 应一致。
     */
    @Keep
    @JvmStatic
    fun selfCheck(context: Context): Boolean {
        // This skips the cache and derives twice. Because deriveIv catches its own errors and
        // falls back to defaults, the result is true unless the signer data changes between the
        // two calls.
        return try {
            val iv1 = deriveIv(context, "CBC")
            val iv2 = deriveIv(context, "CBC")
            iv1.contentEquals(iv2)
        } catch (_: Exception) {
            false
        }
    }

    // ------------------------- 内部实现 -------------------------

    /**
     * 基于签名（或默认）+ type + 包名 的混合衍生出 16 字节 IV。
     */
    private fun deriveIv(context: Context, type: String): ByteArray {
        return try {
            val sigs = getSigners(context)
            if (sigs.isEmpty()) return defaultIv(type)
            val sigBytes = sigs[0].toByteArray()
            // contentHashCode is an Int and is added as decimal text, for example "pkg" + "CBC" +
            // "-12345". Because the type is part of the hashed text, CBC and CTR get different
            // IVs.
            val seed = (context.packageName + type + sigBytes.contentHashCode()).let { s ->
                MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
            }
            // The first 16 of the 32 digest bytes are kept.
            Arrays.copyOf(seed, IV_LENGTH)
        } catch (e: Exception) {
            e.printStackTrace()
            defaultIv(type)
        }
    }

    private fun getSigners(context: Context): Array<Signature> {
        return try {
            val pm = context.packageManager
            val pkg = context.packageName
            // API 28 and above read signingInfo, and older versions read the signatures field. Any
            // exception gives an empty array, which makes deriveIv use the defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val flags = android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES
                val piInfo = pm.getPackageInfo(pkg, flags)
                val sInfo = piInfo?.signingInfo
                @Suppress("DEPRECATION")
                val arr = sInfo?.apkContentsSigners ?: emptyArray()
                arr
            } else {
                @Suppress("DEPRECATION")
                val piInfo = pm.getPackageInfo(pkg, android.content.pm.PackageManager.GET_SIGNATURES)
                @Suppress("DEPRECATION")
                val arr = piInfo.signatures ?: emptyArray()
                arr
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyArray()
        }
    }

    private fun defaultIv(type: String): ByteArray {
        val raw = when (type) {
            "CBC" -> "CBC_IV_PLACEHOLDER".toByteArray()
            "CTR" -> "CTR_IV_PLACEHOLDER".toByteArray()
            else  -> "DefaultIV123456".toByteArray()
        }
        // copyOf cuts longer input to 16 bytes and pads shorter input with zero bytes.
        return Arrays.copyOf(raw, IV_LENGTH)
    }
}
