package download

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One offline download task as the offline_download_task table keeps it: the chapters of one
 * book from startChapterNumber to endChapterNumber, how many are done, and the task's state.
 */
@Entity(tableName = "offline_download_task")
data class DownloadTaskEntity(
    @PrimaryKey
    @ColumnInfo(name = "bookSkuId") var bookSkuId: String,
    @ColumnInfo(name = "chapterType") var chapterType: Int,
    @ColumnInfo(name = "isRemaining") var isRemaining: Boolean,
    @ColumnInfo(name = "startChapter") var startChapterNumber: Int,
    @ColumnInfo(name = "endChapter") var endChapterNumber: Int,
    @ColumnInfo(name = "totalCount") var totalChapterCount: Int,
    @ColumnInfo(name = "downloadedCount") var downloadedChapterCount: Int,
    @ColumnInfo(name = "state") var status: Int,
    @ColumnInfo(name = "createTime") var createdTime: Long,
    @ColumnInfo(name = "updateTime") var updatedTime: Long,
) {
    // The column names, as the DAO reads them.
    fun getStartChapter(): Int = startChapterNumber
    fun getEndChapter(): Int = endChapterNumber
    fun getTotalCount(): Int = totalChapterCount
    fun getDownloadedCount(): Int = downloadedChapterCount
    fun getState(): Int = status
    fun getCreateTime(): Long = createdTime
    fun getUpdateTime(): Long = updatedTime
}
