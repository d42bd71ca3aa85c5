package converter

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import model.BookTag

/**
 * Room converter for a book's tags, stored as a JSON array (Book.tags). Registered with the
 * database builder.
 */
@ProvidedTypeConverter
class TagListConverter {
    private val gson = Gson()

    @TypeConverter
    fun objectToString(list: List<BookTag>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToObject(value: String?): List<BookTag>? {
        if (value.isNullOrEmpty()) {
            return null
        }
        return gson.fromJson(value, object : TypeToken<List<BookTag>>() {}.type)
    }
}
