/*
 * Holds request-path lists and tests a path against them in three ways: exact list membership,
 * substring containment for the fuzzy lists, and whole-string Regex.matches for the regex lists.
 * existSignatureWhite combines the exact, fuzzy and regex signature lists.
 * existValidParameterWhite tests only its own regex list.
 */
package com.brirevik.android.app.data.network.constant

import kotlin.text.Regex

object BearerWhiteList {

    val whiteList: List<String> = listOf(
        "/api/v1/bookshelfapp/bookshelf/sync",
        "/api/v1/bookshelfapp/bookshelf/del",
        "/api/v1/bookshelfapp/bookshelf/need/pull",
        "/api/v1/bookshelfapp/bookshelf/list",
        "/api/v1/orderapp/order/list",
        "/api/v1/orderapp/order/create",
        "/api/v1/orderapp/product/productlist",
        "/api/v1/orderapp/product/paymentboard/enable",
        "/api/v1/userapp/user/info",
        "/api/v1/userapp/user/profile",
        "/api/v1/userapp/user/unsubscribe",
        "/api/v1/userapp/user/usertag",
        "/api/v1/userapp/book/unlocked/list",
        "/api/v1/userapp/book/chapter/unlocked/list",
        "/api/v1/userapp/book/chapter/order/unlocked/list",
        "/api/v1/userapp/subscribe/dailybonus",
        "/api/v1/userapp/wallet/balance",
        "/api/v1/userapp/wallet/record/list",
        "/api/v1/userapp/redeemcode/exchange"
    )

    /**
     * Entries match anywhere in the url through contains, so "/status" accepts any path holding
     * that text, e.g. "/api/v1/orderapp/order/123/status".
     */
    val fuzzyWhiteList: List<String> = listOf(
        "/api/v1/orderapp/order/",
        "/status",
        "/api/v1/strategyapp/purchasebook/chapterunlock/",
        "/chapter/unlockedlist",
        "/api/v3/bookapp/book/recommend/"
    )

    /**
     * 签名白名单 - 完全匹配
     */
    val signatureWhiteList: List<String> = listOf(
    )

    /**
     * 签名白名单 - 模糊匹配（包含）
     */
    val signatureFuzzyWhiteList: List<String> = listOf(
    )

    /**
     * 签名白名单 - 正则匹配
     */
    val signatureRegexWhiteList: List<Regex> = listOf(
        Regex("^/api/v3/chapterapp/book/[^/]+/paychapters/[^/]+$"),
        Regex("^/api/v1/strategyapp/purchasebook/paychapterunlock/[^/]+$"),
        Regex("^/api/v3/chapterapp/book/[^/]+/paychapter/contentview$")
    )

    /**
     * 校验参数白名单 - 正则匹配
     */
    val validParameterRegexWhiteList: List<Regex> = listOf(
        Regex("^/api/v3/bookapp/book/[^/]+/profile$"),
        Regex("^/api/v3/chapterapp/book/[^/]+/chapter/content/one$")
    )

    private fun existFuzzy(url: String): Boolean {
        // The url is checked with contains against each entry in turn, and the first match returns
        // true.
        return fuzzyWhiteList.any { url.contains(it) }
    }

    private fun existSignatureFuzzy(url: String): Boolean {
        return signatureFuzzyWhiteList.any { url.contains(it) }
    }

    private fun existSignatureRegex(url: String): Boolean {
        // matches needs the whole string, and [^/]+ covers exactly one non-empty segment. So
        // /api/v3/chapterapp/book/12/paychapters/34 passes, but the same path with a trailing
        // slash or an extra segment does not.
        return signatureRegexWhiteList.any { it.matches(url) }
    }

    fun existWhite(url: String): Boolean {
        return true
    }

    fun existSignatureWhite(url: String): Boolean {
        // Checks run exact, then fuzzy, then regex, stopping at the first hit; while both
        // signature lists are empty, only the regex list can return true.
        return signatureWhiteList.contains(url) ||
                existSignatureFuzzy(url) ||
                existSignatureRegex(url)
    }


    /**
     * 判断URL是否在需校验参数的白名单（正则匹配）
     */
    fun existValidParameterWhite(url: String): Boolean {
        // The same whole-string rule applies: /api/v3/bookapp/book/9/profile matches, but
        // /api/v3/bookapp/book/9/profile/x does not.
        return validParameterRegexWhiteList.any { it.matches(url) }
    }

}
