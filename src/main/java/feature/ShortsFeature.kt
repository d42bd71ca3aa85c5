package feature

import com.brirevik.android.app.application.Initializer

/**
 * Whether the main screen shows the Shorts tab (Bookstore, Shorts, Bookshelf, Rewards, Me) or the
 * Rank tab (Bookstore, Bookshelf, Rank, Rewards, Me). The main tab A/B test decides: its test
 * group gets the Shorts tab. The group is the one restored at start, so the layout of a running
 * app does not change when a new group arrives.
 */
object ShortsFeature {

    @JvmStatic
    fun isEnabled(): Boolean {
        val group = Initializer.mainTabGroupName
        return group.isNotEmpty() && group != Initializer.CONTROL_GROUP
    }
}
