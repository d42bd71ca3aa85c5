package converter

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Room converter for a list of strings, stored as a JSON array (Book.bookSources). Registered with
 * the database builder.
 */
@ProvidedTypeConverter
class StringListConverter {
    private val gson = Gson()

    @TypeConverter
    fun objectToString(list: List<String>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToObject(value: String?): List<String>? {
        if (value.isNullOrEmpty()) {
            return null
        }
        return gson.fromJson(value, object : TypeToken<List<String>>() {}.type)
    }
}
