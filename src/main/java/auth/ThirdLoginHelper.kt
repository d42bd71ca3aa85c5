package auth

import android.content.Intent

/**
 * One sign-in provider as the login page drives it: start the sign-in, hand it the page's
 * activity results, and sign out when the page closes.
 */
interface ThirdLoginHelper {

    /** Starts the provider's sign-in; the outcome arrives at [listener] exactly once. */
    fun login(listener: ThirdLoginListener)

    /** Passes on every result the login page receives; a helper ignores requests it did not start. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** Forgets the signed-in account and any pending listener. */
    fun signOut()
}
