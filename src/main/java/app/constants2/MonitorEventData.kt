/*
 * Immutable snapshot of one monitoring event whose Gson serialized names equal the property names.
 * Every field except message is non-null, and MonitorUtils fills them from session, device and app
 * state when the event is built.
 */
package app.constants2

import com.google.gson.annotations.SerializedName

data class MonitorEventData(
    @SerializedName("scene") val scene: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("netType") val netType: String,
    @SerializedName("time") val time: String,
    @SerializedName("device") val device: String,
    @SerializedName("osVersion") val osVersion: String,
    @SerializedName("appVersion") val appVersion: String,
    @SerializedName("appName") val appName: String,
    @SerializedName("ccid") val ccid: String,
    @SerializedName("pageName") val pageName: String,
    @SerializedName("os") val os: String,
    @SerializedName("message") val message: String?
)
