package com.brirevik.android.app.data.network

import android.text.TextUtils
import com.brirevik.android.app.data.network.config.ApiConfig
import com.brirevik.android.app.data.network.exception.EmptyDataException
import com.brirevik.android.app.data.network.intercepter.CheckTokenExpiredInterceptor
import com.brirevik.android.app.data.network.intercepter.DomainRotationInterceptor
import com.brirevik.android.app.data.network.intercepter.HeaderInterceptor
import com.brirevik.android.app.data.network.intercepter.HttpLogInfoInterceptor
import com.brirevik.android.app.data.network.intercepter.NetWorkCacheInterceptor
import com.brirevik.android.app.data.network.intercepter.RequestSignatureInterceptor
import com.brirevik.android.app.data.network.intercepter.ResponseInterceptor
import com.brirevik.android.app.data.network.intercepter.ValidParameterInterceptor
import config.AppConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the OkHttp client and the Retrofit instance for the app's backend and hands out the
 * Retrofit services. The base URL comes from ApiConfig (the host_switch setting first);
 * createRetrofit() rebuilds both after the base URL or the security setting changed.
 */
class ApiFactory private constructor() {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Volatile
    private var retrofit: Retrofit? = null

    @Volatile
    private var client: OkHttpClient? = null

    /**
     * The same client without the local-cache interceptor; NetWorkCacheInterceptor uses it to
     * refresh a cached answer in the background.
     */
    @Volatile
    var noCacheClient: OkHttpClient = buildClient(false)
        private set

    /**
     * The base URL the current Retrofit was built with.
     */
    @Volatile
    var baseUrl: String = ""
        private set

    /**
     * Rebuilds the clients and Retrofit from the current ApiConfig base URL. Services created
     * before are dropped, so the next create() call uses the new base URL.
     */
    @Synchronized
    fun createRetrofit(): Retrofit {
        val url = ApiConfig.getBaseUrl()
        val okHttpClient = buildClient(true)
        noCacheClient = buildClient(false)
        client = okHttpClient
        val built = Retrofit.Builder()
            .baseUrl(url)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        synchronized(services) {
            services.clear()
            baseUrl = url
            retrofit = built
        }
        return built
    }

    /**
     * The Retrofit instance; built on first use, and rebuilt when the host setting no longer
     * matches the URL it was built with.
     */
    fun getRetrofit(): Retrofit {
        val current = retrofit
        if (current != null && TextUtils.equals(baseUrl, ApiConfig.getBaseUrl())) {
            return current
        }
        return createRetrofit()
    }

    /**
     * One instance per service interface and Retrofit build.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        val r = getRetrofit()
        services[service]?.let { return it as T }
        synchronized(services) {
            services[service]?.let { return it as T }
            val created = r.create(service) as Any
            if (r === retrofit) {
                services[service] = created
            }
            return created as T
        }
    }

    /**
     * Host name verification for https connections: a host is accepted when the platform
     * verifier accepts it for the session's certificate.
     */
    fun buildSecurity(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val platform: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        builder.hostnameVerifier { hostname, session -> platform.verify(hostname, session) }
        return builder
    }

    private fun buildClient(withCache: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(RequestSignatureInterceptor())
            .addInterceptor(ValidParameterInterceptor())
        if (withCache) {
            builder.addInterceptor(NetWorkCacheInterceptor())
        }
        builder.addInterceptor(CheckTokenExpiredInterceptor())
        // With a host switch set (tests, the start command, the debug page) the app talks to that
        // host only, so no backup domain is tried.
        if (TextUtils.isEmpty(AppConfig.getHostSwitch())) {
            builder.addInterceptor(DomainRotationInterceptor())
        }
        builder.addInterceptor(ResponseInterceptor())
            .addInterceptor(HttpLogInfoInterceptor())
        if (AppConfig.isHttpsHostVerifyEnabled()) {
            buildSecurity(builder)
        }
        return builder.build()
    }

    companion object {
        @Volatile
        private var instance: ApiFactory? = null

        @JvmStatic
        fun getInstance(): ApiFactory {
            return instance ?: synchronized(ApiFactory::class.java) {
                instance ?: ApiFactory().also { instance = it }
            }
        }
    }
}

/**
 * Runs one request on the factory and maps the answer: a success code gives its data, anything
 * else a ServerException or the exception thrown. The block gets the factory both as receiver and
 * as parameter. Callers name the flags in several ways; each name maps to one of: show a loading
 * dialog, show the error as a toast, keep the server's error code, treat empty data as failure,
 * retry on failure.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
suspend fun <T> ApiFactory.execute(
    showLoading: Boolean = false,
    showErrorToast: Boolean = false,
    showError: Boolean = false,
    showToast: Boolean = false,
    withLoading: Boolean = false,
    isLoading: Boolean = false,
    silent: Boolean = false,
    isSilent: Boolean = false,
    ignoreError: Boolean = false,
    needErrorCode: Boolean = false,
    handleErrorCode: Boolean = false,
    isCheckData: Boolean = false,
    retry: Boolean = false,
    retryOnFail: Boolean = false,
    bottomToast: Boolean = true,
    allowLogin: Boolean = false,
    checkBusyTime: Boolean = false,
    useConfig: Boolean = true,
    isForceRefresh: Boolean = false,
    isReportError: Boolean = false,
    useJsonFormat: Boolean = false,
    call: suspend ApiFactory.(ApiFactory) -> BaseResponse<T>?,
): Result<T> {
    val loading = showLoading || withLoading || isLoading
    val toast = (showErrorToast || showError || showToast) && !(silent || isSilent || ignoreError)
    val keepCode = needErrorCode || handleErrorCode
    val block: suspend (ApiFactory) -> BaseResponse<T>? = { api -> api.call(api) }
    val result = if (retry || retryOnFail) {
        executeRetry(loading, 1, 3, toast, keepCode, call = block)
    } else {
        execute(this, loading, toast, keepCode, bottomToast, block)
    }
    if (isCheckData && result.isSuccess && result.getOrNull() == null) {
        return Result.failure(EmptyDataException())
    }
    return result as Result<T>
}

/**
 * Runs a request whose answer is read as plain text (see the top-level executeString).
 */
suspend fun ApiFactory.executeString(call: suspend (ApiFactory) -> Response<ResponseBody>): Result<String?> =
    executeString(this, call)
