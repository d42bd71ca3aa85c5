/*
 * Expands a comma-separated list of uploaded field keys into a nested fold list under the data
 * upload setting heading. Each key becomes one item with a readable label.
 */
package com.anythink.debug.view

import android.content.Context
import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.getResString

class BasicInfoSubFoldItemView(context: Context) : FoldItemView(context) {
    private var foldListView = findViewById<FoldListView>(R.id.brilano_debug_fold_list)

    override fun getLayoutId(): Int {
        return R.layout.brilano_debug_item_basic_info_sub
    }

    override fun initData(foldItem: FoldItem) {
        foldItemData = foldItem
        try {
            // For example, "ua,brand" splits into two keys. Each key is paired with its label from
            // translateKey, and the items are sorted by each item's value, not by the label.
            val value = foldItem.value
            val keys = value.split(",")
            val foldItemList = keys.map { FoldItem(translateKey(it), it) }.sortedBy { it.value }
            foldListView?.setFoldListDataAndInitView(
                FoldListData(getResString(R.string.brilano_debug_data_upload_setting), foldItemList))
        } catch (e: Exception) {
            DebugLog.e(BasicInfoSubFoldItemView::class.java.simpleName, e.message ?: "")
        }
    }

    // Maps an uploaded field key to its display label; unknown keys are shown as-is
    private fun translateKey(key: String): String {
        // Matching is exact and case-sensitive, so "UA" falls through and is shown as the raw key.
        return when (key) {
            "timezone" -> "时区"
            "package_name" -> "应用包名"
            "language" -> "系统语言"
            "app_vc" -> "应用版本号"
            "app_vn" -> "应用版本名"
            "it_src" -> "安装来源"
            "orient" -> "屏幕方向"
            "screen" -> "屏幕尺寸"
            "network_type" -> "网络类型"
            "ua" -> "User Agent"
            "mac" -> "MAC地址"
            "mcc" -> "移动国家代码"
            "mnc" -> "移动网络代码"
            "gaid" -> "Google Advertising ID"
            "imei" -> "Imei信息"
            "oaid" -> "Oaid信息"
            "brand" -> "设备品牌"
            "model" -> "设备型号"
            "os_vc" -> "系统版本号"
            "os_vn" -> "系统版本名"
            "android_id" -> "Android Id"
            else -> key
        }
    }
}
