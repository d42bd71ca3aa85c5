/*
 * Waits for the Google Pay setup result. When the status is 0, it starts the payment with the
 * stored pay JSON on the UI thread; any other status does nothing.
 */
package com.brirevik.android.app.ui.page.taskcenter

import app.pay.GooglePayManager
import com.brirevik.android.app.common.util.Utils
import org.json.JSONException

class DialogResultCallback(
  private val fragment: VipCenterFragment,
  private val webDataPayFor: String,
) : GooglePayManager.SetupCallback {
  override fun onResult(status: Int) {
    if (status == 0) {
      Utils.runOnUiThread { applyResult(fragment, webDataPayFor) }
    }
  }

  companion object {
    fun applyResult(fragment: VipCenterFragment, payJson: String) {
      try {
        fragment.startPay(payJson)
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }
  }
}
