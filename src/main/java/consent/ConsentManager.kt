/*
 * Wraps the User Messaging Platform consent API behind one shared instance obtained through
 * getInstance. gatherConsent first asks for a consent information update, and only when that
 * succeeds does it load and show the consent form if one is required. The failure path and the
 * form-dismissal path both end in the caller's listener through onComplete, carrying the FormError
 * if any. canRequestAds and isPrivacyOptionsRequired read the same ConsentInformation object, so
 * they reflect whatever the last update established.
 */
package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The private constructor forces creation through getInstance, so every caller shares one
 * ConsentInformation handle.
 */
class ConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation

    /**
     * Single callback for both outcomes of gatherConsent: the request-failure path passes its
     * FormError, and the form path passes the library's result, which is null when no error
     * occurred.
     */
    interface OnConsentGatheringCompleteListener {
        fun onComplete(error: FormError?)
    }

    init {
        // Obtain an instance of the ConsentInformation object.
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context)
    }

    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {
        // The debug settings are built but not passed to the request parameters.
        val debugSettings =
            ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("2AE37E9CE1D419296EA0BEB2BA0CC393")
                .build()

        val params = ConsentRequestParameters.Builder().build()
        // The form step runs only inside the success callback because whether a form is required
        // is known only after the consent status has been refreshed.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // The consent information state was updated.
                // You are now ready to check if a form is available.
                loadAndShowConsentForm(activity, onConsentGatheringCompleteListener)
            },
            { formError -> // Handle the error.
                notifyRequestFailed(onConsentGatheringCompleteListener, formError)
            }
        )
    }

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /**
     * Only the REQUIRED status gives true, so before any update completes the value is false.
     */
    val isPrivacyOptionsRequired: Boolean
        get() = (consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                )

    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
    }

    companion object {
        @Volatile
        private var currentInstance: ConsentManager? = null

        private fun loadAndShowConsentForm(
            activity: Activity,
            listener: OnConsentGatheringCompleteListener
        ) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                { loadAndShowError ->
                    notifyDismissed(listener, loadAndShowError)
                })
        }

        private fun notifyDismissed(
            listener: OnConsentGatheringCompleteListener,
            error: FormError?
        ) {
            listener.onComplete(error)
        }

        private fun notifyRequestFailed(
            listener: OnConsentGatheringCompleteListener,
            error: FormError?
        ) {
            listener.onComplete(error)
        }

        /**
         * Only the context from the first call builds the manager; later calls return the stored
         * instance and ignore their argument. The second read inside the lock stops two threads
         * that both saw null from creating two managers.
         */
        fun getInstance(context: Context): ConsentManager {
            // Double-checked locking so that only one instance is created.
            val manager = currentInstance
            if (manager == null) {
                synchronized(this) {
                    val manager1 = currentInstance
                    if (manager1 == null) {
                        val manager2: ConsentManager =
                            ConsentManager(context)
                        currentInstance = manager2
                        return manager2
                    }
                    return manager1
                }
            }
            return manager
        }
    }
}
