/*
 * Bundles a page title, an optional filter and a lateinit rank home bean.
 */
package com.brirevik.android.app.ui.page.rank.viewmodel

import com.brirevik.android.app.data.model.RankBean

class RankPageState {
    var pageTitle = ""
    lateinit var rankHomeBean: RankBean.RankHomeBean
    var filter: RankFilter? = null
}
