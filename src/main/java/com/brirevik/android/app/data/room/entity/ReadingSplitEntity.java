/*
 * Describes one row of the readingSplitTime table, which records a stretch of reading time for a
 * book and a user with start, end and update times and an integer type. Room maps each field to
 * the column named in its @ColumnInfo and accesses it through the getters and setters. The primary
 * key id is not generated, so whoever creates a row supplies it.
 */
package com.brirevik.android.app.data.room.entity;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Keep
@Entity(tableName = "readingSplitTime")
public class ReadingSplitEntity {

    /**
     * There is no autoGenerate, so the id set through setId is stored as given and two rows can't
     * share one. Here 0 is an ordinary key value, not a request for a new id.
     */
    @PrimaryKey()
    private long id;

    @ColumnInfo(name = "bookSkuId")
    private String bookSkuId;

    @ColumnInfo(name = "userId")
    private String userId;

    /**
     * readingTime is an int, while the three times next to it are longs.
     */
    @ColumnInfo(name = "readingTime")
    private int readingTime;

    @ColumnInfo(name = "updateTime")
    private long updateTime;

    @ColumnInfo(name = "startTime")
    private long startTime;

    @ColumnInfo(name = "endTime")
    private long endTime;

    /**
     * defaultValue puts DEFAULT 0 into the table schema, which fills rows inserted by SQL that
     * leaves the column out. The field initializer gives new objects the same 0.
     */
    @ColumnInfo(name = "type", defaultValue = "0")
    private int type = 0;

    public String getBookSkuId() {
        return this.bookSkuId;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getId() {
        return this.id;
    }

    public int getReadingTime() {
        return this.readingTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setBookSkuId(String bookSkuId) {
        this.bookSkuId = bookSkuId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadingTime(int readingTime) {
        this.readingTime = readingTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @NotNull
    public String toString() {
        // userId is wrapped in single quotes, so a null user prints as 'null'.
        StringBuilder sb = new StringBuilder("ReadingSplitEntity{id=");
        sb.append(this.id);
        sb.append(", bookSkuId=");
        sb.append(this.bookSkuId);
        sb.append(", userId='");
        sb.append(this.userId);
        sb.append("', readingTime=");
        sb.append(this.readingTime);
        sb.append(", updateTime=");
        sb.append(this.updateTime);
        sb.append(", startTime=");
        sb.append(this.startTime);
        sb.append(", endTime=");
        sb.append(this.endTime);
        sb.append("}");
        return sb.toString();
    }
}
