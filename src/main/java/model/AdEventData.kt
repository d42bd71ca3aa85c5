/*
 * Holds one ad event's fields as mutable properties and flattens them into an analytics map.
 * Several pairs are alternative names for one property, and toParams picks the first one that is
 * set.
 */
package model

/**
 * One ad event's properties (request, load, fill, show, click, close, revenue) as the ad managers
 * fill them in; AdEventReporter sends them.
 */
class AdEventData(
    var sceneName: String? = null,
    var adPosition: String? = null,
    var adType: String? = null,
    var adUnit: String? = null,
    var adUnitId: String? = null,
    var adSource: String? = null,
    var adFormat: String? = null,
    var fillTime: Long = 0L,
    var fillSsp: String? = null,
    var placementId: String? = null,
    var ecpm: String? = null,
    var isSuccess: Boolean = false,
    var isCache: Boolean = false,
    var traceId: String? = null,
    var bookId: String? = null,
    var chapterNum: Int = 0,
    var bookChapterNum: Int = 0,
    var expName: String? = null,
    var expGrpName: String? = null,
    var expGroupName: String? = null,
    var userPolicyName: String? = null,
    var userStratificationName: String? = null,
    var failReason: String? = null,
    var adStage: String? = null
) {

    /** The properties under the names the analytics events use; unset ones are left out. */
    fun toParams(): Map<String, Any?> {
        // LinkedHashMap keeps the keys in the order they are put.
        val params = LinkedHashMap<String, Any?>()
        // Only null and the empty string are dropped; numbers and other objects always pass.
        fun putIf(key: String, value: Any?) {
            if (value != null && value != "") params[key] = value
        }
        putIf("scene_name", sceneName)
        putIf("ad_position", adPosition)
        // The fallback applies only when adType is null: an empty adType omits the key rather than
        // using adFormat.
        putIf("ad_type", adType ?: adFormat)
        putIf("ad_unit", adUnit ?: adUnitId)
        putIf("ad_source", adSource)
        // fill_time is sent only when it is positive.
        if (fillTime > 0) params["fill_time"] = fillTime
        putIf("fill_ssp", fillSsp)
        putIf("placement_id", placementId)
        putIf("ecpm", ecpm)
        // The two flags are always sent, false included.
        params["is_success"] = isSuccess
        params["is_cache"] = isCache
        putIf("trace_id", traceId)
        putIf("book_id", bookId)
        // A nonzero bookChapterNum wins: bookChapterNum 0 with chapterNum 12 sends 12, and both 0
        // omit the key.
        val chapter = if (bookChapterNum != 0) bookChapterNum else chapterNum
        if (chapter != 0) params["book_chapter_num"] = chapter
        putIf("exp_name", expName)
        putIf("exp_grp_name", expGrpName ?: expGroupName)
        putIf("user_policy_name", userPolicyName)
        putIf("user_stratification_name", userStratificationName)
        putIf("fail_reason", failReason)
        putIf("ad_stage", adStage)
        return params
    }
}
