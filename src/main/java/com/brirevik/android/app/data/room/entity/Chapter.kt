/*
 * Room entity for one table-of-contents chapter that Gson also fills from server JSON through the
 * SerializedName mappings. Rows are keyed by chapterNumber, chapterType, userID and bookSkuId
 * together, so one chapter number can be stored once per type for each user and book. Fields
 * marked Ignore exist only in memory, and flag is a bitmask edited by the flag methods.
 */
package com.brirevik.android.app.data.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import app.bookcopy.ParagraphMerger
import com.google.gson.annotations.SerializedName
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.book.manager.BookManager

/**
 * 章节，目录的item实体
 *
 */
@Keep
@Entity(
    tableName = "chapter",
    primaryKeys = ["chapterNumber", "chapterType", "userID", "bookSkuId"]
)
class Chapter : Cloneable {

    @ColumnInfo(name = "id")
    var id: String = ""

    /**
     * The column is named userID, and that is the spelling the primary key list must use, not the
     * property name userId.
     */
    @ColumnInfo(name = "userID")
    var userId: String = ""

    @ColumnInfo(name = "bookSkuId")
    var bookSkuId: String = "" //bookID

    @ColumnInfo(name = "isFree")
    var isFree: Boolean = true //是否免费

    @ColumnInfo(name = "isUnlock")
    var isUnlock: Boolean = false //是否解锁

    @ColumnInfo(name = "isPurchased")
    var isPurchased: Boolean = false //是否购买

    @ColumnInfo(name = "preContent")
    var preContent: String = "" //预览的内容

    /**
     * Not persisted; only preContent is written to the table, so content is empty on rows loaded
     * from Room.
     */
    @Ignore
    var content: String = "" //完整内容

    @ColumnInfo(name = "secret")
    var secret: String = "" //文章的秘钥

    @ColumnInfo(name = "isEncrypt")
    var isEncrypt: Boolean = true //文章是否加密

    @ColumnInfo(name = "isHighLight")
    var isHighLight: Boolean = false //文章是否存在高亮

    @ColumnInfo(name = "updateTime")
    var updateTime: Long = 0L //章节更新时间戳

    @ColumnInfo(name = "isPreload")
    var isPreload: Boolean = true //时候需要加载章节内容

    /**
     * Gson reads this from the JSON key chapterUrl while Room stores it under chapterDownloadUrl.
     */
    @ColumnInfo(name = "chapterDownloadUrl")
    @SerializedName("chapterUrl")
    var chapterDownloadUrl: String? = null //章节下载地址

    @ColumnInfo(name = "title")
    var title: String? = null

    @ColumnInfo(name = "originTitle")
    var originTitle: String? = null

    @ColumnInfo(name = "words", defaultValue = "0")
    var words = 0

    @ColumnInfo(name = "downloadType", defaultValue = "0")
    var downloadType = DOWNLOAD_CACHE

    @ColumnInfo(name = "chapterNumber")
    @SerializedName("order")
    var chapterNumber = 0

    /**
     * Read from the JSON key index and never stored; 0 means no split number, and the getters
     * below then fall back to chapterNumber.
     */
    @Ignore
    @SerializedName("index")
    var splitChapterNumber = 0

    @Ignore
    var likes = 0

    @Ignore
    var uniqueKey: String = ""

    @Ignore
    var isLike: Boolean = false

    @ColumnInfo(name = "contentSize", defaultValue = "0")
    var contentSize: Long = 0L

    @ColumnInfo(
        name = "chapterType",
        defaultValue = "0"
    )
    var chapterType: Int = TYPE_ONLINE_TEXT //章节类型 0-文字、1-打包下载、2-本地加载、3-在线漫画

    @ColumnInfo(
        name = "flag",
        defaultValue = "0"
    )
    var flag: Int = 0

    @ColumnInfo(
        name = "sign",
        defaultValue = "0"
    )
    var sign: Int = 0

    @ColumnInfo(name = "chapterPath")
    var chapterPath: String? = null

    //章节偏移开始位置
    @ColumnInfo(name = "beginOffset")
    @JvmField
    var beginOffset: Long? = null

    //章节偏移截止位置
    @ColumnInfo(name = "endOffset")
    @JvmField
    var endOffset: Long? = null

