package com.brirevik.android.app.data.model

/**
 * The signed-in user as handed to a payment web page: who, the bearer token and the device key.
 */
data class PayUserInfoBean(
    val userInfo: UserInfo,
    val token: String,
    val deviceId: String
) {
    data class UserInfo(
        val userId: String,
        val nickName: String,
        val avatar: String,
        val email: String
    )
}
