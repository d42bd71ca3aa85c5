package converter

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import java.util.Date

/**
 * Room converter for simple values kept as numbers: a Date as its epoch milliseconds. Registered
 * with the database builder.
 */
@ProvidedTypeConverter
class SimpleTypeConverter {
    @TypeConverter
    fun dateToLong(date: Date?): Long? = date?.time

    @TypeConverter
    fun longToDate(value: Long?): Date? = value?.let { Date(it) }
}
