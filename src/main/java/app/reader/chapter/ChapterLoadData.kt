/*
 * Describes the result of loading one chapter: its state, error class, cache flags and optional
 * payload, plus helpers that classify errors and build messages. The helpers treat state == 2 as
 * the failure case and then compare errorType against both ERROR_TYPE_* and some STATE_*
 * constants. The getters at the end expose existing fields under other names.
 */
package app.reader.chapter

import com.brirevik.android.app.data.model.ChapterInBookModel

data class ChapterLoadData(
    val chapterName: String? = "",
    val chapterNumber: Int = 0,
    val state: Int,
    val errorType: Int = -1,  // 错误类型
    val errorCode: Int = -1,  // 错误代码
    val sourceType: Int = -1,  // 数据源类型
    val loadType: Int = -1,    // 加载类型
    var offset: Int = -1,
    var isCacheChapter: Boolean = false,  // 是否是预缓存章节
    var isFileCached: Boolean = false,        // 文件缓存
    var isDataCached: Boolean = false,        // 数据缓存
    var isMemoryCached: Boolean = false,      // 内存缓存
    var modifyChapterNumber: Int = -1,  // 变更后的章节号
    var isModify: Boolean = false,      // 是否是变更数据
    val chapterData: ChapterInBookModel? = null,
    val vipChapterUnlockTime: Long = 0,  // VIP章节解锁时间
    var extra: Any? = null,             // 扩展字段，用于携带额外数据
) {
    companion object {
        const val STATE_DOWNLOADING = 6      // 下载中
        const val STATE_DOWNLOAD_FAILED = 7  // 下载失败
        const val STATE_DECRYPTING = 8       // 解密中
        const val STATE_DECRYPT_FAILED = 9   // 解密失败
        const val STATE_NETWORK_ERROR = 10   // 网络错误
        const val STATE_VIP_LOCKED = 11      // VIP章节（未解锁）
        const val STATE_PAID = 12            // 付费
        const val STATE_UNLOCKING = 13       // 解锁中

        const val STATE_CACHED = 20          // 完全缓存
        const val STATE_SKIPPED = 21         // 跳过

        // 加载类型常量
        const val LOAD_TYPE_FULL = 1
        const val LOAD_TYPE_PARTIAL = 2
        const val LOAD_TYPE_PREVIEW = 3

        // 数据源类型常量
        const val SOURCE_TYPE_LOCAL = 1   // 本地加载
        const val SOURCE_TYPE_REMOTE = 2  // 远程获取

        // 错误类型常量
        const val ERROR_TYPE_NETWORK = 1          // 网络错误
        const val ERROR_TYPE_DECRYPT = 2           // 解密失败
        const val ERROR_TYPE_OTHER = 3             // 其他错误
        const val ERROR_TYPE_RETRY_WITHOUT_KEYS = 4 // 重试但不带密钥
        const val ERROR_TYPE_UNKNOWN = 5           // 未知错误
    }

    // 错误消息
    private val errorMessage: String = ""

    /**
     * 是否为 VIP 锁定状态
     */
    val isVipLocked: Boolean
        get() = state == 2 && errorType == STATE_VIP_LOCKED

    /**
     * 是否可以自动重试
     */
    fun isRetryable(): Boolean {
        // Every error type can be retried except the decryption codes: ERROR_TYPE_DECRYPT (2),
        // STATE_DECRYPTING (8) and STATE_DECRYPT_FAILED (9). For example, errorType 1 with state 2
        // returns true, and any state other than 2 returns false.
        return state == 2 && errorType != ERROR_TYPE_DECRYPT &&
                errorType != STATE_DECRYPTING && errorType != STATE_DECRYPT_FAILED
    }

    /**
     * 是否为解密失败
     */
    fun isDecryptFailed(): Boolean {
        // Accepts either 2 or 9 as a decryption failure.
        return state == 2 && (errorType == ERROR_TYPE_DECRYPT || errorType == STATE_DECRYPT_FAILED)
    }

    /**
     * 获取错误消息（不包含错误代码）
     */
    fun getErrorMessage(): String {
        if (errorMessage.isNotEmpty()) {
            return errorMessage
        }

        // Network errors give an empty string and decryption errors give their own message. Every
        // other type, including the default -1, gives the generic network message.
        return when (errorType) {
            ERROR_TYPE_NETWORK -> ""  // 网络错误：用空字符串，让UI显示reload
            ERROR_TYPE_DECRYPT -> "解密失败"
            else -> "网络异常"
        }
    }

    /**
     * 获取格式化的错误消息（带自定义标签）
     */
    fun getFormattedErrorMessage(label: String? = null): String {
        val message = getErrorMessage()
        return if (!label.isNullOrBlank()) {
            // With a non-blank label, the message is used as a format pattern and the label fills
            // its first %s. A blank or null label returns the message unchanged.
            String.format(message, label)
        } else {
            message
        }
    }

    /**
     * Lists every constructor field but not errorMessage.
     */
    override fun toString(): String {
        return "ShortData(chapterName=$chapterName, chapterNumber=$chapterNumber, state=$state, " +
                "errorType=$errorType, errorCode=$errorCode, sourceType=$sourceType, loadType=$loadType, " +
                "offset=$offset, isCacheChapter=$isCacheChapter, isFileCached=$isFileCached, " +
                "isDataCached=$isDataCached, isMemoryCached=$isMemoryCached, " +
                "modifyChapterNumber=$modifyChapterNumber, isModify=$isModify, data=$chapterData, " +
                "vipChapterUnlockTime=$vipChapterUnlockTime, extra=$extra)"
    }

    /**
     * JvmName renames this getter so that on the JVM it does not clash with the isRetryable()
     * function, which the property simply calls.
     */
    @get:JvmName("isRetryableProperty")
    val isRetryable: Boolean
        get() = isRetryable()

    // Short reader: the fields under the names its views read.
    val chapterIndex: Int get() = chapterNumber
    val stateValue: Int get() = state
    val loadTypeValue: Int get() = loadType
    val errorTypeValue: Int get() = errorType
    fun isChapterCached(): Boolean = isCacheChapter
    fun isMemoryCachedFlag(): Boolean = isMemoryCached
}