    @ColumnInfo(name = "beginPartId")
    var beginPartId: String? = null

    @ColumnInfo(name = "endPartId")
    var endPartId: String? = null

    @Ignore
    var chapterOffset = 0

    @ColumnInfo(name = "chapterPurchaseError", defaultValue = "0")
    var chapterPurchaseError = false

    /**
     * Sets the given bits, e.g. flag 0x0002 plus 0x0001 gives 0x0003.
     */
    fun addFlag(flag: Int) {
        this.flag = this.flag or flag
    }

    fun hasFlag(flag: Int): Boolean {
        // True when any bit of the mask is set; with mask 0 it is always false.
        return this.flag and flag != 0
    }

    fun removeFlag(flag: Int) {
        // Clears only the given bits, e.g. 0x0003 minus 0x0001 leaves 0x0002.
        this.flag = this.flag and flag.inv()
    }

    /**
     * 是否是离线下载模式
     * */
    fun isOfflineDownload(): Boolean {
        return downloadType == DOWNLOAD_OFFLINE
    }

    /**
     * 是否更新内容
     * */
    fun isOfflineUpdate(): Boolean {
        return hasFlag(FLAG_CONTENT_UPDATE)
    }

    fun canRead(): Boolean {
        // isPurchased is not consulted; a chapter is readable when it is free or unlocked.
        return isFree || isUnlock
    }

    val chapterNameNotNull: String
        get() = this.title.orEmpty()

    val shortChapterNumber: Int
        get() = this.chapterNumber

    val useChapterNumber: Int
        get() {
            // E.g. chapterNumber 5 and splitChapterNumber 12 give 12 outside the control group and
            // 5 inside it; a split number of 0 always gives 5.
            if (!BookManager.getInstance().isControlGroup() && this.splitChapterNumber != 0) {
                return this.splitChapterNumber
            }
            return this.chapterNumber
        }

    val useAudioChapterNumber: Int
        get() {
            // Same choice as useChapterNumber, but driven by the audio manager's single-chapter
            // mode instead of the control group.
            if (!AudioBookManager.getInstance().isSingleChapterMode() && this.splitChapterNumber != 0) {
                return this.splitChapterNumber
            }
            return this.chapterNumber
        }

    fun getUseChapterNumber(group: Int): Int {
        // Uses the split number only when getGroupNameByIndex returns false for the given group
        // and the split number is nonzero.
        if (
            !Initializer.getGroupNameByIndex(group) &&
            this.splitChapterNumber != 0
        ) {
            return this.splitChapterNumber
        }
        return this.chapterNumber
    }

    val filterChapterName: String
        get() = ParagraphMerger.filter(title)

    val bookStringId: String
        get() = bookSkuId ?: "0"

    override fun toString(): String {
        return "Chapter(chapterId=$id, userId=$userId, bookSkuId=$bookSkuId, chapterName=$title," +
                " chapterNumber=$chapterNumber, chapterDownloadUrl=$chapterDownloadUrl," +
                " chapterPath=$chapterPath," +
                " beginOffset=$beginOffset, endOffset=$endOffset," +
                " beginPartId=$beginPartId, endPartId=$endPartId," +
                " chapterType=$chapterType, isPreload=$isPreload, flag=$flag" +
                ")"
    }

    companion object {
        /**
         * Values for downloadType; the column default 0 makes rows without a value count as cache
         * downloads.
         */
        const val DOWNLOAD_CACHE: Int = 0
        const val DOWNLOAD_OFFLINE: Int = 1

        const val FLAG_CONTENT_UPDATE: Int = 0x0001 //标识章节内容更新
        const val FLAG_CONTENT_606: Int = 0x0002

        const val TYPE_ONLINE_TEXT: Int = 0 //在线文本阅读
        const val TYPE_BATCH_DOWNLOAD: Int = 1 //打包下载
        const val TYPE_LOCAL: Int = 2 //本地读取
        const val TYPE_ONLINE_COMIC: Int = 3 //在线漫画
    }

    /**
     * Shallow copy via Object.clone; every field is a primitive, a String or a boxed Long, so the
     * copy can be changed without touching the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Chapter {
        return super.clone() as Chapter
    }
}
