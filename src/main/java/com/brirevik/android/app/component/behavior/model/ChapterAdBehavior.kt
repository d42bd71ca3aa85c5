/*
 * Holds a chapter ad stage with the user policy id and name.
 */
package com.brirevik.android.app.component.behavior.model

/**
 * All three fields are nullable and have no defaults.
 */
data class ChapterAdBehavior(
    /**
     * 广告阶段
     */
    var adStage: String?,

    var userPolicyId: String?,

    var userPolicyName : String?

)
