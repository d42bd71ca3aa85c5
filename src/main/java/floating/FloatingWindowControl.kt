/*
 * Control for floating windows hosted in a ViewGroup: q builds a FloatingContainer bound to this
 * control, and attachTo forwards the host group to setViewGroup.
 */
package floating

import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.petterp.floatingx.imp.FxBasisControlImp
import app.floating.FxControl
import helper.FxHelper

class FloatingWindowControl(
    helper: FxHelper,
) : FxBasisControlImp<FxHelper, FloatingContainer>(helper), FxControl {

    override fun updateView(view: View) {
        // Views made from the Application context are refused before the base update runs.
        if (view.context is Application) {
            throw IllegalStateException("view = Application,Scope floating windows cannot use application-level views!")
        }
        super.updateView(view)
    }

    override fun q(f: FxHelper): FloatingContainer {
        return FloatingContainer(f, this)
    }

    fun attachTo(viewGroup: ViewGroup) {
        t().setViewGroup(viewGroup)
    }
}
