package com.brirevik.android.app.component.behavior.model

//搜索结果        搜索结果暴露
data class SearchResultExposureBehavior(
        var keyWords: String? = "",//关键字
        var searchType: String? = "",//搜索方式（列表/推荐/历史/输入）
        var searchHasResult: Boolean? = null,//搜索匹配是否有结果
        var searchResultCount: Int? = null,//搜索匹配数（该关键词对应的书籍数量）
        var isSuccess: Boolean? = null,//书籍加载是否成功
        var errorReason: String? = ""//书籍列表加载失败原因
)
