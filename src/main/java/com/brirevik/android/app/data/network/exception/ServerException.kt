/*
 * An exception that carries a mutable numeric code and optional payload data alongside its
 * message.
 */
package com.brirevik.android.app.data.network.exception

open class ServerException(code: Int, message: String?, var data: Any? = null) : Exception(message) {
    var code: Int = code


    companion object {
        private const val serialVersionUID: Long = 5162710843089028792L;
    }


}
