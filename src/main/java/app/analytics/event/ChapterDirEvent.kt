/*
 * Records directory request and existence flags for a SKU; equality compares skuId only.
 */
package app.analytics.event

data class ChapterDirEvent(
    val skuId: String
) {
    var dirRequested = false
    var dirExists = false
}
