/*
 * Keeps the user's tag IDs in a shared in-memory list. When that list is empty, it is read back
 * from the "user_tag" preference as a JSON string array. fetchUserTags starts the network request
 * on an IO coroutine. UserTagSuccessObserver then writes the result into userTags, the preference
 * and tagsLoaded, so later loadUserTags calls return it.
 */
package com.brirevik.android.app.user

import android.content.Context
import app.cache.PrefsManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.RxSchedulers
import com.brirevik.android.app.data.network.api.BookstoreService
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用户标签工具类
 * 用于管理用户标签数据
 */
object UserTagHelper {

    /**
     * Set by loadUserTags from preferences or by UserTagSuccessObserver from the network; null
     * until one of them runs.
     */
    internal var userTags: MutableList<String>? = null
    /**
     * Stays null until a request finishes: true after success, false after onError.
     */
    internal var tagsLoaded: Boolean? = null

    /**
     * 加载用户标签数据
     * @return 用户标签列表
     */
    @JvmStatic
    fun loadUserTags(): List<String> {
        // Sorts the shared list in place and returns that same instance, not a copy.
        userTags?.let {
            it.sort()
            return userTags!!
        }
        
        val json = PrefsManager.getString("user_tag")
        if (!json.isNullOrEmpty()) {
            try {
                val type = object : TypeToken<List<String>>() {}.type
                val tags: MutableList<String>? = Gson().fromJson(json, type)
                // Assigned before the null check, so a parsed null leaves the field null.
                userTags = tags
                if (tags != null) {
                    tags.sort()
                    return userTags!!
                }
            } catch (e: Exception) {
                // 解析失败，返回默认值
            }
        }
        // The fallback is not stored in userTags, so every call re-reads preferences until data
        // arrives.
        return mutableListOf("2")
    }

    /**
     * 获取用户标签数据
     * @param context 上下文
     */
    @JvmStatic
    fun fetchUserTags(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            (if (NetworkUtils2.isNetworkAvailable(context)) 1 else 0)
                .let {
                    ApiFactory.getInstance().create(BookstoreService::class.java).getUserTag(it)
                        .compose(RxSchedulers.compose())
                        .subscribe(UserTagSuccessObserver())
                }
        }
    }
}
