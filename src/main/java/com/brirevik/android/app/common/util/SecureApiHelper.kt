/*
 * Builds signed request data and checks server responses using the app's signing-certificate MD5,
 * which it reads through SignatureSecurityUtil. buildSecureRequest passes the body to
 * buildSecureHeaders. That method hands header construction to SecureHeaderProvider and can supply
 * a salted signature hash as the custom key. verifyServerResponse recomputes an HMAC-SHA256 of the
 * response, keyed by the same MD5, and compares it with the value the server sent. Every public
 * method catches exceptions and returns null, an empty value or false instead of throwing.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.util.Log
import cn.hutool.crypto.digest.HMac
import cn.hutool.crypto.digest.HmacAlgorithm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.MessageDigest

class SecureApiHelper(private val context: Context) {
    
    companion object {
        private const val TAG = "SecureApiHelper"
        
        // 占位符签名MD5，请替换为实际值
        private const val PLACEHOLDER_SIGNATURE_MD5 = "your_app_signature_md5_here"
    }

    data class SecureRequestData(
        val url: String,
        val headers: Map<String, String>,
        val body: String
    )

    /**
     * Returns null only if assembling the URL or result throws. buildSecureHeaders catches its own
     * failures, so the returned headers may be an empty map. The body in the result is the same
     * string that went into signing, so callers must send it unchanged.
     */
    fun buildSecureRequest(apiPath: String, requestBody: String): SecureRequestData? {
        try {
            // The body is passed as the single "body" parameter. withSignature keeps its default
            // of false, so the request is signed with the app signature, not the salted hash.
            val headers = buildSecureHeaders(
                apiPath = apiPath,
                params = mapOf("body" to requestBody)
            )
            
            val baseUrl = "https://api.sample-app.example/"
            // Leading slashes are stripped so that "/v1/x" and "v1/x" both join the base as
            // ".../v1/x", with no double slash after the base's trailing one.
            val fullUrl = baseUrl + apiPath.trimStart('/')
            
            return SecureRequestData(
                url = fullUrl,
                headers = headers,
                body = requestBody
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error building secure request: ${e.message}", e)
            return null
        }
    }

    /**
     * The key bytes use the platform default charset, and the digest comes back as a hex string.
     * Any exception yields an empty string rather than propagating.
     */
    fun hmacSha256(data: String, key: String): String {
        return try {
            HMac(
                HmacAlgorithm.HmacSHA256,
                key.toByteArray()
            ).digestHex(data)
        } catch (e: Exception) {
            Log.e(TAG, "Error calculating HMAC: ${e.message}", e)
            ""
        }
    }

    /**
     * Appends a fixed suffix to the signature MD5 and passes the combined string to
     * cn.hutool.crypto.digest.b_2.O. If the native layer gives no MD5, the result is an empty
     * string, not a value computed from the suffix alone.
     */
    fun getSaltedSignatureHash(): String {
        val signatureMd5 = SignatureSecurityUtil.fetchSignatureMd5(context)
        return if (signatureMd5.isNotEmpty()) {
            val salt = "_custom_salt"
            val saltedData = signatureMd5 + salt
            cn.hutool.crypto.digest.b_2.O(saltedData)
        } else {
            ""
        }
    }

    fun getDefaultHeaders(): Map<String, String> {
        return SecureHeaderProvider.buildBaseHeaders(context)
    }

    fun buildSecureHeaders(
        apiPath: String,
        params: Map<String, Any> = emptyMap(),
        withSignature: Boolean = false
    ): Map<String, String> {
        return try {
            // The salted hash is read only on request and then signs the request. When the native
            // layer yields no signature it is "" rather than null.
            val saltedHash = if (withSignature) getSaltedSignatureHash() else null
            SecureHeaderProvider.buildRequestHeaders(
                context = context,
                apiPath = apiPath,
                params = params,
                customKey = saltedHash
            )
        } catch (e: Exception) {
            // On failure the map is empty, so buildSecureRequest still returns a result, but with
            // no headers.
            Log.e(TAG, "Error getting secure headers: ${e.message}", e)
            emptyMap()
        }
    }

    /**
     * Runs its checks on the IO dispatcher. It returns true once the native library is loaded and
     * a nonempty MD5 is obtained. A missing library, an empty MD5 or any exception gives false.
     */
    suspend fun validateAppSecurity(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // 验证JNI库是否正常加载
                if (!SignatureSecurityUtil.isNativeLibraryLoaded()) {
                    Log.w(TAG, "Native library not loaded, security validation failed")
                    return@withContext false
                }
                
                // 获取当前签名MD5
                val signatureMd5 = SignatureSecurityUtil.fetchSignatureMd5(context)
                if (signatureMd5.isEmpty()) {
                    Log.w(TAG, "Cannot get app signature, security validation failed")
                    return@withContext false
                }
                
                val isValid = true
                // 记录日志
                Log.i(TAG, "Current app signature retrieved")
                
                isValid
            } catch (e: Exception) {
                Log.e(TAG, "Error validating app security: ${e.message}", e)
                false
            }
        }
    }

    /**
     * Client and server must derive the HMAC key from the same signature MD5.
     * MessageDigest.isEqual compares the UTF-8 bytes exactly, so the server must send hex in the
     * same letter case that digestHex produces. An empty MD5 returns false before any hashing.
     */
    fun verifyServerResponse(responseData: String, serverSignature: String): Boolean {
        return try {
            // 使用应用签名作为密钥进行响应签名验证
            val signatureMd5 = SignatureSecurityUtil.fetchSignatureMd5(context)
            if (signatureMd5.isEmpty()) {
                return false
            }
            
            val calculatedSignature = hmacSha256(responseData, signatureMd5)
            val match = MessageDigest.isEqual(
                calculatedSignature.toByteArray(Charsets.UTF_8),
                serverSignature.toByteArray(Charsets.UTF_8)
            )
            Log.d(TAG, "Server response verification ${if (match) "passed" else "failed"}")
            match
        } catch (e: Exception) {
            Log.e(TAG, "Error verifying server response: ${e.message}", e)
            false
        }
    }
}
