package converter

import androidx.room.TypeConverter
import com.brirevik.android.app.data.model.UserEventSyncRequestBean
import com.google.gson.Gson

/**
 * Room converter for a behaviour record's info (Behavior.behaviorInfo), stored as JSON. A missing
 * or unreadable value reads back as an empty info.
 */
class BehaviorConverter {
    private val gson = Gson()

    @TypeConverter
    fun objectToString(info: UserEventSyncRequestBean.Info?): String? = info?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToObject(value: String?): UserEventSyncRequestBean.Info {
        if (value.isNullOrEmpty()) {
            return UserEventSyncRequestBean.Info()
        }
        return try {
            gson.fromJson(value, UserEventSyncRequestBean.Info::class.java) ?: UserEventSyncRequestBean.Info()
        } catch (e: Exception) {
            UserEventSyncRequestBean.Info()
        }
    }
}
