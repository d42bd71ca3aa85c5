package com.brirevik.android.app.common.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Reads a JSON object into a Map<String, Any?> the way the app expects: whole numbers stay
 * integers (Int, or Long when large) instead of Gson's default Double; nested objects and arrays
 * become maps and lists read the same way.
 */
class MapDeserializerDoubleAsIntFix : JsonDeserializer<Map<String, Any?>> {

    @Suppress("UNCHECKED_CAST")
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any?> =
        (read(json) as? Map<String, Any?>) ?: LinkedHashMap()

    private fun read(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonArray -> element.asJsonArray.map { read(it) }
        element.isJsonObject -> LinkedHashMap<String, Any?>().apply {
            for ((key, value) in element.asJsonObject.entrySet()) put(key, read(value))
        }
        element.isJsonPrimitive -> {
            val primitive = element.asJsonPrimitive
            when {
                primitive.isBoolean -> primitive.asBoolean
                primitive.isString -> primitive.asString
                else -> {
                    val number = primitive.asNumber.toDouble()
                    if (number == Math.rint(number) && !number.isInfinite()) {
                        if (number >= Int.MIN_VALUE && number <= Int.MAX_VALUE) number.toInt() else primitive.asLong
                    } else number
                }
            }
        }
        else -> null
    }
}
