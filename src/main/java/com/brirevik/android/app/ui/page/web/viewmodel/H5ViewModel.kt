/*
 * Backs an in-app web page with network calls whose results are published through LiveData fields
 * for the page to observe. An image upload takes two steps: CustomerService first returns an
 * upload URL and a storage path, then the file bytes are sent to that URL. Reward claims, email
 * binding and popup loading go through RewardsService and run only while UserSession reports a
 * login; otherwise nothing is sent and no field changes.
 */
package com.brirevik.android.app.ui.page.web.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.data.model.BindFbEmailRequestBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.RewardsAdRequestBean
import com.brirevik.android.app.data.model.RewardsRequestAdCallback
import com.brirevik.android.app.data.model.UploadFileRequest
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.CustomerService
import com.brirevik.android.app.data.network.api.RewardsService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.user.UserSession

@HiltViewModel
class H5ViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * Set once per uploadFile call: the storage path when both upload steps succeed, or an empty
     * string when either step fails.
     */
    var imageUrl = MutableLiveData<String>()

    /**
     * Shared by claimAd and signInAd; the server's amount is paired with the caller's Data so the
     * observer can tell which ad request the amount belongs to.
     */
    var rewardResult = MutableLiveData<Pair<Int, RewardsRequestAdCallback.Data?>>()
    /**
     * Receives null rather than false when the request fails, because the getOrNull result is
     * assigned directly.
     */
    var bindResult = MutableLiveData<Boolean>()

    /**
     * Null when the request fails or when findPopups returns null.
     */
    var popups = MutableLiveData<List<PopupShowResponseBean.Popup>?>()

    /**
     * 上传文件
     */
    fun uploadFile(file: File, uploadFileRequest: UploadFileRequest) {
        viewModelLaunch {
            val uploadResult = ApiFactory.getInstance().execute {
                create(CustomerService::class.java).uploadFile(uploadFileRequest)
            }
            val response = uploadResult.getOrNull()
            // Both a success flag and a non-null body are required, since a successful call can
            // still carry no body.
            if (uploadResult.isSuccess && response != null) {
                // 获取OSS签名URL后上传文件到OSS
                postSignatureForOssUpload(
                    response.uploadUrl,
                    response.ossFilePath,
                    file.asRequestBody("image/*".toMediaType())
                )
            } else {
                imageUrl.value = ""
            }
        }
    }

    /**
     * 获取OSS签名URL后上传文件到OSS
     */
    private fun postSignatureForOssUpload(url: String, imgUrl: String, requestBody: RequestBody) {
        // This runs in its own coroutine, so uploadFile returns before this second step finishes.
        viewModelLaunch {
            val uploadResult = ApiFactory.getInstance().execute {
                create(CustomerService::class.java).postSignatureForOssUpload(
                    url,
                    requestBody
                )
            }
            if (uploadResult.isSuccess) {
                // The observer gets the storage path from the first step, not the URL the bytes
                // were sent to.
                imageUrl.value = imgUrl
            } else {
                imageUrl.value = ""
            }
        }
    }

    fun claimAd(bean: RewardsAdRequestBean, data: RewardsRequestAdCallback.Data) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                ApiFactory.getInstance().execute(true) {
                    create(RewardsService::class.java).claimAd(bean)
                }.getOrNull()?.let { resultBean ->
                    rewardResult.value = resultBean.reward to data
                }
            }
        }
    }

    fun signInAd(bean: RewardsAdRequestBean, data: RewardsRequestAdCallback.Data) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                ApiFactory.getInstance().execute(true) {
                    create(RewardsService::class.java).signInAd(bean)
                }.getOrNull()?.let { resultBean ->
                    rewardResult.value = resultBean.adBonus to data
                }
            }
        }
    }

    fun bindFbEmail(bean: BindFbEmailRequestBean) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                bindResult.value = ApiFactory.getInstance().execute(true) {
                    create(RewardsService::class.java).bindFbEmail(bean)
                }.getOrNull()
            }
        }
    }

    fun getPopupShow() {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                popups.value = ApiFactory.getInstance().execute {
                    create(RewardsService::class.java).getPopupShow()
                }.getOrNull()?.findPopups()
            }
        }
    }
}
