/*
 * Assembles the basic-info debug screen as five titled fold lists of label and value rows. The
 * values come from Build, Locale, TimeZone, app package data and the SDK bridge. Two lazily built
 * records, device and sdk, are shared by every list builder and by the bridge callbacks, which
 * write identifiers, MNC/MCC, the app id and the init status into them. getBasicInfoFoldList first
 * hands a task to a worker, then returns lists built from the records' current contents. The
 * worker registers both getters, rebuilds the five lists and posts them to the main thread through
 * the caller's callback.
 */
package com.anythink.debug.contract.basicinfo

import android.os.Build
import com.anythink.core.api.ATSDK
import com.anythink.core.debugger.api.DebuggerDeviceInfo
import com.anythink.core.debugger.api.DebuggerSdkInfo
import com.anythink.core.debugger.api.IDeviceInfoGetter
import com.anythink.core.debugger.api.ISdkInfoGetter
import com.anythink.debug.R
import com.anythink.debug.bean.BasicInfo
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldItemViewData
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.manager.DebugSdkBridge
import com.anythink.debug.manager.DebugTaskManager
import com.anythink.debug.util.DebugDeviceUtils
import com.anythink.debug.util.getAppContext
import com.anythink.debug.util.getResString
import com.anythink.debug.util.stripUaPrefix
import java.util.Locale
import java.util.TimeZone

/**
 * 基础信息 - Model
 *
 * 职责：
 *   - 构建 5 个折叠分组的 FoldListData（App/设备标识/硬件/系统/网络）。
 *   - 注册 SDK 设备/SDK 信息回调，补齐 GAID/OAID/Android ID/IMEI/MAC/UPID/MNC/MCC 及 AppId、初始化状态等字段。
 *   - 首次直接返回当前数据，后台线程注册回调后重新构建，并在主线程通过 [updateCallback] 回传。
 */
class BasicInfoModel : BasicInfoContract.Model {

    /**
     * Built once on first access and then reused for the life of this model. The device-info
     * callback writes into this same object, so any rebuild after that callback shows the
     * filled-in identifiers. Kotlin's default lazy is synchronized, so the calling thread and the
     * worker both get one instance.
     */
    private val device by lazy { buildDeviceInfo() }

    /**
     * Shared in the same way as device: the SDK-info callback updates appId and initStatus on this
     * instance, and buildAppInfoFoldList reads them from here.
     */
    private val sdk by lazy { buildSdkInfo() }

    /**
     * Re-reads the package name, version name and version code from the app context on every call;
     * nothing here is cached.
     */
    private fun buildAppInfo() =
        BasicInfo.App(
            DebugDeviceUtils.getPackageName(getAppContext()),
            DebugDeviceUtils.getVersionName(getAppContext()),
            DebugDeviceUtils.getVersionCode(getAppContext())
        )

