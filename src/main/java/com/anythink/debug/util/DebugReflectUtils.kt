package com.anythink.debug.util

import java.lang.reflect.Method

/**
 * Calls SDK members by name, for members that only some SDK versions have. A missing member throws,
 * so callers can fall back.
 */
object DebugReflectUtils {

    @JvmStatic
    fun invokeMethod(cls: Class<*>, methodName: String, target: Any?, vararg args: Any?): Any? {
        val method = findMethod(cls, methodName, args.size)
            ?: throw NoSuchMethodException("${cls.name}.$methodName")
        method.isAccessible = true
        return method.invoke(target, *args)
    }

    /** Same as [invokeMethod]. */
    @JvmStatic
    fun callMethod(cls: Class<*>, methodName: String, target: Any?, vararg args: Any?): Any? =
        invokeMethod(cls, methodName, target, *args)

    private fun findMethod(cls: Class<*>, name: String, argCount: Int): Method? {
        var current: Class<*>? = cls
        while (current != null) {
            current.declaredMethods.firstOrNull { it.name == name && it.parameterTypes.size == argCount }
                ?.let { return it }
            current = current.superclass
        }
        return null
    }
}
