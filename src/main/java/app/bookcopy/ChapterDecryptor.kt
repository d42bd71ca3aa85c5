package app.bookcopy

import android.text.TextUtils
import android.util.Log
import com.brirevik.android.app.common.util.CryptoUtil

/**
 * Chapter text as the backend sends and the app stores it.
 *
 * - The chapter's `secret` is the chapter key (16 characters) encrypted with the app cipher
 *   (CryptoUtil.aesEncryptToString: AES/ECB/PKCS5, key AppConstants.cipherIv, Base64).
 * - The content is the UTF-8 text encrypted with the chapter key (AES/ECB/PKCS5) and Base64
 *   encoded.
 * - A chapter without a secret is stored as plain text.
 *
 * `sign` records whether the app's signature check passed when the chapter was stored; it is
 * kept with the chapter and not used for the cipher.
 */
object ChapterDecryptor {
    private const val TAG = "ChapterDecryptor"

    /**
     * Decrypts one chapter's content. A chapter without a secret is returned as it is; content
     * that cannot be decrypted with the secret gives an empty string.
     */
    @JvmStatic
    fun decrypt(
        content: String?,
        secret: String?,
        bookSkuId: String?,
        chapterId: String?,
        chapterNumber: Int,
        sign: Int
    ): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        if (TextUtils.isEmpty(secret)) {
            return content
        }
        return try {
            val chapterKey = CryptoUtil.aesDecryptToString(secret)
            val raw = CryptoUtil.aesDecrypt(CryptoUtil.base64DecodeRaw(content.toByteArray()), chapterKey)
            String(raw, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, "decrypt failed: book=$bookSkuId chapter=$chapterId number=$chapterNumber sign=$sign", e)
            ""
        }
    }

    /**
     * The id of one paragraph of a chapter, shared with the backend's paragraph comments.
     */
    @JvmStatic
    fun buildPurchaseId(bookSkuId: String?, chapterNumber: Int, paragraphNumber: Int): String {
        return CryptoUtil.md5String("${bookSkuId ?: ""}_${chapterNumber}_$paragraphNumber")
    }

    @JvmStatic
    fun computePurchaseId(bookSkuId: String?, chapterNumber: Int, paragraphNumber: Int): String =
        buildPurchaseId(bookSkuId, chapterNumber, paragraphNumber)
}
