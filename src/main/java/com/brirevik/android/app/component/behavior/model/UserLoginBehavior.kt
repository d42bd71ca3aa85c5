/*
 * Holds one login attempt for a behavior report, with the login type required.
 */
package com.brirevik.android.app.component.behavior.model

data class UserLoginBehavior(
    var open_uid : String = "",
    var login_type : String,
    var is_success : Boolean = true,
    var error_reason : String? = ""
)
