/*
 * Holds one record of page and button details for a book chapter. Its text fields default to empty
 * strings and its chapter numbers default to -1. The secondary constructor sets only the book, the
 * two chapter numbers and the button name, and leaves every other field at its default.
 */
package com.brirevik.android.app.component.behavior.model

/**
 * The four A/B-test and strategy fields are val, so they can only be set at construction or
 * through copy.
 */
data class PageBehavior(
    var skuId: String? = "",
    var chapterNumber: Int = -1,
    var chapterNumberSplit: Int = -1,
    var pageStyle: String? = "",
    var pageName: String? = "",
    var sceneName: String? = "",
    val abTest: String? = "",
    val abTestName: String? = "",
    val layerStrategy: String? = "",
    val userStratificationName: String? = "",
    var parameterName: String? = "",
    var url: String? = "",
    var isSuccess: Boolean = true,
    var errorReason: String? = "",
    var buttonContent: String? = "",
    var buttonName: String? = "",
    var actionType: String? = "",
    var buttonLink: String? = "",
    var pageCategory1: String? = "",
    var pageCategory2: String? = "",
    var pageCategory3: String? = "",
    var pageCategory4: String? = "",
    var pageCategory5: String? = "",
) {
    /** The form the players' click reports use: the book, its chapter numbers and the button. */
    constructor(skuId: String?, chapterNumber: Int, chapterNumberSplit: Int, button_name: String?) : this(
        skuId = skuId,
        chapterNumber = chapterNumber,
        chapterNumberSplit = chapterNumberSplit,
        buttonName = button_name
    )
}
