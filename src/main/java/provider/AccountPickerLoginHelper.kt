package provider

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import auth.ThirdLoginHelper
import auth.ThirdLoginListener
import com.brirevik.android.app.data.model.AuthUserBean
import com.brirevik.android.app.ui.page.login.thirdlogin.exception.ThirdLoginException

/**
 * Signs in with an account of [accountType] that the user picks in the system account chooser,
 * and hands that account back as the provider's user. The provider's own sign-in service is not
 * part of this build; the picked account stands for the account it would return.
 */
abstract class AccountPickerLoginHelper(
    private val activity: Activity,
    private val accountType: String,
    private val providerId: String,
    private val requestCode: Int
) : ThirdLoginHelper {

    private var listener: ThirdLoginListener? = null

    override fun login(listener: ThirdLoginListener) {
        this.listener = listener
        val intent = AccountManager.newChooseAccountIntent(
            null, null, arrayOf(accountType), null, null, null, null
        )
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            deliverError("$providerId sign-in unavailable: ${e.message}", e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != this.requestCode) return
        val name = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        if (resultCode != Activity.RESULT_OK || name.isNullOrEmpty()) {
            deliverError("$providerId sign-in cancelled", null)
            return
        }
        val id = "$providerId:$name"
        val user = AuthUserBean(
            id,
            id,
            null,
            null,
            name.substringBefore('@'),
            if (name.contains('@')) name else null,
            providerId
        )
        val l = listener
        listener = null
        l?.onSuccess(user)
    }

    override fun signOut() {
        listener = null
    }

    private fun deliverError(message: String, cause: Throwable?) {
        val l = listener
        listener = null
        l?.onError(ThirdLoginException(message, cause))
    }
}
