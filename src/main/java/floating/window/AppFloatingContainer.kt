/*
 * Keeps one floating container view for the app-wide window and moves it between parent view
 * groups taken from activities through e(activity), holding the current parent only through a weak
 * reference. Activity lifecycle callbacks are registered at most once while the helper enables
 * them. attachContainer builds the view on its first successful call, showInActivity and
 * detachFromActivity change its parent, and show and hide toggle its visibility and parent
 * membership. reset undoes all of this. When the helper tracks system bars, an insets listener
 * copies the stable top inset into helper.statusBarHeight.
 */
package floating.window

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.petterp.floatingx.imp.app.FxAppLifecycleImp
import com.petterp.floatingx.util.e
import com.petterp.floatingx.util.g
import com.petterp.floatingx.util.m
import com.petterp.floatingx.util.n
import com.petterp.floatingx.view.FxDefaultContainerView
import config.FloatingHelper
import java.lang.ref.WeakReference
import platform.FloatingContainer

class AppFloatingContainer(override val helper: FloatingHelper, override val control: AppFloatingControl) : FloatingContainer<FloatingHelper> {
    /**
     * Non-null once callbacks are registered; registerLifecycle checks it so callbacks are never
     * added twice, and reset unregisters and clears it.
     */
    private var lifecycle: FxAppLifecycleImp? = null

    private var containerView: FxDefaultContainerView? = null

    /**
     * A weak reference, so the container does not keep an old activity's view group alive; a
     * cleared reference reads as having no parent.
     */
    private var parentRef: WeakReference<ViewGroup>? = null

    private val insetsListener =
            OnApplyWindowInsetsListener { _, insets ->
                onInsetsChanged(insets)
            }

    /**
     * attachContainer calls registerLifecycle too; the null check in that method makes the second
     * call a no-op.
     */
    init {
        registerLifecycle()
    }

    /**
     * Logs and stores the new height only when it differs from the stored one, and returns the
     * insets unchanged.
     */
    private fun onInsetsChanged(insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarHeight = insets.stableInsetTop
        if (helper.statusBarHeight != statusBarHeight) {
            helper.logger().d("System--StatusBar---old-(${helper.statusBarHeight}),new-($statusBarHeight))")
            helper.statusBarHeight = statusBarHeight
        }
        return insets
    }

    override fun attachContainer(): Boolean {
        registerLifecycle()
        // With no activity from g(), this reports success without creating any view.
        val activity = g() ?: return true
        if (!helper.canInsert(activity)) {
            helper.logger().warn("fx not show,This ${activity.javaClass.simpleName} is not in the list of allowed inserts!")
            return false
        }
        // Only the first successful attach builds, sets up and places the view; later calls return
        // true and leave it where it is.
        if (containerView == null) {
            containerView = FxDefaultContainerView(helper, helper.application()).apply { initView() }
            initContainer(activity)
            moveContainer(activity)
        }
        return true
    }

    /**
     * Returns false when there is no view, e(activity) is null, or the view is already under that
     * group. Otherwise it calls n on the old parent only while the view is attached to a window,
     * then records and calls m on the new one.
     */
    private fun moveContainer(activity: Activity): Boolean {
        val container = containerView ?: return false
        val newParent = e(activity) ?: return false
        if (getParentGroup() == newParent) {
            return false
        }
        if (ViewCompat.isAttachedToWindow(container)) {
            getParentGroup()?.n(container)
        }
        parentRef = WeakReference(newParent)
        newParent.m(container)
        return true
    }

    override fun getContext(): Context = helper.application()

    override fun hide() {
        detachContainer()
    }

    private fun initContainer(activity: Activity) {
        // With bar tracking off, no status bar or safe-area values are taken and no insets
        // listener is installed.
        if (!helper.trackSystemBars()) {
            return
        }
        helper.updateStatusBar(activity)
        helper.updateSafeArea(activity)
        val container = containerView ?: return
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener)
        // Asks for an insets pass right away, so statusBarHeight is filled without waiting for the
        // next system change.
        container.requestApplyInsets()
    }

    /**
     * Points parentRef at the current activity's group when the stored one is gone or differs. The
     * result can still be null when g() returns null.
     */
    private fun ensureParentGroup(): ViewGroup? {
        val parent = getParentGroup()
        val currentActivity = g()
        if (parent == null || parent != currentActivity?.let { e(it) }) {
            parentRef = WeakReference(currentActivity?.let { e(it) })
            helper.logger().d("view-----> reinitialize the fx container")
        }
        return getParentGroup()
    }

    private fun registerLifecycle() {
        if (!helper.isLifecycleEnabled()) {
            return
        }
        if (lifecycle != null) {
            return
        }
        lifecycle = FxAppLifecycleImp(helper, control).also {
            helper.application().registerActivityLifecycleCallbacks(it)
        }
    }

    private fun clearInsetsListener() {
        val container = containerView ?: return
        ViewCompat.setOnApplyWindowInsetsListener(container, null)
    }

    /**
     * Calls n only when the view is attached and the activity's group is the same instance as the
     * stored parent. parentRef keeps pointing at that group.
     */
    fun detachFromActivity(activity: Activity): Boolean {
        val container = containerView ?: return false
        val parent = getParentGroup() ?: return false
        if (!ViewCompat.isAttachedToWindow(container)) {
            return false
        }
        if (e(activity) !== parent) {
            return false
        }
        parent.n(container)
        return true
    }

    /**
     * Returns true only when no view exists yet, after recording the parent, so the caller can go
     * on to show. When a view exists it is moved here and false is returned.
     */
    fun showInActivity(activity: Activity): Boolean {
        val parent = e(activity) ?: return false
        val container = containerView
        if (container == null) {
            parentRef = WeakReference(parent)
            return true
        }
        if (parent === getParentGroup()) {
            return false
        }
        getParentGroup()?.n(container)
        parent.m(container)
        parentRef = WeakReference(parent)
        return false
    }

    /**
     * Runs even when containerView is null; the parent reference is dropped either way.
     */
    private fun detachContainer() {
        containerView?.visibility = View.GONE
        getParentGroup()?.n(containerView)
        parentRef?.clear()
        parentRef = null
    }

    override fun getContainerView(): FxDefaultContainerView? = containerView

    private fun getParentGroup(): ViewGroup? = parentRef?.get()

    /**
     * A view that is not attached is made visible and passed to m on the ensured parent. An
     * attached view only has its visibility restored.
     */
    override fun show() {
        val container = containerView ?: return
        if (!ViewCompat.isAttachedToWindow(container)) {
            container.visibility = View.VISIBLE
            ensureParentGroup()?.m(container)
        } else if (container.visibility != View.VISIBLE) {
            container.visibility = View.VISIBLE
        }
    }

    override fun reset() {
        // hide must run before containerView and parentRef are cleared, because detachContainer
        // reads both.
        hide()
        clearInsetsListener()
        containerView = null
        parentRef?.clear()
        parentRef = null
        helper.application().unregisterActivityLifecycleCallbacks(lifecycle)
        lifecycle = null
    }
}
