package com.anythink.debug.bean

/**
 * App, Device and Sdk are nested here but do not extend BasicInfo.
 */
sealed class BasicInfo {

    //--------------------app
    /**
     * 应用基础信息
     * @property packageName 当前测试app 包名
     * @property versionCode 当前测试app 版本号
     * @property versionName 当前测试app 版本名
     */
    data class App(
            val packageName: String?,
            val versionName: String?,
            val versionCode: Int,
    )


    //--------------------device
    data class Device(
            var gaid: String?,//google广告id
            var oaid: String?,//Android设备标识符
            var androidId: String?,//Android设备标识符
            var imei: String?,//国际移动设备识别码
            var mac: String?,//MAC 地址（Media Access Control）
            var upId: String?,
            val brand: String?,//手机品牌
            val module: String?,// 手机型号
            val versionName: String?,// Android 版本号
            val versionCode: String?,// Android 系统版本号
            val language: String?,//系统语言
            val timeZone: String?,//系统时区
            val netType: String?,//设备当前联网状态或状况
            val ipAddress: String?,//IP 地址
            var mnc: String?,//运营商网络码
            var mcc: String?,//运营商国家码
    )


    //------------------sdk
    data class Sdk(//sdk 信息
            val debuggerPluginVersion: String?,//debugger 版本
            val sdkVersion: String?,//sdk 版本
            var appId: String? = "",//当前测试app id
            val appKey: String? = "",//当前测试app key
            var initStatus: Int = 0,//当前sdk 初始化状态
            val debugKey: String? = ""//调试 key
    ) {
        /**
         * Only initStatus 1 counts as initialised, so the default 0 and any other value do not.
         */
        fun isInitialized(): Boolean = initStatus == 1
    }


}
