/*
 * Drives a task-center screen by calling rewards and customer services through ApiFactory's
 * execute helper inside viewModelLaunch and publishing each outcome to LiveData for observers.
 * Every call except uploadFile is skipped entirely when UserSession reports no login, so its
 * LiveData stays unchanged. Uploading takes two steps: uploadFile asks the server for an upload
 * URL and storage path, then postSignatureForOssUpload sends the file body there. uploadedImageUrl
 * receives the storage path on success or an empty string if either step fails.
 */
package com.brirevik.android.app.ui.page.taskcenter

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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.user.UserSession

@HiltViewModel
class TaskCenterViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Shared by claimAd and signInAd: pairs the server's reward number with the caller's data
     * passed through unchanged, so the observer can tell which ad the amount belongs to.
     */
    var rewardResult = MutableLiveData<Pair<Int, RewardsRequestAdCallback.Data>>()
    var bindResult = MutableLiveData<Boolean>()
    var popups = MutableLiveData<List<PopupShowResponseBean.Popup>>()
    var uploadedImageUrl = MutableLiveData<String>()

    /**
     * A failed request yields null from getOrNull, so rewardResult is not updated.
     */
    fun claimAd(bean: RewardsAdRequestBean, data: RewardsRequestAdCallback.Data) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                ApiFactory.getInstance()
                    .execute(true) { create(RewardsService::class.java).claimAd(bean) }
                    .getOrNull()
                    ?.let { rewardResult.value = it.reward to data }
            }
        }
    }

    /**
     * Same flow as claimAd, but the number comes from adBonus instead of reward.
     */
    fun signInAd(bean: RewardsAdRequestBean, data: RewardsRequestAdCallback.Data) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                ApiFactory.getInstance()
                    .execute(true) { create(RewardsService::class.java).signInAd(bean) }
                    .getOrNull()
                    ?.let { rewardResult.value = it.adBonus to data }
            }
        }
    }

    fun bindFbEmail(bean: BindFbEmailRequestBean) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                // Assigned directly, so a failed request sets bindResult to null rather than
                // leaving it unchanged.
                bindResult.value = ApiFactory.getInstance()
                    .execute(true) { create(RewardsService::class.java).bindFbEmail(bean) }
                    .getOrNull()
            }
        }
    }

    fun getPopupShow() {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch {
                // A failed request sets popups to null; otherwise it holds whatever findPopups
                // returns.
                popups.value = ApiFactory.getInstance()
                    .execute { create(RewardsService::class.java).getPopupShow() }
                    .getOrNull()
                    ?.findPopups()
            }
        }
    }

    /**
     * Not gated on login, unlike the other calls.
     */
    fun uploadFile(file: File, uploadFileRequest: UploadFileRequest) {
        viewModelLaunch {
            ApiFactory.getInstance()
                .execute { create(CustomerService::class.java).uploadFile(uploadFileRequest) }
                .apply {
                    val res = getOrNull()
                    if (isSuccess && res != null) {
                        // Runs only when the first request succeeded and returned a body;
                        // res.ossFilePath travels along as imgUrl.
                        postSignatureForOssUpload(
                            res.uploadUrl,
                            res.ossFilePath,
                            file.asRequestBody("image/*".toMediaTypeOrNull())
                        )
                    } else {
                        // An empty string is the failure signal observers receive for either step.
                        uploadedImageUrl.value = ""
                    }
                }
        }
    }

    private fun postSignatureForOssUpload(
        uploadUrl: String,
        imgUrl: String,
        requestBody: RequestBody
    ) {
        viewModelLaunch {
            ApiFactory.getInstance()
                .execute { create(CustomerService::class.java).postSignatureForOssUpload(uploadUrl, requestBody) }
                .apply {
                    if (isSuccess) {
                        // Publishes the storage path from the first response, not the uploadUrl
                        // the file was sent to.
                        uploadedImageUrl.value = imgUrl
                    } else {
                        uploadedImageUrl.value = ""
                    }
                }
        }
    }
}
