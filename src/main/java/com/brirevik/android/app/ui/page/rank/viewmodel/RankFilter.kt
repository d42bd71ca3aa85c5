/*
 * Holds mutable rank filter settings with default type and title, and empty node fields.
 */
package com.brirevik.android.app.ui.page.rank.viewmodel

class RankFilter {
    var rankType: String = "recommend"

    var title: String = "排行榜"
    var nodeId:String =""
    var parentNodeId:String =""
    var nodeName:String =""
    var nodeTitle:String =""
    var nodeIcon:String =""
}
