/*
 * Saves the access token, refresh token and expiry from a successful refresh response into
 * UserManager.
 */
package com.brirevik.android.app.application

import com.brirevik.android.app.data.model.RefreshTokenBean
import com.brirevik.android.app.data.network.BaseObserver
import app.user.UserManager

class RefreshTokenObserver : BaseObserver<RefreshTokenBean>() {
    override fun onSuccess(result: RefreshTokenBean?) {
        // A null result leaves the stored tokens unchanged.
        result?.let { data ->
            UserManager.getInstance().updateToken(
                data.accessToken, data.refreshToken, data.expiredTime
            )
        }
    }
}
