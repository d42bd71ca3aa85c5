package max

import android.app.Activity
import com.brirevik.android.app.ad.max.RewardedAdCloseView

/** Hears the close button of the reward countdown shown over a rewarded ad's screen. */
interface ReaderRewardedAdManagerCloseListener {
    fun onClose(activity: Activity?, adCloseView: RewardedAdCloseView)
}
