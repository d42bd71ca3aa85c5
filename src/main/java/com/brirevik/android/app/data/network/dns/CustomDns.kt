/*
 * Resolves hostnames for OkHttp through a persistent cache. lookup returns addresses from
 * DnsCacheRepository when the entry is younger than expiredTime minutes. Otherwise it queries
 * Dns.SYSTEM up to three times with a 200 ms pause between tries, and saves a success as a
 * comma-joined string stamped with the call's start time. If every try throws
 * UnknownHostException, an expired cache entry is used as a fallback; failing that, an
 * UnknownHostException carrying the last cause is thrown. Only instances whose expiry is exactly
 * ten minutes write logs.
 */
package com.brirevik.android.app.data.network.dns

import com.brirevik.android.app.data.room.repository.DnsCacheRepository
import logging.Logger
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * @property expiredTime 缓存过期时间，单位：分钟
 */
class CustomDns(private val expiredTime: Long = 10L) : Dns {
    companion object {
        private const val TAG = "CustomDns"
        /**
         * This counts retries after the first attempt, so the loop 0..2 makes at most three system
         * lookups.
         */
        private const val MAX_RETRY_COUNT = 2
        private const val RETRY_DELAY_MS = 200L
    }

    /**
     * For example, the default of 10 minutes gives 600000 ms.
     */
    private val cacheTtlMillis = TimeUnit.MINUTES.toMillis(expiredTime)
    /**
     * This flag only gates logging, and it is true for any instance built with expiredTime 10,
     * whether by default or passed explicitly.
     */
    private val isMainDns = expiredTime == 10L

    /**
     * Parse IP addresses string into InetAddress list. Supports comma-separated IPs.
     */
    private fun parseCachedAddresses(ipAddresses: String, hostname: String): List<InetAddress> {
        return try {
            ipAddresses
                .split(",")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .map { InetAddress.getByName(it) }
        } catch (e: Exception) {
            Logger.e(TAG, "DNS parse cached addresses failed for $hostname: $ipAddresses", e)
            throw UnknownHostException("Invalid cached IP addresses for $hostname: $ipAddresses")
        }
    }

    /**
     * Perform actual DNS lookup using system default
     */
    private fun performDnsLookup(hostname: String): List<InetAddress> {
        return Dns.SYSTEM.lookup(hostname)
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        if (isMainDns) {
            Logger.d(TAG, "DNS lookup $hostname start.")
        }

        // This is taken once, before any lookup, so the saved timestamp marks the start of the
        // call; retry sleeps make the entry slightly older than the actual resolution.
        val now = System.currentTimeMillis()
        val cached = DnsCacheRepository.getInstance().getDnsCache(hostname)

        // 1. 优先使用有效期内的缓存
        if (cached != null && (now - cached.timestamp) < cacheTtlMillis) {
            if (isMainDns) {
                Logger.d(TAG, "DNS lookup $hostname cache hit, ipAddresses: ${cached.ipAddresses}")
            }
            // If a fresh entry fails to parse, the exception propagates without trying the system
            // resolver.
            return parseCachedAddresses(cached.ipAddresses, hostname)
        }

        // 2. 缓存过期或不存在，尝试重新解析（最多 3 次）
        var lastException: Exception? = null
        for (attempt in 0..MAX_RETRY_COUNT) {
            try {
                val inetAddressList = performDnsLookup(hostname)
                // A null hostAddress is stored as an empty piece, which parseCachedAddresses drops
                // when the entry is read back.
                val ipAddresses = inetAddressList.joinToString(",") { it.hostAddress ?: "" }

                if (isMainDns) {
                    Logger.d(TAG, "DNS lookup $hostname success (attempt ${attempt + 1}), ipAddresses: $ipAddresses")
                }

                // 解析成功，存入缓存
                DnsCacheRepository.getInstance().saveDnsCache(hostname, ipAddresses, now)
                return inetAddressList

            } catch (e: UnknownHostException) {
                lastException = e
                if (isMainDns) {
                    Logger.w(TAG, "DNS lookup $hostname failed (attempt ${attempt + 1}): ${e.message}")
                }

                // 最后一次尝试失败，降级使用过期缓存
                if (attempt == MAX_RETRY_COUNT) {
                    // This is reached only after the third failure. If the expired entry also
                    // fails to parse, the loop ends and the final exception is thrown.
                    if (cached != null) {
                        if (isMainDns) {
                            Logger.w(TAG, "DNS lookup $hostname failed, trying expired cache as fallback")
                        }
                        try {
                            val addresses = parseCachedAddresses(cached.ipAddresses, hostname)
                            if (isMainDns) {
                                Logger.d(TAG, "DNS lookup $hostname fallback to expired cache success")
                            }
                            return addresses
                        } catch (ex: Exception) {
                            if (isMainDns) {
                                Logger.e(TAG, "DNS lookup $hostname fallback to expired cache also failed", ex)
                            }
                        }
                    }
                } else {
                    // 还有重试机会，固定延迟后继续
                    try {
                        // With three tries, this fixed pause adds at most 400 ms in total.
                        Thread.sleep(RETRY_DELAY_MS)
                    } catch (ex: InterruptedException) {
                        // The interrupt flag is restored, and the loop still goes on to the next
                        // attempt.
                        Thread.currentThread().interrupt()
                    }
                }
            } catch (e: Exception) {
                lastException = e
                if (isMainDns) {
                    Logger.e(TAG, "DNS lookup $hostname unexpected error (attempt ${attempt + 1})", e)
                }
                // Errors other than UnknownHostException, including one from saveDnsCache, stop
                // retrying at once and skip the expired-cache fallback.
                break
            }
        }

        // 3. 所有方式都失败，抛出异常
        if (isMainDns) {
            Logger.e(TAG, "DNS lookup $hostname failed after ${MAX_RETRY_COUNT + 1} attempts")
        }
        // The last recorded failure is attached as the cause, so the original error survives
        // behind this generic message.
        throw UnknownHostException("Unable to resolve host \"$hostname\": No address associated with hostname").apply {
            lastException?.let { initCause(it) }
        }
    }
}
