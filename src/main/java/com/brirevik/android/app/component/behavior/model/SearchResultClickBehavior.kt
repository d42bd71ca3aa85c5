package com.brirevik.android.app.component.behavior.model

//搜索结果点击
data class SearchResultClickBehavior(
        var bookAuthor: String? = "",//书籍作者
        var contentSkuId: String? = "",//阅读章节ID/SkuId
        var sourceIndex: Int? = 1,//书籍在搜索结果中的位置（从1开始）
        var searchResultCount: Int? = 0,//搜索匹配数（该关键词对应的书籍数量）
        var isSuccess: Boolean? = true,//章节内容加载是否成功（此条数据发出时可以为空，由某条失败数据补发）
        var errorReason: String? = ""//加载失败的原因
)
