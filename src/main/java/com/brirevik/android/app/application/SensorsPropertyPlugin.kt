/*
 * Matches every property filter but adds no properties, so the plugin contributes nothing to
 * events.
 */
package com.brirevik.android.app.application

import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter

class SensorsPropertyPlugin : SAPropertyPlugin() {

    /**
     * 属性规则过滤
     * @param filter 过滤器
     * @return 是否符合过滤器。true 符合规则，会添加对应的属性
     */
    override fun isMatchedWithFilter(filter: SAPropertyFilter): Boolean {
        // Returning true means properties is called for every event, with no filtering.
        return true
    }

    /**
     * 获取触发指定事件的属性
     */
    override fun properties(fetcher: SAPropertiesFetcher) {

    }
}
