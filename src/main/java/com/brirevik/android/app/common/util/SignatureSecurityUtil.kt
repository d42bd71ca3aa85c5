/*
 * Loads a native library when the object is first used and exposes JNI-backed values derived from
 * the app's signing certificate: its MD5, a decryption IV and a scrambled signature. The IV and
 * the scrambled signature are each fetched at most once, under double-checked locking, and then
 * cached. An empty result after a failure is cached too and reported once through BDBehaviorUtils.
 * The MD5 lookup and the native verification are not cached and call into native code on every
 * request. Each accessor returns an empty string or false instead of throwing when the library is
 * missing or a native call fails.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior

object SignatureSecurityUtil {
    private const val TAG = "SignatureSecurityUtil"
    /**
     * Passed to System.loadLibrary, which maps the bare name to the platform library file, for
     * example libsignatureutils.so on Android.
     */
    private const val LIB_NAME = "signatureutils"

    // 缓存：保存 IV 与乱码签名值，避免每次都通过 JNI 获取
    @Volatile
    private var cachedIv: String? = null

    /**
     * Becomes true once an attempt has finished, whether it succeeded or not, and is never reset.
     * A failed IV therefore stays empty for the life of the process.
     */
    @Volatile
    private var ivLoaded: Boolean = false

    @Volatile
    private var cachedScrambledSignature: String? = null

    @Volatile
    private var scrambledSignatureLoaded: Boolean = false

    /**
     * Written only in init, which runs during class initialization before any other member can be
     * reached, so later readers see the final value.
     */
    private var nativeLibraryLoaded: Boolean = false

    /**
     * A load failure is logged and recorded rather than rethrown. The object still initializes,
     * and every native-backed method falls back to its empty or false result.
     */
    init {
        try {
            System.loadLibrary(LIB_NAME)
            nativeLibraryLoaded = true
            Log.i(TAG, "Native library loaded successfully")
        } catch (e: UnsatisfiedLinkError) {
            Log.e(TAG, "Failed to load native library: ${e.message}", e)
            nativeLibraryLoaded = false
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected error loading native library: ${e.message}", e)
            nativeLibraryLoaded = false
        }
    }

    /**
     * Each external function is bound by JNI to a symbol in the loaded library. Calling one
     * without that binding throws UnsatisfiedLinkError, which every caller here catches.
     */
    private external fun getSignatureMD5(context: Context): String?

    // 通过 JNI 获取的解密 IV（应为 16 位）
    private external fun getIVFromSignature(context: Context): String?

    // 通过 JNI 获取的乱码签名
    private external fun getScrambledAppSignature(context: Context): String?

    private external fun verifySignature(context: Context, expectedMD5: String): Boolean

    /**
     * Not cached, so each call crosses JNI again. A null result, an empty result and every error
     * all collapse to an empty string, which SecureApiHelper treats as having no signature.
     */
    fun fetchSignatureMd5(context: Context): String {
        return try {
            if (!nativeLibraryLoaded) {
                Log.w(TAG, "Native library not loaded, returning empty string")
                return ""
            }
            val result = getSignatureMD5(context)
            if (result.isNullOrEmpty()) {
                Log.w(TAG, "Failed to get signature MD5 from native layer")
                return ""
            }
            Log.i(TAG, "Successfully retrieved signature MD5")
            result
        } catch (e: UnsatisfiedLinkError) {
            Log.e(TAG, "Native method not found: ${e.message}", e)
            ""
        } catch (e: Exception) {
            Log.e(TAG, "Error getting signature MD5: ${e.message}", e)
            ""
        }
    }

    /**
     * The unsynchronized fast path returns as soon as ivLoaded is true. Otherwise the lock lets a
     * single thread make the native call. Only a 16-character value is accepted. For example, a
     * 12-character result is recorded as "Invalid IV length: 12, expected 16" and cached as empty.
     */
    fun getDecryptionIv(context: Context): String {
        // 已解析过则直接返回缓存，避免重复 JNI 调用
        if (ivLoaded) return cachedIv ?: ""
        synchronized(this) {
            // Checked again inside the lock, because another thread may have finished loading
            // while this one waited.
            if (!ivLoaded) {
                var errorType: String? = null  // 用于错误上报的失败原因
                var resultIv = ""  // 最终结果（空字符串或有效IV）
                
                try {
                    if (!nativeLibraryLoaded) {
                        errorType = "Native library not loaded"
                        Log.w(TAG, "Native library not loaded, returning empty IV")
                    } else {
                        val iv = getIVFromSignature(context)
                        if (iv.isNullOrEmpty()) {
                            errorType = "Failed to get IV from native layer, result is empty"
                            Log.w(TAG, "Failed to get IV from native layer")
                        } else if (iv.length != 16) {
                            errorType = "Invalid IV length: ${iv.length}, expected 16"
                            Log.w(TAG, "Invalid IV length: ${iv.length}, expected 16")
                        } else {
                            // 成功获取到有效IV
                            resultIv = iv
                            Log.i(TAG, "Successfully retrieved IV from signature (length=${iv.length})")
                            // 记录返回值
                            Log.i(TAG, "getIVForDecryption return value: $iv")
                        }
                    }
                } catch (e: UnsatisfiedLinkError) {
                    errorType = "UnsatisfiedLinkError: ${e.javaClass.simpleName}, message: ${e.message ?: "null"}"
                    Log.e(TAG, "Native method not found: ${e.message}", e)
                } catch (e: Exception) {
                    errorType = "Exception: ${e.javaClass.simpleName}, message: ${e.message ?: "null"}"
                    Log.e(TAG, "Error getting IV from signature: ${e.message}", e)
                }
                
                // 缓存结果（无论成功或失败都缓存，避免重复尝试）
                cachedIv = resultIv
                // Written after cachedIv, so a thread that sees the volatile flag as true also
                // sees the stored value on the fast path.
                ivLoaded = true
                
                // 只在获取失败时上报错误
                val isEmpty = TextUtils.isEmpty(cachedIv)
                // Failures are cached, so this report is sent at most once per process.
                if (isEmpty) {
                    val error = AppErrorBehavior().apply {
                        errorCode = "10014"
                        errorReason = "getIVForDecryption failed, iv is empty. ${errorType ?: "Unknown error"}"
                    }
                    BDBehaviorUtils.appError(error)
                }
                
                return resultIv
            }
        }
        // Reached when another thread completed the load while this one was waiting for the lock.
        return cachedIv ?: ""
    }

    /**
     * Follows the same cache-once and report-once pattern as getDecryptionIv, but accepts any
     * nonempty result without a length check. Both methods lock on this object, so a load of one
     * blocks a concurrent first load of the other.
     */
    fun getScrambledSignature(context: Context): String {
        // 已解析过则直接返回缓存，避免重复 JNI 调用
        if (scrambledSignatureLoaded) return cachedScrambledSignature ?: ""
        synchronized(this) {
            // Checked again under the lock, so only one thread performs the native call.
            if (!scrambledSignatureLoaded) {
                var errorType: String? = null  // 用于错误上报的失败原因
                var resultSignature = ""  // 最终结果（空字符串或有效签名）
                
                try {
                    if (!nativeLibraryLoaded) {
                        errorType = "Native library not loaded"
                        Log.w(TAG, "Native library not loaded, returning empty string")
                    } else {
                        val result = getScrambledAppSignature(context)
                        if (result.isNullOrEmpty()) {
                            errorType = "Failed to get scrambled signature from native layer, result is empty"
                            Log.w(TAG, "Failed to get scrambled signature from native layer")
                        } else {
                            // 成功获取到有效签名
                            resultSignature = result
                            Log.i(TAG, "Successfully retrieved scrambled signature")
                        }
                    }
                } catch (e: UnsatisfiedLinkError) {
                    errorType = "UnsatisfiedLinkError: ${e.javaClass.simpleName}, message: ${e.message ?: "null"}"
                    Log.e(TAG, "Native method not found: ${e.message}", e)
                } catch (e: Exception) {
                    errorType = "Exception: ${e.javaClass.simpleName}, message: ${e.message ?: "null"}"
                    Log.e(TAG, "Error getting scrambled signature: ${e.message}", e)
                }
                
                // 缓存结果（无论成功或失败都缓存，避免重复尝试）
                cachedScrambledSignature = resultSignature
                // Set after the cached value is stored, so lock-free readers never see the flag
                // without the value.
                scrambledSignatureLoaded = true
                
                // 只在解析失败（返回空字符串）时上报错误
                val isEmpty = TextUtils.isEmpty(cachedScrambledSignature)
                if (isEmpty) {
                    val error = AppErrorBehavior().apply {
                        errorCode = "10014"
                        errorReason = "getScrambledSignature failed, signature is empty. ${errorType ?: "Unknown error"}"
                    }
                    BDBehaviorUtils.appError(error)
                }
                
                return resultSignature
            }
        }
        return cachedScrambledSignature ?: ""
    }

    /**
     * 获取乱码签名的字节数组（UTF-8）
     *
     * 便捷方法，用于需要直接使用字节数组的场景
     *
     * @param context Android上下文
     * @return 乱码签名的字节数组，失败返回空数组
     */
    fun getScrambledSignatureBytes(context: Context): ByteArray {
        // An empty or failed signature gives a zero-length array.
        val s = getScrambledSignature(context)
        return s.toByteArray(Charsets.UTF_8)
    }

    /**
     * 获取适合 API 传输的签名值
     *
     * @param context Android上下文
     * @param useScrambled 是否使用乱码签名（默认true）
     * @return 签名值字符串（小写）
     */
    fun getSignatureForApi(context: Context, useScrambled: Boolean = true): String {
        // The scrambled path is served from the cache after the first call, while the MD5 path
        // calls native code every time.
        val signature = if (useScrambled) {
            getScrambledSignature(context)
        } else {
            fetchSignatureMd5(context)
        }
        if (signature.isEmpty()) {
            Log.w(TAG, "Cannot get signature for API, signature is empty")
            return ""
        }
        // For example, "AB12" becomes "ab12". An empty signature returns early and is never
        // lowercased.
        return signature.lowercase()
    }

    /**
     * 检查解密IV是否可用
     *
     * @param context Android上下文
     * @return 如果IV可用返回true，否则返回false
     */
    fun hasDecryptionIv(context: Context): Boolean {
        // Triggers the one-time IV load if it has not run yet, so the first call may cross JNI and
        // send an error report.
        val iv = getDecryptionIv(context)
        return iv.isNotEmpty()
    }

    /**
     * 检查本地库是否已加载
     */
    fun isNativeLibraryLoaded(): Boolean {
        // Reflects only the outcome of init. It does not show whether the individual native
        // symbols resolve.
        return nativeLibraryLoaded
    }

    /**
     * 检查乱码签名是否可用
     *
     * @param context Android上下文
     * @return 如果乱码签名可用返回true，否则返回false
     */
    fun hasScrambledSignature(context: Context): Boolean {
        // Like hasDecryptionIv, the first call may trigger the one-time native load and its
        // failure report.
        val sig = getScrambledSignature(context)
        return sig.isNotEmpty()
    }

    /**
     * Blank expected values are rejected before the native call, so verifySignature never receives
     * an empty or whitespace-only string. Results are not cached, and each call crosses JNI.
     */
    fun verifyMd5Signature(context: Context, expectedMD5: String): Boolean {
        return try {
            if (!nativeLibraryLoaded) {
                Log.w(TAG, "Native library not loaded, verification failed")
                return false
            }
            if (expectedMD5.isBlank()) {
                Log.w(TAG, "Context is null or expectedMD5 is blank, verification failed")
                return false
            }
            val result = verifySignature(context, expectedMD5)
            Log.i(TAG, "Signature verification ${if (result) "passed" else "failed"}")
            result
        } catch (e: UnsatisfiedLinkError) {
            Log.e(TAG, "Native method not found: ${e.message}", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Error verifying signature: ${e.message}", e)
            false
        }
    }
}
