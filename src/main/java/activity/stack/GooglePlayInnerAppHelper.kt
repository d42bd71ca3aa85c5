/*
 * Wraps Play in-app review as two steps that must run in order. requestReview stores a ReviewInfo
 * when the request succeeds, and launchInnerReview shows the review flow only if one was stored.
 */
package activity.stack

import android.app.Activity
import android.util.Log
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.brirevik.android.app.application.MyApp

object GooglePlayInnerAppHelper {
    private const val TAG = "GooglePlayInnerAppHelper"
    /**
     * Kept after use, so later launches reuse the same ReviewInfo until requestReview replaces it.
     */
    var reviewInfo: ReviewInfo? = null
    var reviewManager: ReviewManager? = null


    // 1. 请求评价流程
    fun requestReview() {
        // Each call creates a new manager and replaces the stored one.
        reviewManager = ReviewManagerFactory.create(MyApp.getInstance())
        val result = reviewManager?.requestReviewFlow()
        result?.addOnCompleteListener {
            if (it.isSuccessful) {
                reviewInfo = it.result
                Log.d(TAG, "init: get reviewInfo success")
            }else {
                Log.d(TAG, "init: get reviewInfo failed")
            }
        }
    }

    // 2. 显示应用内评价
    fun launchInnerReview(activity: Activity){
        // If no request has succeeded yet, this does nothing and logs nothing.
        reviewInfo?.let {
            val result = reviewManager?.launchReviewFlow(activity, it)
            result?.addOnCompleteListener {
                if (it.isSuccessful) {
                    Log.d(TAG, "innerReview: launchReviewFlow success")
                }else {
                    Log.d(TAG, "innerReview: launchReviewFlow failed")
                }
            }
        }
    }


}
