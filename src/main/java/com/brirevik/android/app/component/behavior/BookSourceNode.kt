/*
 * Describes a placed book's source: list position, source path and trace id.
 */
package com.brirevik.android.app.component.behavior

/**
 * 投放书籍的来源信息
 */
data class BookSourceNode(
    val sortPosition: Int,
    val isMorePage: Boolean,
    val sourceList: List<String>,
    val traceId: String
) {
    var sourcePar: String? = ""
}
