/*
 * Carries the outcome of loading one chapter: a state code, error details, how and where it was
 * loaded, cache flags and the optional chapter model. State 2 marks an error, and the derived
 * checks pair it with errorType to pick out specific error kinds and recoverability. The other
 * properties expose the same values under other names, and JvmName annotations keep their getters
 * from clashing with the explicit functions.
 */
package app.ads

import com.brirevik.android.app.data.model.ChapterInBookModel

data class ReaderData(
    val chapterName: String? = "",
    val chapterNumber: Int = 0,
    val state: Int,
    val errorType: Int = -1,
    val errorCode: Int = -1,
    val sourceType: Int = -1,
    val loadType: Int = -1,
    var offset: Int = -1,
    var isCacheChapter: Boolean = false,
    var isFileCached: Boolean = false,
    var isDataCached: Boolean = false,
    var isMemoryCached: Boolean = false,
    var modifyChapterNumber: Int = -1,
    var isModify: Boolean = false,
    val data: ChapterInBookModel? = null,
    val vipChapterUnlockTime: Long = 0, // VIP章节解锁时间
    var extra: Any? = null
) {
    private val customMessage: String = ""

    val isErrorState11: Boolean
        get() = state == STATE_2 && errorType == ERROR_TYPE_11

    /**
     * 是否是可恢复的错误状态
     */
    val isRecoverableError: Boolean
        get() = state == STATE_2 && errorType != ERROR_TYPE_8 && errorType != ERROR_TYPE_9

    fun isErrorState9(): Boolean = state == STATE_2 && errorType == ERROR_TYPE_9

    /**
     * 获取错误信息
     * @return 错误信息字符串
     */
    fun getErrorMessage(): String {
        // 优先使用自定义消息
        if (customMessage.isNotEmpty()) return customMessage

        // Types 1 and 2 have their own messages; any other type, including the default -1, yields
        // the network message.
        return when (errorType) {
            ERROR_EMPTY -> ""
            ERROR_DECRYPT -> "解密失败"
            else -> "网络异常"
        }
    }

    fun formatErrorMessage(format: String? = null): String {
        val errorMessage = getErrorMessage()
        // A null or blank format returns the plain message unformatted.
        if (format.isNullOrBlank()) return errorMessage
        return String.Companion.format(errorMessage, format)
    }

    companion object {
        const val STATE_1 = 1
        const val STATE_2 = 2
        const val STATE_3 = 3

        // 错误类型常量
        const val ERROR_TYPE_6 = 6
        const val ERROR_TYPE_7 = 7
        const val ERROR_TYPE_8 = 8
        const val ERROR_TYPE_9 = 9
        const val ERROR_TYPE_10 = 10
        const val ERROR_TYPE_11 = 11
        const val ERROR_TYPE_12 = 12
        const val ERROR_TYPE_13 = 13
        const val ERROR_TYPE_20 = 20
        const val ERROR_TYPE_21 = 21
        const val ERROR_EMPTY = 1
        const val ERROR_DECRYPT = 2

        const val SOURCE_TYPE_1 = 1
        const val SOURCE_TYPE_2 = 2
        const val SOURCE_TYPE_3 = 3
        const val SOURCE_TYPE_4 = 4
        const val SOURCE_TYPE_5 = 5
    }

    /**
     * The renamed getter avoids a JVM signature clash with the isErrorState9() function.
     */
    @get:JvmName("isErrorState9Property")
    val isErrorState9: Boolean
        get() = isErrorState9()

    // Names the reader uses.
    /** The chapter the result is for. */
    val number: Int
        get() = chapterNumber

    /** 1 when the chapter loaded (state 1), else 0. */
    val resultCode: Int
        get() = if (state == STATE_1) 1 else 0

    val code: Int
        get() = errorCode

    /**
     * A null chapterName becomes an empty string.
     */
    val title: String
        get() = chapterName.orEmpty()

    /**
     * The renamed getter avoids clashing with getErrorMessage(), which its default getter name
     * would duplicate.
     */
    @get:JvmName("errorMessageValue")
    val errorMessage: String
        get() = getErrorMessage()
}
