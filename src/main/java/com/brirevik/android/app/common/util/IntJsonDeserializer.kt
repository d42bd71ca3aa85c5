/*
 * Gson adapter that turns any JSON number, including one written with a fraction, into an Int, and
 * gives null for every non-numeric element.
 */
package com.brirevik.android.app.common.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Int类型的Gson反序列化器
 * 用于将JSON中的浮点数（如1.0）转换为Int类型
 */
class IntJsonDeserializer : JsonDeserializer<Int?> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Int? {
        return when {
            json.isJsonPrimitive -> {
                val primitive = json.asJsonPrimitive
                when {
                    primitive.isNumber -> {
                        // 将JsonElement转换为Number，然后获取Int值
                        val number = primitive.asNumber
                        // Fractions are truncated, so 1.0 gives 1 and 2.7 gives 2.
                        number.toInt()
                    }
                    else -> {
                        // Strings such as "5" and booleans are not converted.
                        null
                    }
                }
            }
            else -> {
                null
            }
        }
    }
}
