/*
 * Control for the app-wide floating window. It creates AppFloatingContainer in q, registers itself
 * with FloatingManager under the helper's tag in v, and passes activity show and detach requests
 * on to t().
 */
package floating.window

import android.app.Activity
import android.app.Application
import android.view.View
import app.floating.ActivityProvider
import com.petterp.floatingx.imp.FxBasisControlImp
import com.petterp.floatingx.util.e
import com.petterp.floatingx.util.g
import config.FloatingHelper
import manager.FloatingManager

class AppFloatingControl(helper: FloatingHelper) : FxBasisControlImp<FloatingHelper, AppFloatingContainer>(helper), ActivityProvider {
    override fun v() {
        super.v()
        FloatingManager.register(r().tag(), this)
    }

    override fun updateView(view: View) {
        // Any view not created with the Application context is rejected with an exception before
        // it reaches the base class.
        if (view.context !is Application) throw IllegalStateException("view.context != Application,The global floating window must use application as context!")
        super.updateView(view)
    }

    override fun e(x: Float, y: Float, animate: Boolean) {
        // Shifts y by the stored status bar height; for example y 100 with statusBarHeight 63
        // passes 163 on.
        super.e(x, y + r().statusBarHeight, animate)
    }

    override fun q(helper: FloatingHelper): AppFloatingContainer = AppFloatingContainer(helper, this)

    fun showOnActivity(activity: Activity) {
        // show() follows only when showInActivity returns true, which happens only before the
        // container view exists.
        if (t().showInActivity(activity)) show()
    }

    fun detachActivity(activity: Activity) {
        t().detachFromActivity(activity)
    }

    /**
     * Returns g() only when i()'s parent equals e(g()). It is null when there is no view, no
     * parent, no current activity or a mismatch.
     */
    override fun getActivity(): Activity? {
        val containerView = i()
        val containerActivity = containerView?.parent ?: return null
        val currentActivity = g()
        return if (currentActivity == null || containerActivity != e(currentActivity)) {
            null
        } else g()
    }
}
