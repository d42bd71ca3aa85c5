/*
 * Builds the two foldable sections of the SDK settings screen: a privacy section and a list of the
 * permissions the host app requests. Privacy rows come from a PrivacyConfig that is refreshed
 * once, on first use, and then reused. The CN SDK build shows the personalised-ad status, while
 * other builds show the GDPR level.
 */
package com.anythink.debug.contract.sdksetting

import android.content.pm.PackageManager
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldItemType
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.MediatedInfo
import com.anythink.debug.bean.SettingInfo.PrivacyConfig
import com.anythink.debug.ump.DebugUmpSdkManager
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.getAppContext
import com.anythink.debug.util.getResString
import com.anythink.debug.util.isCnSdk

class SdkSettingModel: SdkSettingContract.Model {
    /**
     * Lazy, so refreshPrivacyData() runs only on the first access from this instance. Later
     * changes are not seen unless a new model is created.
     */
    private val privacyConfig by lazy {
        with(PrivacyConfig) {
            refreshPrivacyData()
            privacyConfig
        }
    }
    /**
     * The privacy section always comes first and the permission section second.
     */
    override fun getFoldList() =
             listOf(
                 createPrivacyConfig(),
                 createPermissionConfig2()
             )

    /**
     * Lists each permission the host app requests as "name(label)", e.g.
     * "android.permission.CAMERA(<label>)". A permission whose definition is not found is listed
     * with a blank label. Any other exception ends the loop but keeps the entries added so far,
     * so the section is still returned, possibly partial or empty.
     */
    private fun createPermissionConfig2(): FoldListData {
        val list = ArrayList<String>()
        try {
            val pm = getAppContext().packageManager
            val pi = pm.getPackageInfo(getAppContext().packageName, PackageManager.GET_PERMISSIONS)
            (pi.requestedPermissions ?: emptyArray()).forEach {
                val pp = try { pm.getPermissionInfo(it, 0) } catch (e: PackageManager.NameNotFoundException) { null }
                val permissionLabel = pp?.loadLabel(pm)?.toString() ?: ""
                DebugLog.d(SdkSettingModel::class.java.simpleName,"createPermissionConfig() >>> permission: $it permissionLabel: $permissionLabel")
                list.add(String.format("%s(%s)", it, permissionLabel))
            }
        } catch (e: Throwable) {
            DebugLog.e(SdkSettingModel::class.java.simpleName,"createPermissionConfig() >>> failed: ${e.message}")
        }
        return FoldListData(getResString(R.string.brilano_debug_permission_setting),
            list.map { FoldItem(it) })
    }

    /**
     * Both the title and the rows are built anew on each getFoldList() call, but they read the
     * same cached privacyConfig.
     */
    private fun createPrivacyConfig() = FoldListData(getResString(R.string.brilano_debug_privacy_setting), createPrivacyItems())

    private fun createPrivacyItems(): List<FoldItem> {
        val list = ArrayList<FoldItem>()
        /**
         * "brilano_debug_data_upload_setting" 子项
         */
        val uploadBuilder = StringBuilder()
        // If the privacy switch or its denied list is null, the builder stays empty and the "none"
        // row is shown.
        privacyConfig.getSdkPrivacyInfoSwitch()?.getDeniedUploadDeviceInfo()?.let { data ->
            val size = data.size
            // Joins the indices with commas and no trailing comma, for example [3, 7] gives "3,7".
            // An empty list also leaves the builder empty.
            data.forEachIndexed { index, deviceInfoIndex ->
                uploadBuilder.append(deviceInfoIndex)
                if (index != size - 1) {
                    uploadBuilder.append(",")
                }
            }
        }
        // A non-empty value uses the BASIC_INFO_SUB row type. An empty value falls back to the
        // "none" string with BASIC_INFO.
        uploadBuilder.toString().let { uploadItems ->
            list.add(FoldItem(
                getResString(R.string.brilano_debug_data_upload_setting),
                uploadItems.ifEmpty { getResString(R.string.brilano_debug_data_upload_setting_none) },
                if(uploadBuilder.isNotEmpty())FoldItemType.BASIC_INFO_SUB else FoldItemType.BASIC_INFO
            ))
        }

        // Only one of the two consent rows is added, chosen by isCnSdk().
        if(isCnSdk()) {
            list.add(FoldItem(getResString(R.string.brilano_debug_personal_ad_setting), privacyConfig.describeStatus()))
        } else {
            // A null privacy switch shows an empty GDPR value instead of dropping the row.
            list.add(FoldItem(getResString(R.string.brilano_debug_gdpr_setting), privacyConfig.getSdkPrivacyInfoSwitch()?.describeGdprLevel()?:""))
        }
        return list
    }

    //fetch mediatedStatus from ump sdk
    private fun queryMediatedStatus() = if(DebugUmpSdkManager.isEnabled()) MediatedInfo.MediatedStatus.SUCCEED else MediatedInfo.MediatedStatus.UNMEDIATED
}
