/*
 * Checks tourist login against the local Backend through the app's UserService and WalletService,
 * built on a Retrofit client of the test's own. The interceptor in retrofit() adds a fixed device
 * id to every request. It adds the bearer token from the token field only on paths that
 * BearerWhiteList accepts. Once token is set after login, later calls carry it. The test then
 * reads user info and the wallet, logs in again from the same device, and expects the first token
 * to be refused with 401. The Backend is reset after each test.
 */
package com.brirevik.android.app.data.network

import android.app.Application
import backend.Backend
import com.brirevik.android.app.data.model.TouristRequestBean
import com.brirevik.android.app.data.network.api.UserService
import com.brirevik.android.app.data.network.api.WalletService
import com.brirevik.android.app.data.network.constant.BearerWhiteList
import com.brirevik.android.app.data.network.constant.HeaderConstant
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Tourist login on the backend stand-in through the app's own Retrofit services, with the device
 * and bearer headers as HeaderInterceptor sends them (bearer only on BearerWhiteList paths).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TouristLoginTest {

    /**
     * Read by the interceptor on each request; it stays null until the first login sets it.
     */
    private var token: String? = null

    @After
    fun resetBackend() {
        Backend.reset()
    }

    private fun retrofit(baseUrl: String): Retrofit {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder().header(HeaderConstant.DEVICEID, "test-device-1")
            val t = token
            // encodedPath is the URL path alone, without host or query, and that is what the
            // whitelist is checked against.
            if (t != null && BearerWhiteList.existWhite(request.url.encodedPath)) {
                builder.header(HeaderConstant.AUTHORIZATION, "Bearer $t")
            }
            chain.proceed(builder.build())
        }.build()
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @Test
    fun touristLoginGivesATokenThatLaterRequestsCarry() = runBlocking {
        val retrofit = retrofit(Backend.start())
        val users = retrofit.create(UserService::class.java)

        // blockingFirst waits for the Observable's first emission. This call goes out before token
        // is set, so it carries no bearer.
        val login = users.touristLogin(TouristRequestBean()).blockingFirst()
        assertTrue(login.isSuccess())
        val user = login.data!!
        assertFalse(user.accessToken.isNullOrEmpty())
        token = user.accessToken

        // The token finds the same user, and the new tourist's wallet is empty.
        assertEquals(user.userId, users.getUserInfo()?.data?.userId)
        val wallet = retrofit.create(WalletService::class.java).getWalletBalance()?.data!!
        // A fresh tourist must have 0 for coins and bonus added together.
        assertEquals(0, wallet.coins + wallet.bonus)

        // The same device logs in as the same tourist with a new token; the old one is void.
        val again = users.touristLogin(TouristRequestBean()).blockingFirst().data!!
        assertEquals(user.userId, again.userId)
        assertNotEquals(user.accessToken, again.accessToken)
        // token still holds the first login's value, so this request sends the token that the
        // second login replaced.
        val old = runCatching { users.getUserInfo() }.exceptionOrNull()
        assertEquals(401, (old as HttpException).code())
    }
}
