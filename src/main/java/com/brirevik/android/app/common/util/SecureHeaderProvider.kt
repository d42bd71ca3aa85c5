/*
 * Signs API requests with HMAC-SHA256 and checks such signatures. buildRequestHeaders takes a
 * fresh millisecond timestamp and random nonce and builds a canonical string from the method,
 * path, sorted params, timestamp, nonce and the app signature MD5 from SignatureSecurityUtil. It
 * signs that string with customKey or, if none is given, with that MD5. verifySignature rebuilds
 * the same string from the received values and compares. Every header map carries the device
 * fingerprint from SignatureSecurityUtil, whether signed or not, and no state is held between
 * calls.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.util.Base64
import android.util.Log
import cn.hutool.crypto.digest.DigestUtil
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * API security manager
 */
object SecureHeaderProvider {

    private const val TAG = "ApiSecurityManager"
    private const val ALGORITHM_HMAC_SHA256 = "HmacSHA256"
    private const val CHARSET_NAME = "UTF-8"

    // Expected timestamp tolerance window: 5 minutes
    private const val TIMESTAMP_TOLERANCE_MS = 5 * 60 * 1000L

    /**
     * Request security headers for the API.
     */
    fun buildRequestHeaders(
        context: Context,
        apiPath: String,
        params: Map<String, Any> = emptyMap(),
        customKey: String? = null
    ): Map<String, String> {
        // The same timestamp and nonce go into both the signature and the headers, so a verifier
        // reading the headers can rebuild the identical canonical string.
        val timestamp = System.currentTimeMillis()
        val nonce = generateNonce()

        val signature = generateSignature(context, apiPath, params, timestamp, nonce, customKey)

        return if (signature != null) {
            mapOf(
                "X-Request-Timestamp" to timestamp.toString(),
                "X-Request-Nonce" to nonce,
                "X-Request-Signature" to signature,
                "X-Device-Fingerprint" to SignatureSecurityUtil.getSignatureForApi(context)
            )
        } else {
            // Signing failure is not thrown: the caller gets only the fingerprint header, with no
            // timestamp, nonce or signature.
            Log.w(TAG, "Failed to generate signature, returning basic headers")
            mapOf(
                "X-Device-Fingerprint" to SignatureSecurityUtil.getSignatureForApi(context)
            )
        }
    }

    /**
     * The basic headers of every request: the device fingerprint alone, as sent when signing fails.
     */
    fun buildBaseHeaders(context: Context): Map<String, String> =
        mapOf("X-Device-Fingerprint" to SignatureSecurityUtil.getSignatureForApi(context))

    /**
     * Build the canonical request string for signing.
     */
    private fun buildCanonicalString(
        apiPath: String,
        params: Map<String, Any>,
        timestamp: Long,
        nonce: String,
        appSignature: String
    ): String {
        val method = "POST"
        // Keys are sorted in natural String order and values use toString, so {b=2, a=1} becomes
        // "a=1&b=2". Empty params leave an empty segment between the path and the timestamp.
        val sortedParams = params.toSortedMap().entries
            .joinToString("&") { (key, value) -> "$key=$value" }

        // The method is fixed to POST, and the six parts are joined by & in the order method,
        // path, params, timestamp, nonce, app signature.
        return listOf(method, apiPath, sortedParams, timestamp.toString(), nonce, appSignature)
            .joinToString("&")
    }

    /**
     * Generate the API signature.
     */
    private fun generateSignature(
        context: Context,
        apiPath: String,
        params: Map<String, Any> = emptyMap(),
        timestamp: Long = System.currentTimeMillis(),
        nonce: String = generateNonce(),
        customKey: String? = null
    ): String? {
        return try {
            val appSignature = SignatureSecurityUtil.fetchSignatureMd5(context)
            // An empty app signature aborts signing with null. This return leaves the whole
            // function, not just the try block.
            if (appSignature.isEmpty()) {
                Log.e(TAG, "Failed to get device signature")
                return null
            }

            val canonicalString = buildCanonicalString(apiPath, params, timestamp, nonce, appSignature)

            // Use custom key when provided, fallback to the signature.
            val signingKey = customKey ?: appSignature

            val signature = hmacSha256Base64(canonicalString, signingKey)

            Log.d(TAG, "Generated API signature successfully")
            signature

        } catch (e: Exception) {
            Log.e(TAG, "Error generating API signature: ${e.message}", e)
            null
        }
    }

