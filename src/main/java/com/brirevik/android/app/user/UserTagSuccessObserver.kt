/*
 * Handles the getUserTag response. Each bean's tagId goes into UserTagHelper.userTags, the list is
 * saved as JSON under "user_tag", and tagsLoaded is set. It posts "refresh_Classification_data"
 * when tag "2" appears or disappears compared with Initializer.cachedUserTag. Failures set
 * tagsLoaded to false after the base handling.
 */
package com.brirevik.android.app.user

import app.cache.PrefsManager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.UserTagBean
import com.brirevik.android.app.data.network.BaseObserver

class UserTagSuccessObserver : BaseObserver<List<UserTagBean>>("getUserTag") {
    override fun onSuccess(t: List<UserTagBean>?) {
        t?.let { tagBeans ->
            UserTagHelper.userTags = tagBeans.map { it.tagId }.toMutableList()
            val userTagJson = if (UserTagHelper.userTags != null) {
                Gson().toJson(UserTagHelper.userTags)
            } else {
                ""
            }
            PrefsManager.putString("user_tag", userTagJson)
            UserTagHelper.tagsLoaded = true

            // 检查是否需要通知刷新分类页面数据
            try {
                // An empty cached value counts as "[2]". So cached "" and a new "[]" match the
                // second condition and post the event, while cached "[]" and new "[\"2\",\"5\"]"
                // match the first.
                val currentTagJson = Initializer.cachedUserTag
                    .let { if (it.equals("", false)) "[2]" else it }

                if ((currentTagJson == "[]" && userTagJson?.isNotEmpty() == true && hasTagTwo(userTagJson))
                    || (currentTagJson?.isNotEmpty() == true && hasTagTwo(currentTagJson) && userTagJson == "[]")) {
                    LiveEventBus
                        .get("refresh_Classification_data", String::class.java)
                        .post("")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Strips brackets, splits on commas and removes quotes, so both [2] and ["2"] match, but
     * ["12"] does not.
     */
    private fun hasTagTwo(json: String): Boolean =
        json.trim().trim('[', ']').split(',').any { it.trim().trim('"') == "2" }

    override fun onError(code: Int, message: String?) {
        // Base handling runs first, then the loaded flag is cleared.
        super.onError(code, message)
        UserTagHelper.tagsLoaded = false
    }
}
