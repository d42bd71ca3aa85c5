/*
 * Keeps a navigation path as a backward-linked chain of BehaviorNode objects: headNode is the
 * first node, behaviorNode is the newest, and each node points only to its predecessor through
 * prevNode. Insertions append at the tail, edits change the tail's source list, and every read
 * walks from the tail back toward the head. storeBehavior is a node held outside the chain, which
 * reads fall back to when the chain has no tail or head. Most mutators log the joined path
 * afterwards through printSource.
 */
package com.brirevik.android.app.component.behavior

import kotlin.math.max
import logging.Logger

/**
 * 链表节点维护类
 */
class LinkBehaviorNode {
    /**
     * 起始节点
     */
    private var headNode: BehaviorNode? = null

    /**
     * 尾部节点
     */
    private var behaviorNode: BehaviorNode? = null

    /**
     * 临时存储 暂未插入到链表中的节点
     */
    private var storeBehavior: BehaviorNode? = null

    /**
     * Counts the nodes appended by insertElement; findNodeByAlias lowers it when trimming, and
     * reset sets it to zero.
     */
    var size = 0
        private set

    /**
     * 向最后一个节点中追加数值
     */
    fun appendLastNode(source: String) {
        getLastNode()?.sourceList?.add(source)
        printSource()
    }

    fun appendLastNodeExtra(extraMap: Map<String, Any>) {
        getLastNode()?.extraMap?.putAll(extraMap)
    }

    /**
     * 设置子节点的值
     */
    fun appendChildNode(source: String) {
        getLastNode()?.appendChildSource(source)
        printSource()
    }

    /**
     * 清空子节点的值
     */
    fun clearChildNode() {
        getLastNode()?.clearChildSource()
        printSource()
    }

    /**
     * 替换最后节点的值
     */
    fun replaceNodeValue(newValue: String) {
        // Replaces the first entry of the tail's source list by inserting at index 0 and then
        // removing the old entry, which is now at index 1. On an empty list, removeAt(1) throws
        // and is caught, leaving newValue as the only entry.
        try {
            getLastNode()?.sourceList?.add(0, newValue)
            getLastNode()?.sourceList?.removeAt(1)
            printSource()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 向内部插入一个新元素
     */
    fun insertElement(aliasName: String, extraMap: Map<String, Any>, vararg sources: String) {
        val sourceByClassName = BehaviorPageSource.getSourceByClassName(aliasName)
        val lastAlias = getLastNode()?.aliasName ?: ""
        // Consecutive inserts with the same alias are skipped, so reopening the current page adds
        // no node.
        if (aliasName != lastAlias) {
            // The first node inserted also becomes headNode. max(size, 0) keeps a negative count
            // from carrying into the new total.
            BehaviorNode(aliasName, sourceByClassName, extraMap, *sources)
                .also { if (headNode == null) headNode = it }
                .also { it.prevNode = behaviorNode }
                .also { behaviorNode = it }
                .also { size = max(size, 0) + 1 }

            printSource()
        }
    }

    fun replaceElement(aliasName: String, vararg sources: String) {
        // Builds a detached node kept only in storeBehavior, passing aliasName where insertElement
        // passes the looked-up page source. It is read only when the chain has no tail or head.
        storeBehavior = BehaviorNode(aliasName, aliasName, mutableMapOf(), *sources)
    }

    fun removeElement(aliasName: String) {
        val removeNode = findNodeByAlias(aliasName, removable = true)
        if (removeNode != null) {
            // Trimming works by moving the tail back to the matched node, so the nodes after it
            // can no longer be reached from the tail.
            behaviorNode = removeNode
        }
    }

    fun findNodeByAlias(aliasName: String, removable: Boolean = false): BehaviorNode? {
        var currentNode = behaviorNode
        var skipped = 0
        while (currentNode != null) {
            // Matches by substring while walking back from the tail. Example: with chain A, B, C
            // and size 3, searching "A" with removable passes two nodes, so size becomes 1.
            if (currentNode.aliasName.contains(aliasName)) {
                if (removable) size -= skipped
                return currentNode
            } else {
                // 向上走一位
                currentNode = currentNode.prevNode
                skipped++
            }
        }
        return null
    }

    /**
     * 当前链表中所有的行为路径
     */
    fun getSourceList(): List<String> {
        val list = mutableListOf<String>()
        // Walking from the tail and prepending each node's sources gives head-first order; empty
        // strings are dropped at the end.
        var nextNode = behaviorNode ?: storeBehavior
        while (nextNode != null) {
            // 插入在头部
            list.addAll(0, nextNode.getAllSourceList())
            nextNode = nextNode.prevNode
        }
        return list.filter { it.isNotEmpty() }.toList()
    }

    fun getSource(): String {
        var source = ""
        val sourceList = getSourceList()
        sourceList.forEachIndexed { index, item ->
            source += item
            // Puts "-" only between entries, so ["x", "y"] gives "x-y" and an empty list gives an
            // empty string.
            if (index < sourceList.size - 1) source += "-"
        }
        return source
    }

    fun getFirstSource(): String? {
        val headNodes = getHeadNode()?.getAllSourceList()?.size ?: 0
        // Reads the first source of the head node, which getHeadNode takes from storeBehavior when
        // headNode is null; returns an empty string when that node has no sources.
        return if (headNodes > 0) getHeadNode()?.getAllSourceList()?.get(0)
        else ""
    }

    fun getLastSource(): String? {
        val sources = getSourceList()
        // Returns the second-to-last path entry only when there are at least three entries, so [a,
        // b, c] gives b; two or fewer give an empty string.
        return if (sources.size > 2) sources[sources.size - 2]
        else ""
    }

    fun getRealLastSource(): String? {
        val lastNode = getLastNode()
        return if ((lastNode?.getAllSourceList()?.size ?: 0) > 0) lastNode?.getAllSourceList()?.last()
        else ""
    }

    fun getHeadNode() = headNode ?: storeBehavior

    fun getLastNode() = behaviorNode

    fun printSource() {
        Logger.log("Behavior source: ${getSource()}")
    }

    fun getExtraParams(paramName: String): Any? {
        val allExtraMap = mutableMapOf<String, Any>()
        var node: BehaviorNode? = behaviorNode
        // Merges maps from tail to head, so for a duplicate key the node nearer the head wins: a
        // tail map {k=1} and a head map {k=2} give 2.
        while (node != null) {
            allExtraMap.putAll(node.extraMap)
            node = node.prevNode
        }

        return allExtraMap[paramName]
    }

    fun reset() {
        // Clears both ends of the chain and the detached node, so every read afterwards returns
        // empty results.
        behaviorNode = null
        headNode = null
        storeBehavior = null
        size = 0
    }
}