    /**
     * Calculate HMAC-SHA256 with Base64 encoding.
     */
    private fun hmacSha256Base64(data: String, key: String): String {
        // Key and data are both UTF-8 bytes. The 32-byte MAC becomes 44 Base64 characters, and
        // NO_WRAP keeps line breaks out of the header value.
        val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), ALGORITHM_HMAC_SHA256)
        val mac = Mac.getInstance(ALGORITHM_HMAC_SHA256)
        mac.init(secretKey)
        val hash = mac.doFinal(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /**
     * Generate a 16-byte random nonce encoded with Base64.
     */
    private fun generateNonce(): String {
        // 16 random bytes encode to 24 Base64 characters, including two padding characters.
        val random = SecureRandom()
        val nonce = ByteArray(16)
        random.nextBytes(nonce)
        return Base64.encodeToString(nonce, Base64.NO_WRAP)
    }

    /**
     * Verify that an API request is valid.
     */
    fun verifySignature(
        context: Context,
        apiPath: String,
        params: Map<String, Any>,
        timestamp: Long,
        nonce: String,
        receivedSignature: String,
        customKey: String? = null
    ): Boolean {
        return try {
            // 1. Timestamp check
            if (!isTimestampValid(timestamp)) {
                Log.w(TAG, "Timestamp validation failed")
                return false
            }

            // 2. Generate the expected signature.
            val expectedSignature = generateSignature(context, apiPath, params, timestamp, nonce, customKey)

            // Verification needs the same app signature and customKey the signer used. A null
            // result, for example from a missing app signature, makes the request invalid.
            if (expectedSignature.isNullOrEmpty()) {
                Log.e(TAG, "Failed to generate expected signature")
                return false
            }

            // 3. Signature comparison
            val isValid = expectedSignature == receivedSignature

            Log.d(TAG, "API signature verification ${if (isValid) "passed" else "failed"}")
            isValid

        } catch (e: Exception) {
            Log.e(TAG, "Error verifying API signature: ${e.message}", e)
            false
        }
    }

    /**
     * Validate that the client timestamp is within the tolerance window.
     */
    private fun isTimestampValid(requestTimestamp: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDiff = Math.abs(currentTime - requestTimestamp)
        return timeDiff <= TIMESTAMP_TOLERANCE_MS
    }

    /**
     * Application integrity check
     */
    fun verifyAppIntegrity(context: Context, originalSignatureMD5: String): Boolean {
        return try {
            // Any exception from the signature check counts as a failed integrity check instead of
            // propagating.
            SignatureSecurityUtil.verifyMd5Signature(context, originalSignatureMD5)
        } catch (e: Exception) {
            Log.e(TAG, "Error validating app integrity: ${e.message}", e)
            false
        }
    }

    /**
     * Build the device fingerprint data.
     */
    fun buildDeviceFingerprint(context: Context): Map<String, String> {
        // A failure midway still returns whatever entries were added before it, possibly without
        // device_id.
        val fingerprintData = mutableMapOf<String, String>()
        try {
            val appSignature = SignatureSecurityUtil.fetchSignatureMd5(context)
            if (appSignature.isNotEmpty()) {
                fingerprintData["app_signature"] = appSignature
            }

            fingerprintData["package_name"] = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            fingerprintData["version_code"] = packageInfo.versionCode.toString()
            fingerprintData["version_name"] = packageInfo.versionName ?: "unknown"

            // mutableMapOf keeps insertion order, so the joined input is the app signature (if
            // present), package name, version code and version name, separated by | in that order.
            val deviceId = DigestUtil.n(fingerprintData.values.joinToString("|"))
            fingerprintData["device_id"] = deviceId

        } catch (e: Exception) {
            Log.e(TAG, "Error building device fingerprint: ${e.message}", e)
        }
        return fingerprintData
    }
}
