/*
 * Builds one shared Gson configuration and wraps its parsing in helpers that return Result, plus a
 * UTF-8 streaming writer. getGson creates the instance on first use through gsonLazy and reuses it
 * afterwards. Each parse helper turns any thrown Throwable, errors included, into Result.failure.
 * A parsed value that fails the safe cast comes back as Result.success(null).
 */
package com.brirevik.android.app.common.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Type

/**
 * 创建统一配置的Gson实例
 * @return 配置好的Gson实例，用于JSON序列化和反序列化
 */
fun createGson() = GsonBuilder()
    // 注册自定义Gson类型适配器，修复Double类型转换为Int时可能出现的问题
    .registerTypeAdapter(StringObjectMapTypeToken().type, MapDeserializerDoubleAsIntFix())
    // 注册自定义Int类型适配器，确保Int类型的正确序列化和反序列化
    .registerTypeAdapter(Int::class.javaPrimitiveType, IntJsonDeserializer())
    // 禁用HTML实体转义，保持字符串原样输出
    .disableHtmlEscaping()
    // 启用美化打印，输出格式化的JSON
    .setPrettyPrinting()
    // 构建Gson实例
    .create()


/**
 * 全局Gson实例的延迟初始化
 * 使用lazy实现线程安全的延迟加载
 * @return Gson实例的Lazy包装器
 */
private val gsonLazy = lazy { createGson() }

/**
 * 获取全局Gson实例的扩展函数
 * @return 全局共享的Gson实例
 */
fun getGson(): Gson = gsonLazy.value

/**
 * 从输入流中读取JSON数组并转换为指定类型的列表
 * @param T 要转换的对象类型
 * @param inputStream 包含JSON数据的输入流
 * @return 包含结果或异常的Result对象
 */
inline fun <reified T> Gson.fromJsonStreamAsList(inputStream: InputStream?): Result<List<T>?> {
    // A null stream makes the InputStreamReader constructor throw, so it ends up in the catch as a
    // failure rather than propagating to the caller.
    return try {
        Result.success(
            fromJson<Any>(
                InputStreamReader(inputStream), ListTypeImpl(T::class.java)
            ) as? List<T>
        )
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

/**
 * 从JSON字符串中解析列表
 * @param T 要转换的对象类型
 * @param jsonString 包含JSON数据的字符串
 * @return 包含结果或异常的Result对象
 */
inline fun <reified T> Gson.fromJsonStringAsList(jsonString: String?): Result<List<T?>?> {
    return try {
        Result.success(fromJson<Any>(jsonString, ListTypeImpl(T::class.java)) as? List<T?>)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

/**
 * 从输入流中读取JSON并转换为指定类型
 * @param T 要转换的对象类型
 * @param inputStream 包含JSON数据的输入流
 * @return 包含结果或异常的Result对象
 */
inline fun <reified T> Gson.fromJsonStream(inputStream: InputStream?): Result<T?> {
    return try {
        Result.success(fromJson<Any>(InputStreamReader(inputStream), object : TypeToken<T>() {}.type) as? T)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

/**
 * 从JSON字符串中解析对象
 * @param T 要转换的对象类型
 * @param jsonString 包含JSON数据的字符串
 * @return 包含结果或异常的Result对象
 */
inline fun <reified T> Gson.fromJsonString(jsonString: String?): Result<T?> {
    return try {
        // The anonymous TypeToken captures the reified T with its generic arguments, so Gson can
        // build nested types such as List<Foo>. A null jsonString makes Gson return null, which
        // gives success(null).
        Result.success(fromJson<Any>(jsonString, object : TypeToken<T>() {}.type) as? T)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

/**
 * 获取指定类型的Gson类型信息
 * @param T 要获取类型信息的对象类型
 * @return 对应的Java类型
 */
inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

fun Gson.writeJson(out: OutputStream, any: Any) {
    val writer = JsonWriter(OutputStreamWriter(out, "UTF-8"))
    writer.setIndent("  ")
    // Only the outer array is written by hand. Each element is serialized with its own runtime
    // class and null elements are dropped, so [a, null, b] is written as a two-item array.
    when (any) {
        is List<*> -> {
            writer.beginArray()
            for (item in any) {
                item?.let { toJson(it, it::class.java, writer) } // 强制最外层为数组
            }
            writer.endArray()
        }

        else -> {
            toJson(any, any::class.java, writer)
        }
    }
    // Closing the JsonWriter also closes the wrapped OutputStreamWriter and therefore out, so the
    // stream cannot be written to afterwards.
    writer.close()
}
