/*
 * Serializable holder for right-side rank data; only id is fixed, and the other fields stay null
 * until assigned.
 */
package com.brirevik.android.app.ui.page.rank.viewmodel

import com.brirevik.android.app.data.model.RankBean
import java.io.Serializable

class RankRightBeanWrapper(val id:String) : Serializable {
    var rankBehavior : RankFilter?=null
    var nodeHeads: List<RankBean.RankNodeHeadBean>?=null
    var rankDesc: String?=null
}
