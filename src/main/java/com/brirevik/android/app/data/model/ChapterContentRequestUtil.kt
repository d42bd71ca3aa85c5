/*
 * Turns a list of chapter numbers into one content key. Each number is looked up in the index map
 * if one is given, otherwise by scanning the chapter list, and the non-empty uniqueKey values
 * found are collected. A single key is returned unchanged. Several keys are joined in order and
 * hashed to a lowercase hex MD5. Every failure path sends an app error through reportMd5EmptyError
 * and returns an empty string instead of throwing.
 */
package com.brirevik.android.app.data.model

import android.text.TextUtils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.room.entity.Chapter
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object ChapterContentRequestUtil {

    /**
     * 计算章节内容的MD5值（通用方法）
     * 
     * @param chapterNumbers 章节序号列表
     * @param chapterByNumber 章节序号到章节的映射（用于快速查找）
     * @param allChapters 完整章节列表（无映射时使用）
     * @param getChapterNumber 获取章节序号的闭包
     * @param bookSkuId 可选的 bookSkuId，用于错误上报
     * @return 章节内容的MD5值，如果无法计算则返回空字符串
     */
    fun calculateMd5(
        chapterNumbers: List<Int>,
        chapterByNumber: Map<Int, Chapter>? = null,
        allChapters: List<Chapter>? = null,
        getChapterNumber: (Chapter) -> Int = { it.useChapterNumber }, // 默认使用 useChapterNumber
        bookSkuId: String? = null
    ): String? {
        // 1. 检查章节号列表是否为空
        if (chapterNumbers.isEmpty()) {
            val errorMessage = "章节号列表为空"
            reportMd5EmptyError(bookSkuId, chapterNumbers, errorMessage)
            return ""
        }
        
        // 2. 检查章节列表和索引是否都为空
        if (chapterByNumber == null && allChapters == null) {
            val errorMessage = "章节列表和索引都为空"
            reportMd5EmptyError(bookSkuId, chapterNumbers, errorMessage)
            return ""
        }
        
        // 3. 根据章节号从章节列表中获取对应的数据，取 uniqueKey 字段
        val uniqueKeyList = chapterNumbers.mapNotNull { chapterNumber ->
            val chapter = when {
                // The map takes priority: when it is non-null, allChapters is never searched, even
                // for numbers the map lacks.
                chapterByNumber != null -> {
                    chapterByNumber[chapterNumber]
                }
                allChapters != null -> {
                    // Each number needs a linear scan, and the first chapter whose
                    // getChapterNumber value matches wins if several match.
                    allChapters.find { getChapterNumber(it) == chapterNumber }
                }
                else -> null
            }
            // Missing chapters and null or empty keys are dropped, so numbers [3, 4, 5] with 4
            // absent still give two keys.
            chapter?.uniqueKey?.takeIf { it.isNotEmpty() }
        }

        // 4. 检查是否找到了有效的 uniqueKey
        if (uniqueKeyList.isEmpty()) {
            val errorMessage = "找不到章节uniqueKey，章节号: ${chapterNumbers.joinToString(",")}"
            reportMd5EmptyError(bookSkuId, chapterNumbers, errorMessage)
            return ""
        }

        // 5. 只有单个章节序号，则返回该章节的uniqueKey
        if (uniqueKeyList.size == 1) {
            val uniqueKey = uniqueKeyList.firstOrNull()
            if (TextUtils.isEmpty(uniqueKey)) {
                val errorMessage = "章节uniqueKey为空，章节号: ${chapterNumbers.firstOrNull()}"
                reportMd5EmptyError(bookSkuId, chapterNumbers, errorMessage)
                return ""
            }
            // Returned without hashing, so [7] and [7, 8] with 8 missing both yield chapter 7's
            // raw uniqueKey.
            return uniqueKey
        }
        
        // 6. 将所有数据拼接起来，生成 MD5
        val combinedContent = uniqueKeyList.joinToString("")
        // Keys are joined with no separator in chapterNumbers order, so [1, 2] and [2, 1] hash
        // differently.
        val md5 = try {
            val digest = MessageDigest.getInstance("MD5")
            val hash = digest.digest(combinedContent.toByteArray(StandardCharsets.UTF_8))
            // Each byte becomes two lowercase hex digits, for example -1 becomes "ff", which gives
            // a 32-character result.
            hash.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            val errorMessage = "MD5计算失败: ${e.message}"
            reportMd5EmptyError(bookSkuId, chapterNumbers, errorMessage)
            ""
        }

        // 7. 返回生成的 MD5
        return md5
    }
    
    /**
     * 数据上报
     * 
     * @param bookSkuId 书籍SKU ID
     * @param chapterNumbers 章节号列表
     * @param errorMsg 错误信息
     */
    private fun reportMd5EmptyError(
        bookSkuId: String?,
        chapterNumbers: List<Int>,
        errorMsg: String
    ) {
        // Any exception while building or sending the report is swallowed, so reporting never
        // changes calculateMd5's result.
        try {
            val contentKey = chapterNumbers.joinToString(",")
            val message = "章节内容MD5为空: $errorMsg, bookSkuId: ${bookSkuId ?: "未知"}, 章节序号: $contentKey"
            // A null bookSkuId appears here as the text "null", while the message above shows 未知.
            val errorExtra = "bookSkuId=${bookSkuId}&chapterNumbers=${contentKey}"
            BDBehaviorUtils.appError(
                AppErrorBehavior(
                    errorType = "APP",
                    errorCode = "10039",
                    errorReason = message,
                    apiParam = errorExtra
                )
            )
        } catch (e: Exception) {
            // 上报失败不影响业务逻辑
        }
    }
}
