package com.brirevik.android.app.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters
import com.brirevik.android.app.data.room.repository.ChapterRepository
import annotations.Generated
import converter.StringListConverter
import converter.TagListConverter
import model.BookTag

@Generated
@Keep
@Entity(tableName = "book", primaryKeys = ["bookId","userId"])
@TypeConverters(StringListConverter::class, TagListConverter::class)
data class Book(
    @ColumnInfo(name = "bookId") var bookId: String,
    @ColumnInfo(name = "bookSkuId") var bookSkuId: String,
    @ColumnInfo(name = "bookPath") var bookPath: String = "",
    @ColumnInfo(name = "bookSrcPath") var bookSrcPath: String? = null,
    @ColumnInfo(name = "bookName") var bookName: String = "",
    @ColumnInfo(name = "type") var type: Int = ONLINE_TEXT_BOOK

) : Comparable<Book>, Parcelable,Cloneable {

    constructor() : this("", "", "", "")

    /**
     * 是否打开过阅读器
     */
    @ColumnInfo(name = "isOpenedReader") var isOpenedReader = false

    @ColumnInfo(name = "latestOpenBookTime") var latestOpenBookTime: String = ""

    @ColumnInfo(name = "addedTime") var addedTime: String = ""

    @ColumnInfo(name = "bookStatus") var bookStatus = 1

    @ColumnInfo(name = "resourceType") var resourceType = 0

    @ColumnInfo(name = "userId") var userId: String = ""

    @ColumnInfo(name = "tocRule") var tocRule = ""

    @ColumnInfo(name = "author") var author: String = ""

    @ColumnInfo(name = "authorAvatar") var authorAvatar: String = ""

    @ColumnInfo(name = "authorId") var authorId: String = ""

    @ColumnInfo(name = "tags") var tags: List<BookTag>? = emptyList()

    /**
     * 是否已完结 true 是完结/ false 未完结
     */
    @ColumnInfo(name = "isFinished") var isFinished = false

    @ColumnInfo(name = "viewsCount") var viewsCount = 0

    @ColumnInfo(name = "description") var description: String = ""

    @ColumnInfo(name = "publisher") var publisher: String = ""

    @ColumnInfo(name = "cover") var cover: String = ""

    @ColumnInfo(name = "languageCode") var languageCode: String? = null

    @ColumnInfo(name = "isAddBookShelf") var isAddBookShelf = false

    @ColumnInfo(name = "isRecommend") var isRecommend = false

    @ColumnInfo(name = "addShelfCount", defaultValue = "0")
    var addShelfCount = 0

    @ColumnInfo(name = "isUploadServerSuccess") var isUploadServerSuccess = true

    @ColumnInfo(name = "chapterNumber") var chapterNumber = 1

    @ColumnInfo(name = "chapterId") var chapterId: String = ""

    @ColumnInfo(name = "chapterTitle") var chapterTitle: String = ""

    @ColumnInfo(name = "offsetForChapter") var offsetForChapter = 0

    @ColumnInfo(name = "maxReadChapterNum", defaultValue = "0")
    var maxReadChapterNum = 0

    /**
     * 同步服务端时 更新成功的时间
     */
    @ColumnInfo(name = "latestSyncTime") var latestSyncTime: Long = 0

    @ColumnInfo(name = "payType", defaultValue = "-1") var payType = -1

    @ColumnInfo(name = "bookType", defaultValue = "0") var bookType = 0

    @ColumnInfo(name = "bookSources") var bookSources: List<String>? = emptyList()

    @ColumnInfo(name = "charset") var charset: String? = null

    @ColumnInfo(name = "fileType") var fileType = 0

    @ColumnInfo(name = "chapterType", defaultValue = "0")
    /**
     * 按chapter显示使用章节ID 0 ; 按split 使用splitChapterNumber ID 1
     */
    var chapterType = 0

     @ColumnInfo(name = "splitChapterNumber",defaultValue = "0")
     var splitChapterNumber = 0

    @ColumnInfo(name = "audioChapterNumber", defaultValue = "0")
    var audioChapterNumber = 0

    @ColumnInfo(name = "audioSplitChapterNumber", defaultValue = "0")
    var audioSplitChapterNumber = 0

    @ColumnInfo(name = "chapterCount", defaultValue = "0")
    var chapterCount = 0

    @ColumnInfo(name = "splitChapterCount",defaultValue = "0")
    var splitChapterCount = 0

    @ColumnInfo(name = "appVersion",defaultValue = "")
    var appVersion:String = ""

    @ColumnInfo(name = "flag",defaultValue = "0")
    var flag = 0

    @ColumnInfo(name = "downloadTime",defaultValue = "0")
    var downloadTime = 0L

    @ColumnInfo(name = "traceId", )
    var traceId: String? =null

    @ColumnInfo(name = "count", defaultValue = "0")
    var count = 0

    @ColumnInfo(name = "words", defaultValue = "0")
    var words = 0

    @ColumnInfo(name = "playbackProgress", defaultValue = "0.0") var playbackProgress = 0.0

    @ColumnInfo(name = "classicSentences", defaultValue = "") var classicSentences = ""

    @ColumnInfo(name = "topic", defaultValue = "") var topic = ""

    @ColumnInfo(name = "topicContent", defaultValue = "") var topicContent = ""


    @Ignore var isSelected: Boolean = false

    @Ignore var recommendSource: String? = ""

    fun getChapterNum() : Int {
        return if (chapterType == 0) chapterNumber else splitChapterNumber
    }

    fun getKey() = "${bookId}_$bookSkuId"
    /**
     * 获取标题
     * 优先从数据库中找 取不到用chapterTitle
     */
    fun getReaderTitle() :String {
        val c = ChapterRepository.getInstance().findChapter(bookSkuId, getChapterNum())
        if (c != null) {
            return c.title ?:chapterTitle
        }
        return chapterTitle
    }

    fun vipBook() = payType == 16

    fun getBookType(isReader : Boolean = false) : Int {
        return if (isReader) 1 else 0
    }

    fun isEmptyBookSource() : Boolean {
        try {
            if (bookSources == null)
                return false
            return if (bookSources!!.isEmpty()) true else bookSources!![0].isEmpty()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }

    fun changeReadMode(mode: Int) = chapterType != mode

    fun validBookType() = payType != -1

    fun isSplitType() = chapterType == 1

    fun isShortBook() = bookType == 1

    override fun compareTo(other: Book): Int {
        return other.latestOpenBookTime.compareTo(latestOpenBookTime)
    }

    fun hasFlag(flag : Int): Boolean {
        return this.flag and flag != 0
    }

    fun removeFlag(flag : Int) {
        this.flag = this.flag and flag.inv()
    }

    fun addFlag(flag : Int) {
        this.flag = this.flag or flag
    }

    /**
     * 是否有离线标记
     */
    fun hasOfflineBadge() = hasFlag(FLAG_OFFLINE)

    /**
     * 是否离线下载过
     */
    fun hasOfflineDownload() = downloadTime > 0

    override fun toString(): String {
        return "Book(bookId='$bookId', bookSkuId='$bookSkuId', bookName='$bookName', type=$type," +
                " latestOpenBookTime='$latestOpenBookTime', addedTime='$addedTime'," +
                " bookStatus=$bookStatus, userId='$userId', latestSyncTime=$latestSyncTime," +
                " tocRule='$tocRule', author='$author', authorAvatar='$authorAvatar'," +
                " authorId='$authorId', cover='$cover', isAddBookShelf=$isAddBookShelf," +
                " isRecommend=$isRecommend, isOpenedReader=$isOpenedReader, isFinished=$isFinished," +
                " chapterNumber=$chapterNumber, maxReadChapterNum=$maxReadChapterNum," +
                " chapterTitle='$chapterTitle', offsetForChapter=$offsetForChapter," +
                " payType=$payType, traceId=$traceId, bookSources=$bookSources, isSelected=$isSelected,languageCode=$languageCode," +
                " appVersion='$appVersion', splitChapterNumber=$splitChapterNumber, chapterType=$chapterType," +
                " audioChapterNumber=$audioChapterNumber, audioSplitChapterNumber=$audioSplitChapterNumber, count=$count, words=$words, bookType=$bookType"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Book) return false

        if (bookId != other.bookId) return false
        if (bookSkuId != other.bookSkuId) return false
        if (bookPath != other.bookPath) return false
        if (bookSrcPath != other.bookSrcPath) return false
        if (bookName != other.bookName) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookId.hashCode()
        result = 31 * result + bookSkuId.hashCode()
        result = 31 * result + bookPath.hashCode()
        result = 31 * result + (bookSrcPath?.hashCode() ?: 0)
        result = 31 * result + bookName.hashCode()
        result = 31 * result + type
        return result
    }

    public override fun clone(): Book {
        return super.clone() as Book
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bookId)
        dest.writeString(bookSkuId)
        dest.writeString(bookPath)
        dest.writeString(bookSrcPath)
        dest.writeString(bookName)
        dest.writeInt(type)
        // The stored columns follow, so userId, progress, flags and shelf state come back too.
        dest.writeInt(if (isOpenedReader) 1 else 0)
        dest.writeString(latestOpenBookTime)
        dest.writeString(addedTime)
        dest.writeInt(bookStatus)
        dest.writeInt(resourceType)
        dest.writeString(userId)
        dest.writeString(tocRule)
        dest.writeString(author)
        dest.writeString(authorAvatar)
        dest.writeString(authorId)
        dest.writeString(TagListConverter().objectToString(tags))
        dest.writeInt(if (isFinished) 1 else 0)
        dest.writeInt(viewsCount)
        dest.writeString(description)
        dest.writeString(publisher)
        dest.writeString(cover)
        dest.writeString(languageCode)
        dest.writeInt(if (isAddBookShelf) 1 else 0)
        dest.writeInt(if (isRecommend) 1 else 0)
        dest.writeInt(addShelfCount)
        dest.writeInt(if (isUploadServerSuccess) 1 else 0)
        dest.writeInt(chapterNumber)
        dest.writeString(chapterId)
        dest.writeString(chapterTitle)
        dest.writeInt(offsetForChapter)
        dest.writeInt(maxReadChapterNum)
        dest.writeLong(latestSyncTime)
        dest.writeInt(payType)
        dest.writeInt(bookType)
        dest.writeStringList(bookSources)
        dest.writeString(charset)
        dest.writeInt(fileType)
        dest.writeInt(chapterType)
        dest.writeInt(splitChapterNumber)
        dest.writeInt(audioChapterNumber)
        dest.writeInt(audioSplitChapterNumber)
        dest.writeInt(chapterCount)
        dest.writeInt(splitChapterCount)
        dest.writeString(appVersion)
        dest.writeInt(flag)
        dest.writeLong(downloadTime)
        dest.writeString(traceId)
        dest.writeInt(count)
        dest.writeInt(words)
        dest.writeDouble(playbackProgress)
        dest.writeString(classicSentences)
        dest.writeString(topic)
        dest.writeString(topicContent)
    }

    companion object {

        const val FLAG_OFFLINE = 0x1

        const val ONLINE_TEXT_BOOK = 0
        const val LOCAL_BOOK = 2
        const val ONLINE_COMIC_BOOK = 3
        const val OPERATION_TYPE_DEFAULT = 0
        const val OPERATION_TYPE_RECOMMEND = 1

        const val TYPE_NORMAL = 0
        const val TYPE_SHORT = 1

        const val FILE_TYPE_TXT = 1
        const val FILE_TYPE_EPUB = 2

        @JvmField
        val CREATOR: Parcelable.Creator<Book> = object: Parcelable.Creator<Book> {
            override fun createFromParcel(parcel: Parcel): Book {
                return Book(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt()
                ).apply {
                    isOpenedReader = parcel.readInt() == 1
                    latestOpenBookTime = parcel.readString()!!
                    addedTime = parcel.readString()!!
                    bookStatus = parcel.readInt()
                    resourceType = parcel.readInt()
                    userId = parcel.readString()!!
                    tocRule = parcel.readString()!!
                    author = parcel.readString()!!
                    authorAvatar = parcel.readString()!!
                    authorId = parcel.readString()!!
                    tags = TagListConverter().stringToObject(parcel.readString())
                    isFinished = parcel.readInt() == 1
                    viewsCount = parcel.readInt()
                    description = parcel.readString()!!
                    publisher = parcel.readString()!!
                    cover = parcel.readString()!!
                    languageCode = parcel.readString()
                    isAddBookShelf = parcel.readInt() == 1
                    isRecommend = parcel.readInt() == 1
                    addShelfCount = parcel.readInt()
                    isUploadServerSuccess = parcel.readInt() == 1
                    chapterNumber = parcel.readInt()
                    chapterId = parcel.readString()!!
                    chapterTitle = parcel.readString()!!
                    offsetForChapter = parcel.readInt()
                    maxReadChapterNum = parcel.readInt()
                    latestSyncTime = parcel.readLong()
                    payType = parcel.readInt()
                    bookType = parcel.readInt()
                    bookSources = parcel.createStringArrayList()
                    charset = parcel.readString()
                    fileType = parcel.readInt()
                    chapterType = parcel.readInt()
                    splitChapterNumber = parcel.readInt()
                    audioChapterNumber = parcel.readInt()
                    audioSplitChapterNumber = parcel.readInt()
                    chapterCount = parcel.readInt()
                    splitChapterCount = parcel.readInt()
                    appVersion = parcel.readString()!!
                    flag = parcel.readInt()
                    downloadTime = parcel.readLong()
                    traceId = parcel.readString()
                    count = parcel.readInt()
                    words = parcel.readInt()
                    playbackProgress = parcel.readDouble()
                    classicSentences = parcel.readString()!!
                    topic = parcel.readString()!!
                    topicContent = parcel.readString()!!
                }
            }

            override fun newArray(size: Int): Array<Book?> {
                return arrayOfNulls(size)
            }
        }
    }
}
