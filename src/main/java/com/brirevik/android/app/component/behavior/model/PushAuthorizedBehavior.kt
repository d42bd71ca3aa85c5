/*
 * Holds an authorization flag, a success flag and a nullable error reason, none with a default.
 */
package com.brirevik.android.app.component.behavior.model

data class PushAuthorizedBehavior (
    var authorizedType: Boolean,
    var isSuccess: Boolean,
    var errorReason: String?
)
