/*
 * Holds one step of a navigation trail: an alias, an ordered source list that starts with
 * pageSource followed by the varargs, a copy of the extra map, and an optional link to the
 * previous node. Child sources live in a separate list that can be cleared without touching the
 * main sources.
 */
package com.brirevik.android.app.component.behavior

import org.jetbrains.annotations.Nullable

class BehaviorNode(
    val aliasName: String,
    pageSource: String,
    extra: Map<String, Any>,
    vararg sources: String
) {

    @Nullable
    var prevNode: BehaviorNode? = null

    val extraMap: MutableMap<String, Any> = mutableMapOf()

    val sourceList = mutableListOf(pageSource).apply {
        addAll(sources.toList())
    }

    private val childSourceList = mutableListOf<String>()

    init {
        extraMap.putAll(extra)
    }

    /**
     * Puts the separator only between items, so ["书城", "更多"] gives "书城-更多". The list always holds
     * at least pageSource.
     */
    fun appendSource(separator: String = "-"): String {
        val sb = StringBuilder()
        sourceList.forEachIndexed { index, item ->
            sb.append(item)
            if (index < sourceList.size - 1) {
                sb.append(separator)
            }
        }
        return sb.toString()
    }

    fun appendChildSource(childSource: String) {
        this.childSourceList.add(childSource)
    }

    fun clearChildSource() {
        this.childSourceList.clear()
    }

    /**
     * Returns a new list with the main sources first and the child sources after them.
     */
    fun getAllSourceList(): List<String> {
        return mutableListOf<String>().apply {
            addAll(sourceList)
            addAll(childSourceList)
        }
    }

}
