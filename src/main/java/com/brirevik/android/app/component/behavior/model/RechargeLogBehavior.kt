/*
 * Mutable record describing one recharge payment step, with no logic.
 */
package com.brirevik.android.app.component.behavior.model

/**
 * Every field is nullable but defaults to an empty string, not null.
 */
data class RechargeLogBehavior(
        var productId: String? = "",
        var paymentGatewayId: String? = "",
        var orderId: String? = "",
        var purchaseId: String? = "",
        var info: String? = "",
        var status: String? = "",
        var errorReason: String? = "",
        var payStep: String? = ""
)
