/*
 * Sends support requests and file uploads through the CustomerService API inside viewModelLaunch
 * coroutines. Each successful call publishes its outcome through one of two LiveData fields.
 */
package com.brirevik.android.app.ui.page.me.customerservice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.CustomerSupportRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CustomerService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import okhttp3.RequestBody

@HiltViewModel
class CustomServiceViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Holds the token from the last successful upload; a failed upload leaves the previous value
     * in place.
     */
    var uploadToken = MutableLiveData<String>()
    var requestSent = MutableLiveData<Boolean>()

    fun createRequest(bean: CustomerSupportRequestBean) {
        viewModelLaunch {
            ApiFactory.getInstance().execute {
                create(CustomerService::class.java).createRequest(bean)
            }
                .getOrNull()?.let {
                    // Set only when the call succeeds; failure gives a null from getOrNull, so
                    // observers never receive false.
                    requestSent.value = true
                }
        }
    }

    /**
     * Null filename or body are passed to the API call unchanged.
     */
    fun zendeskUploadFile(filename: String?, requestBody: RequestBody?) {
        viewModelLaunch {
            ApiFactory.getInstance().execute {
                create(CustomerService::class.java).zendeskUploadFile(filename, requestBody)
            }
                .getOrNull()?.let {
                    uploadToken.value = it.upload.token
                }
        }
    }
}
