package provider

import android.app.Activity

/** Facebook sign-in: the Facebook account the user picks on the device. */
class FacebookLoginHelper(activity: Activity) :
    AccountPickerLoginHelper(activity, "com.facebook.auth.login", "facebook.com", REQUEST_CODE) {

    companion object {
        const val REQUEST_CODE = 64206
    }
}
