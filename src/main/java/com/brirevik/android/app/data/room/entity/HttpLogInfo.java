package com.brirevik.android.app.data.room.entity;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

import annotation.Nullable2;

@Keep
@Entity(tableName = "httpLog")
public final class HttpLogInfo {

    @ColumnInfo(name = "bundleId")
    @Nullable2
    private String bundleId;

    @ColumnInfo(name = "cId")
    @Nullable2
    private String cId;

    @ColumnInfo(name = "detailTime")
    @Nullable2
    private String detailTime;

    @ColumnInfo(name = "endTime")
    private long endTime;

    @ColumnInfo(name = "errorMsg")
    @Nullable2
    private String errorMsg;

    @ColumnInfo(name = "httpCode")
    private int httpCode;

    @ColumnInfo(name = "httpMethod")
    @Nullable2
    private String httpMethod;

    @ColumnInfo(name = "networkType")
    @Nullable2
    private String networkType;

    @Ignore
    private long realTime;

    @ColumnInfo(name = "requestBody")
    @Nullable2
    private String requestBody;

    @ColumnInfo(name = "requestId")
    @Nullable2
    private String requestId;

    /**
     * This field is not stored either, so it is 0 on every loaded row.
     */
    @Ignore
    private int requestKey;

    @ColumnInfo(name = "startTime")
    private long startTime;

    @ColumnInfo(name = "url")
    @Nullable2
    private String url;

    @ColumnInfo(name = "userId")
    @Nullable2
    private String userId;

    @ColumnInfo(name = "version")
    @Nullable2
    private String version;

    /**
     * With autoGenerate, a value of 0 counts as unset and SQLite assigns the next rowid on insert.
     * A nonzero value is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    private long _id;

    /**
     * Room needs a constructor it can call. With only this one, Room fills fields through the
     * setters, so each column needs a matching setter.
     */
    public HttpLogInfo() {
    }

    public @Nullable2 String getBundleId() {
        return this.bundleId;
    }

    public @Nullable2 String getCId() {
        return this.cId;
    }

    public @Nullable2 String getDetailTime() {
        return this.detailTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public @Nullable2 String getErrorMsg() {
        return this.errorMsg;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public @Nullable2 String getHttpMethod() {
        return this.httpMethod;
    }

    public @Nullable2 String getNetworkType() {
        return this.networkType;
    }

    public long getRealTime() {
        return this.realTime;
    }

    public @Nullable2 String getRequestBody() {
        return this.requestBody;
    }

    public @Nullable2 String getRequestId() {
        return this.requestId;
    }

    public int getRequestKey() {
        return this.requestKey;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public @Nullable2 String getUrl() {
        return this.url;
    }

    public @Nullable2 String getUserId() {
        return this.userId;
    }

    public @Nullable2 String getVersion() {
        return this.version;
    }

    public long get_id() {
        return this._id;
    }

    public void setBundleId(@Nullable2 String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCId(@Nullable2 String cId) {
        this.cId = cId;
    }

    public void setDetailTime(@Nullable2 String detailTime) {
        this.detailTime = detailTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrorMsg(@Nullable2 String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setHttpMethod(@Nullable2 String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setNetworkType(@Nullable2 String networkType) {
        this.networkType = networkType;
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }

    public void setRequestBody(@Nullable2 String requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestId(@Nullable2 String requestId) {
        this.requestId = requestId;
    }

    public void setRequestKey(int requestKey) {
        this.requestKey = requestKey;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(@Nullable2 String url) {
        this.url = url;
    }

    public void setUserId(@Nullable2 String userId) {
        this.userId = userId;
    }

    public void setVersion(@Nullable2 String version) {
        this.version = version;
    }

    public void set_id(long id) {
        this._id = id;
    }

    /**
     * Prints every field, including the two that are not stored, with requestBody and errorMsg in
     * full. The string can be as long as the request body, and null fields print as "null".
     */
    @NotNull
    public String toString() {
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
