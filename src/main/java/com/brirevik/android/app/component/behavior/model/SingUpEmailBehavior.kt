package com.brirevik.android.app.component.behavior.model

//邮箱注册
data class SingUpEmailBehavior(
        var emailAddress: String?,//邮箱
        var sourceType: String?,//入口类型
        var sourceParameter: String?//入口参数
)
