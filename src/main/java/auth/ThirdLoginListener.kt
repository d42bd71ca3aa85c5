package auth

import com.brirevik.android.app.data.model.AuthUserBean
import com.brirevik.android.app.ui.page.login.thirdlogin.exception.ThirdLoginException

/** The outcome of one provider sign-in. */
interface ThirdLoginListener {

    fun onSuccess(user: AuthUserBean)

    fun onError(e: ThirdLoginException)
}
