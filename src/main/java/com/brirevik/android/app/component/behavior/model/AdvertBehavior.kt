/*
 * Holds one advertising event as a mutable record, combining ad request and fill details with book
 * context and test-group labels.
 */
package com.brirevik.android.app.component.behavior.model

/**
 * Every field has a default: the platform is the ADMOB value, the type is "reward", strings are
 * empty, numbers are zero, and bookSource is true.
 */
data class AdvertBehavior(
    var adPlatform: String? = AdPlatform.ADMOB.value,
    var adPosition: String? = "",
    var adType: String? = "reward",
    var adStage: String? = "",
    var adUnit: String? = "",
    var fillTime: Long = 0,
    var fillSsp: String? = "",
    var placementId: String? = "",
    var ecpm: String? = "",
    var isCache: Boolean = false,
    var traceId: String? = "",
    var bookId: String? = "",
    var bookChapterNum: Int = 0,
    var isSuccess: Boolean = false,
    var errorReason: String? = "",

    var ab_test: String? = "",
    var ab_test_name: String? = "",
    var layer_strategy: String? = "",
    var user_stratification_name: String? = "",
    var ecpm_num: Double = 0.0,
    var bookSource: Boolean = true
)
