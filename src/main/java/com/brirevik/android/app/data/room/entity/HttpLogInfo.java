package com.brirevik.android.app.data.room.entity;

import org.jetbrains.annotations.Nullable;
import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Keep
@Entity(tableName = "httpLog")
public final class HttpLogInfo {

    @ColumnInfo(name = "bundleId")
    @Nullable
    private String bundleId;

    @ColumnInfo(name = "cId")
    @Nullable
    private String cId;

    @ColumnInfo(name = "detailTime")
    @Nullable
    private String detailTime;

    /**
     * endTime and startTime are longs that stay 0 until set; nothing here checks that the end
     * comes after the start.
     */
    @ColumnInfo(name = "endTime")
    private long endTime;

    @ColumnInfo(name = "errorMsg")
    @Nullable
    private String errorMsg;

    /**
     * This is 0 until set, which is also what is stored when no status code was recorded.
     */
    @ColumnInfo(name = "httpCode")
    private int httpCode;

    @ColumnInfo(name = "httpMethod")
    @Nullable
    private String httpMethod;

    @ColumnInfo(name = "networkType")
    @Nullable
    private String networkType;

    /**
     * This is not a column, so it is never written. An instance read back from the table has
     * realTime 0.
     */
    @Ignore
    private long realTime;

    @ColumnInfo(name = "requestBody")
    @Nullable
    private String requestBody;

    @ColumnInfo(name = "requestId")
    @Nullable
    private String requestId;

    /**
     * Like realTime, this is in memory only, and a row read back gives 0.
     */
    @Ignore
    private int requestKey;

    @ColumnInfo(name = "startTime")
    private long startTime;

    @ColumnInfo(name = "url")
    @Nullable
    private String url;

    @ColumnInfo(name = "userId")
    @Nullable
    private String userId;

    @ColumnInfo(name = "version")
    @Nullable
    private String version;

    /**
     * With autoGenerate, an insert whose _id is 0 lets SQLite assign the next row id; a nonzero
     * _id is stored as given and can collide with an existing row.
     */
    @PrimaryKey(autoGenerate = true)
    private long _id;

    /**
     * Room builds an instance through this empty constructor and then fills its columns through
     * the setters.
     */
    public HttpLogInfo() {
    }

    public @Nullable String getBundleId() {
        return this.bundleId;
    }

    public @Nullable String getCId() {
        return this.cId;
    }

    public @Nullable String getDetailTime() {
        return this.detailTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public @Nullable String getErrorMsg() {
        return this.errorMsg;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public @Nullable String getHttpMethod() {
        return this.httpMethod;
    }

    public @Nullable String getNetworkType() {
        return this.networkType;
    }

    public long getRealTime() {
        return this.realTime;
    }

    public @Nullable String getRequestBody() {
        return this.requestBody;
    }

    public @Nullable String getRequestId() {
        return this.requestId;
    }

    public int getRequestKey() {
        return this.requestKey;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public @Nullable String getUrl() {
        return this.url;
    }

    public @Nullable String getUserId() {
        return this.userId;
    }

    public @Nullable String getVersion() {
        return this.version;
    }

    public long get_id() {
        return this._id;
    }

    public void setBundleId(@Nullable String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCId(@Nullable String cId) {
        this.cId = cId;
    }

    public void setDetailTime(@Nullable String detailTime) {
        this.detailTime = detailTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrorMsg(@Nullable String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setHttpMethod(@Nullable String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setNetworkType(@Nullable String networkType) {
        this.networkType = networkType;
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }

    public void setRequestBody(@Nullable String requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestId(@Nullable String requestId) {
        this.requestId = requestId;
    }

    public void setRequestKey(int requestKey) {
        this.requestKey = requestKey;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    public void setVersion(@Nullable String version) {
        this.version = version;
    }

    public void set_id(long id) {
        this._id = id;
    }

    @NotNull
    public String toString() {
        // _id is printed first, then the stored columns, and the two ignored fields come last. A
        // null string shows as the text null, because StringBuilder.append writes that for a null
        // String. requestBody is printed in full, however long.
        StringBuilder sb = new StringBuilder("HttpLogInfo(_id=");
        sb.append(this._id);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", startTime=");
        sb.append(this.startTime);
        sb.append(", endTime=");
        sb.append(this.endTime);
        sb.append(", httpMethod=");
        sb.append(this.httpMethod);
        sb.append(", httpCode=");
        sb.append(this.httpCode);
        sb.append(", requestId=");
        sb.append(this.requestId);
        sb.append(", userId=");
        sb.append(this.userId);
        sb.append(", cId=");
        sb.append(this.cId);
        sb.append(", errorMsg=");
        sb.append(this.errorMsg);
        sb.append(", bundleId=");
        sb.append(this.bundleId);
        sb.append(", networkType=");
        sb.append(this.networkType);
        sb.append(", detailTime=");
        sb.append(this.detailTime);
        sb.append(", requestBody=");
        sb.append(this.requestBody);
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", realTime=");
        sb.append(this.realTime);
        sb.append(", requestKey=");
        sb.append(this.requestKey);
        sb.append(')');
        return sb.toString();
    }
}