    /**
     * Eight rows: the first three come from package data and the last five from the shared sdk
     * record. The SDK version goes through stripUaPrefix before display. Null text fields become
     * empty strings, so every row has a value.
     */
    private fun buildAppInfoFoldList() =
        FoldListData(
            getResString(R.string.brilano_debug_app_info),
            mutableListOf<FoldItem>().apply {
                buildAppInfo().run {
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_app_package_name),
                            packageId ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_app_version_name),
                            versionName ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_app_version_code),
                            versionCode.toString()
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_sdk_version_name),
                            sdk.sdkVersionValue.stripUaPrefix()
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_debugger_lib_version_name),
                            sdk.pluginVersion ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_sdk_app_id),
                            sdk.appId ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_sdk_debug_key),
                            sdk.debugKeyValue ?: ""
                        )
                    )
                    // Both the yes/no text and the colour test isInitialized. True gives the yes
                    // string in black; false gives the no string in light red.
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_sdk_init_status),
                            if (sdk.isInitialized) getResString(R.string.brilano_debug_yes) else getResString(
                                R.string.brilano_debug_no
                            ),
                            viewData = FoldItemViewData(
                                textColorId = if (sdk.isInitialized) android.R.color.black else android.R.color.holo_red_light
                            )
                        )
                    )
                }
            }
        )

    // 设备标识及 MNC/MCC 先留空，由设备信息回调补齐
    private fun buildDeviceInfo() =
        BasicInfo.Device(
            "",
            "",
            "",
            "",
            "",
            "",
            Build.BRAND,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT.toString(),
            Locale.getDefault().language,
            TimeZone.getDefault().id,
            DebugDeviceUtils.getNetType(getAppContext()),
            DebugDeviceUtils.getIpAddress(),
            "",
            ""
        )

    /**
     * Reads the six identifier fields of the shared device record. They show whatever the
     * device-info callback last wrote, or the construction values if that callback has not run
     * yet.
     */
    private fun buildDeviceIdFoldList() =
        FoldListData(
            getResString(R.string.brilano_debug_device_id),
            mutableListOf<FoldItem>().apply {
                device.run {
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_gaid),
                            gaidValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_oaid),
                            oaidValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_android_id),
                            androidIdValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_imei),
                            imeiValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_mac),
                            macValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_upid),
                            upIdValue ?: ""
                        )
                    )
                }
            }
        )

    /**
     * Only two rows, brand and model, read from the shared device record.
     */
    private fun buildDeviceFoldList() =
        FoldListData(
            getResString(R.string.brilano_debug_device_info),
            mutableListOf<FoldItem>().apply {
                device.run {
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_brand),
                            brandValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_model),
                            moduleValue ?: ""
                        )
                    )
                }
            }
        )

    /**
     * The network type and IP address are read only when device is first built, so later rebuilds
     * reuse those values. In this code only the device-info callback writes mncValue and mccValue.
     */
    private fun buildNetInfoFoldList() =
        FoldListData(
            getResString(R.string.brilano_debug_device_net_info),
            mutableListOf<FoldItem>().apply {
                device.run {
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_net_type),
                            netTypeValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_net_ip_address),
                            ipAddressValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_net_mnc),
                            mncValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_net_mcc),
                            mccValue ?: ""
                        )
                    )
                }
            }
        )

    /**
     * Starts with an empty app id and initStatus 0, and onSdkInfoCallback later overwrites both.
     * The SDK version from ATSDK and the debug key from the bridge are each read once, because sdk
     * is lazy.
     */
    private fun buildSdkInfo(): BasicInfo.Sdk =
        BasicInfo.Sdk(
            "1.1.3",
            ATSDK.getSDKVersionName(),
            "",
            initStatus = 0,
            debugKeyValue = DebugSdkBridge.getDebugKey()
        )

    private fun buildSysInfoFoldList() =
        FoldListData(
            getResString(R.string.brilano_debug_device_sys_info),
            mutableListOf<FoldItem>().apply {
                device.run {
                    // Unlike the other rows, this one has no ?: fallback. The string template
                    // prepends Android to whatever versionNameValue holds.
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_sys_version_name),
                            "Android $versionNameValue",
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_sys_version),
                            versionCodeValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_sys_language),
                            languageValue ?: ""
                        )
                    )
                    add(
                        FoldItem(
                            getResString(R.string.brilano_debug_device_sys_time_zone),
                            timeZoneValue ?: ""
                        )
                    )
                }
            }
        )

    /**
     * Everything inside run executes on the task manager's worker. Only the final callback
     * invocation is moved to the main thread.
     */
    private fun getBasicInfoFoldListInThread(callback: (List<FoldListData>) -> Unit) {
        DebugTaskManager.dispatchTask(object : Runnable {
            override fun run() {
                // Registered before the rebuild, so the bridge can deliver identifiers into the
                // shared device record. Each field is replaced with what the matching
                // DebugDeviceUtils helper extracts from info, and info itself may be null.
                DebugSdkBridge.setDeviceInfoGetter2(object : IDeviceInfoGetter {
                    override fun onDeviceInfoCallback(info: DebuggerDeviceInfo?) {
                        device.run {
                            gaidValue = DebugDeviceUtils.getGaid(info)
                            mncValue = DebugDeviceUtils.getMnc(info)
                            mccValue = DebugDeviceUtils.getMcc(info)
                            imeiValue = DebugDeviceUtils.getImei(info)
                            oaidValue = DebugDeviceUtils.getOaid(info)
                            androidIdValue = DebugDeviceUtils.getAndroidId(info)
                            upIdValue = DebugDeviceUtils.getUpId(info)
                            macValue = DebugDeviceUtils.getMac(info)
                        }
                    }
                })
                // Registered after the device getter and before the lists are built. This callback
                // writes only into sdk, which buildAppInfoFoldList reads.
                DebugSdkBridge.setSdkInfoGetter2(object : ISdkInfoGetter {
                    override fun onSdkInfoCallback(info: DebuggerSdkInfo?) {
                        // A null info leaves sdk untouched. Otherwise a null app id becomes an
                        // empty string, and isInitSdk maps to initStatus: true gives 1 and false
                        // gives 0.
                        info?.run {
                            sdk.run {
                                appId = getAppId() ?: ""
                                initStatus = if (isInitSdk) 1 else 0
                            }
                        }
                    }
                })
                // The same five groups, in the same order, as the synchronous result of
                // getBasicInfoFoldList. Each builder copies the record values that hold at this
                // moment into new FoldItems.
                val list = listOf(
                    buildAppInfoFoldList(),
                    buildDeviceIdFoldList(),
                    buildDeviceFoldList(),
                    buildSysInfoFoldList(),
                    buildNetInfoFoldList()
                )
                // updateCallback always runs through postOnMainThread and never directly on the
                // worker thread.
                DebugTaskManager.postOnMainThread(Runnable { callback(list) })
            }
        })
    }

    /**
     * Queues the worker first, then builds and returns the immediate snapshot on the calling
     * thread. Both paths read the same lazy device and sdk records, so this first list reflects
     * whatever the callbacks have already written into them.
     */
    override fun getBasicInfoFoldList(updateCallback: (List<FoldListData>) -> Unit): List<FoldListData> {
        getBasicInfoFoldListInThread(updateCallback)
        return listOf(
            buildAppInfoFoldList(),
            buildDeviceIdFoldList(),
            buildDeviceFoldList(),
            buildSysInfoFoldList(),
            buildNetInfoFoldList()
        )
    }
}
