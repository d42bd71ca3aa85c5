/*
 * Requests the daily bonus for a logged-in user and posts the result, turned into a JSON string,
 * on the dailyBonusNotification event bus channel.
 */
package com.brirevik.android.app.application.viewmodel

import app.user.UserManager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

class DailyBonusFetcher {

    suspend fun fetchDailyBonus() {
        // Guests trigger no request and no event.
        if (!UserManager.getInstance().isLoggedIn()) {
            return
        }
        val response = ApiFactory.getInstance().execute { DailyBonusRequest().execute(this) }
        // Nothing is posted when the call fails or carries no data.
        response.getOrNull()?.let { dailyBonus ->
            LiveEventBus.get("dailyBonusNotification", String::class.java)
                .post(Gson().toJson(dailyBonus))
        }
    }
}
