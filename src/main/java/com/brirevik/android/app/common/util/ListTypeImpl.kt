/*
 * Describes the generic type List<clazz> by hand: the raw type is MutableList's Java class, there
 * is no owner, and clazz is the single type argument.
 */
package com.brirevik.android.app.common.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 手动实现的 List<T> 的 ParameterizedType
 *
 */
class ListTypeImpl(private val clazz: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> {
        return arrayOf(clazz)
    }
    override fun getRawType(): Type {
        return MutableList::class.java
    }
    override fun getOwnerType(): Type? {
        return null
    }
}
