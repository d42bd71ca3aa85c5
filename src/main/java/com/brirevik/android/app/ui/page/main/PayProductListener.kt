/*
 * When the pay manager's setup reports code 0, it publishes the product list deduplicated by id,
 * loads the product details and requests the country code. It then calls destroy on the pay
 * manager 3 s later; any other code does nothing.
 */
package com.brirevik.android.app.ui.page.main

import app.pay.GooglePayManager
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.PayProductBean

class PayProductListener(
    private val products: List<PayProductBean?>,
    private val activity: MainActivity
) : GooglePayManager.SetupCallback {
    override fun onResult(code: Int) {
        if (code == 0) {
            // Keeps the first product per id, and null entries and null-id products share one key;
            // for example, [A(1), B(1), null] becomes [A, null], and only A is loaded.
            val payProducts = products.distinctBy { it?.id }.toList()
            Initializer.payProducts = payProducts
            activity.mGooglePayManager.loadProductDetails(payProducts.filterNotNull().toMutableList())
            activity.mGooglePayManager.fetchCountryCode()
            activity.window.decorView.postDelayed({ refreshPayProducts(activity) }, 3000)
        }
    }

    companion object {
        fun refreshPayProducts(activity: MainActivity) {
            activity.mGooglePayManager.destroy()
        }
    }
}
