package provider

import android.app.Activity

/** Google sign-in: the Google account the user picks on the device. */
class GoogleLoginHelper(activity: Activity) :
    AccountPickerLoginHelper(activity, "com.google", "google.com", REQUEST_CODE) {

    companion object {
        const val REQUEST_CODE = 9001
    }
}
