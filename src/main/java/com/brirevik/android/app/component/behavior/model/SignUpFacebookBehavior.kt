package com.brirevik.android.app.component.behavior.model

//facebook账号注册
data class SignUpFacebookBehavior(
        var fbOpenId: String?,//FB OPENID
        var emailAddress: String?,//邮箱
        var sourceType: String?,//入口类型（开机引导、激活弹窗）
        var sourceParameter: String?//入口参数
)
