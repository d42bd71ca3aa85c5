/*
 * Base for floating-view helpers: attach stores the container view and its helper config for
 * subclasses, and the other hooks do nothing by default.
 */
package bravilin

import android.content.res.Configuration
import com.petterp.floatingx.view.FxBasicContainerView
import helper.FloatingConfig

internal abstract class FloatingContainer {

    var view: FxBasicContainerView? = null

    lateinit var config: FloatingConfig

    /**
     * Must run before config is read, since config is lateinit.
     */
    open fun attach(parentView: FxBasicContainerView) {
        this.view = parentView
        this.config = parentView.helper
    }

    open fun onBoundsChanged(left: Int, top: Int, right: Int, bottom: Int) {}

    open fun onHide() {}

    open fun onRelease() {}

    open fun onConfigurationChanged(config: Configuration) {}
}
