/*
 * Records a per-call timeline of OkHttp events by handing a short label for each event to
 * DetailTimeManager, keyed by the call's hashCode. callStart stores the Call itself. Every later
 * event appends its label through the private println helper. callEnd or callFailed then reports
 * the end of that key. OkHttp sends callStart first and one of those two last for each call, so
 * the Call is stored before any label for it arrives. Each override calls super before logging. A
 * failed call also makes the listener clear the whole DnsCacheRepository.
 */
package com.brirevik.android.app.data.network.listener

import com.brirevik.android.app.data.room.repository.DnsCacheRepository
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Detailed time log collection
 */
class DetailedTimingListener : EventListener() {
    /**
     * A member function takes precedence over Kotlin's top-level println, so every println(call,
     * ...) in this class lands here, not on standard output. runCatching swallows any exception
     * thrown by append instead of letting it propagate into OkHttp's event dispatch.
     */
    private fun println(call: Call, message: String) {
        runCatching { DetailTimeManager.append(call.hashCode(), message) }
    }

    /**
     * The three cache events fire only when the OkHttp client has a Cache configured; each just
     * records its label.
     */
    override fun cacheConditionalHit(call: Call, cachedResponse: Response) {
        super.cacheConditionalHit(call, cachedResponse)
        println(call, "cacheConditionalHit")
    }

    override fun cacheHit(call: Call, response: Response) {
        super.cacheHit(call, response)
        println(call, "cacheHit")
    }

    override fun cacheMiss(call: Call) {
        super.cacheMiss(call)
        println(call, "cacheMiss")
    }

    /**
     * The "callEnd" label is appended before DetailTimeManager.callEnd is told about the same key,
     * so the label is recorded first.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        println(call, "callEnd")
        DetailTimeManager.callEnd(call.hashCode())
    }

    /**
     * This is the terminal event for a failed call. clearAll runs on every failure regardless of
     * the exception type. ioe.message may be null and is passed on as it is.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        println(call, "callFailed")

        DnsCacheRepository.getInstance().clearAll()

        DetailTimeManager.callFailed(call.hashCode(), ioe.message)
    }

    /**
     * No label is appended here. The Call is stored under the same hashCode key that every later
     * event for this call uses.
     */
    override fun callStart(call: Call) {
        super.callStart(call)
        DetailTimeManager.put(call.hashCode(), call)
    }

    override fun canceled(call: Call) {
        super.canceled(call)
        println(call, "canceled")
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        println(call, "connectEnd")
    }

    /**
     * Only logged: OkHttp may try another route after this, so the entry is not ended and the DNS
     * cache is left alone.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy, protocol: Protocol?, ioe: IOException,
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        println(call, "connectFailed")
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        println(call, "connectStart")
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        println(call, "connectionAcquired")
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        println(call, "connectionReleased")
    }

    /**
     * The resolved addresses are joined with commas. For example, two addresses A and B give "DNS
     * End A,B", and an empty list gives just "DNS End ".
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        println(call, "DNS End ${inetAddressList.joinToString(",")}")
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        println(call, "DNS Start")
    }

    override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {
        super.proxySelectEnd(call, url, proxies)
        println(call, "proxySelectEnd")
    }

    override fun proxySelectStart(call: Call, url: HttpUrl) {
        super.proxySelectStart(call, url)
        println(call, "proxySelectStart")
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        println(call, "requestBodyEnd")
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        println(call, "requestBodyStart")
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        super.requestFailed(call, ioe)
        println(call, "requestFailed")
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        println(call, "requestHeadersEnd")
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        println(call, "requestHeadersStart")
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        println(call, "responseBodyEnd")
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        println(call, "responseBodyStart")
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        super.responseFailed(call, ioe)
        println(call, "responseFailed")
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        println(call, "responseHeadersEnd")
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        println(call, "responseHeadersStart")
    }

    override fun satisfactionFailure(call: Call, response: Response) {
        super.satisfactionFailure(call, response)
        println(call, "satisfactionFailure")
    }

    /**
     * handshake is null for connections without TLS; only the label is recorded either way.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        println(call, "secureConnectEnd")
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        println(call, "secureConnectStart")
    }
}
