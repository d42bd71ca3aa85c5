/*
 * Tracks whether a view stays visible on screen and reports an exposure to a Showable callback.
 * After startTracking registers the handler as a pre-draw listener, each onPreDraw measures the
 * view's visible rectangle and starts or ends an exposure based on visibleRatio. The registered,
 * enabled, active and exposed flags gate startExposure; stopTracking, clearing active, or losing
 * visibility ends the exposure. With minDuration 0 the callback fires when the exposure starts;
 * otherwise it fires at the end, and only if the exposure lasted longer than minDuration
 * milliseconds.
 */
package jc

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.brirevik.android.app.ui.page.book.BookActivity
import dagger.hilt.android.internal.managers.ViewComponentManager
import activity.stack.ActivityStack

class ExposureHandler(view: View) : ViewTreeObserver.OnPreDrawListener {
    companion object {
        const val TAG = "ExposureHandler"
    }

    //监听的视图
    private var view : View
    //是否已经注册监听者
    private var registered = false
    //是否正被曝光
    private var exposed = false
    //曝光回调
    private var callback: Showable? = null
    //曝光开始时间
    var exposureStartTime : Long = 0
    //最小曝光时间
    var minDuration: Int = 0
    //是否允许曝光
    var enabled = true

    //是否处于活跃状态，关闭时结束曝光
    var active = true
        set(value) {
            field = value
            if (!value) {
                endExposure()
            }
        }
    //曝光的可见宽高阈值 0.0~1.0
    var visibleRatio = 0.99f
    private var visibleRect = Rect()

    //校验错误的context
    fun isValidContext(view: View): Boolean {
        // Returns false only when the view's base activity differs from the current activity and
        // the current activity is a BookActivity. A context that is not a FragmentContextWrapper
        // fails the cast and counts as valid.
        try {
            //FragmentContextWrapper 的baseContext是Activity
            val base = ((view.context) as ViewComponentManager.FragmentContextWrapper).baseContext
            val top = ActivityStack.getInstance().getCurrentActivity()
            if (base != top) {
                //当前页面是阅读页且视图不在其中时无效
                if (top is BookActivity) {
                    return false
                }
            }
        } catch (e: Exception) {
            return true
        }
        return true
    }


    //监听视图
    fun startTracking() {
        registered = true
        view?.viewTreeObserver?.addOnPreDrawListener(this)
    }

    //停止监听
    fun stopTracking() {
        registered = false
        view?.viewTreeObserver?.removeOnPreDrawListener(this)
        endExposure()
    }

    fun onVisibilityChanged(visible: Boolean) {
    }

    //设置曝光回调
    fun setExposureCallback(callback: Showable) {
        this.callback = callback
    }

    //曝光
    fun startExposure() {
        // Repeat calls are ignored while the view is already exposed, so exposureStartTime is set
        // only once per exposure.
        if (!registered || !enabled || !active || exposed) {
            return
        }
        exposed = true
        exposureStartTime = System.currentTimeMillis()
        if (minDuration == 0) {
            callback?.show()
        }
    }

    //结束曝光
    fun endExposure() {
        if (exposed) {
            exposed = false
            // For example, with minDuration 500 an exposure of 600 ms fires show here, while one
            // of 400 ms fires nothing. With minDuration 0 nothing fires here, because the callback
            // already fired at the start.
            if (minDuration > 0 &&
                System.currentTimeMillis() - exposureStartTime > minDuration) {
                callback?.show()
            }
        }
    }

    //view显示时开始统计曝光
    override fun onPreDraw(): Boolean {
        if(view.getLocalVisibleRect(visibleRect) && view.isShown) {
            if(visibleRatio > 0) {
                // Both visible sides must strictly exceed the ratio: at 0.99, a 100x200 view needs
                // more than 198 pixels of visible height and more than 99 of visible width. A
                // ratio of 0 or below counts any visible part.
                if (Math.abs(visibleRect.bottom - visibleRect.top) > view.height * visibleRatio &&
                    Math.abs(visibleRect.right - visibleRect.left) > view.width * visibleRatio) {
                    startExposure()
                } else {
                    endExposure()
                }
            }
            else {
                startExposure()
            }
        }
        else {
            endExposure()
        }
        // Returning true lets the draw go ahead, since the listener only observes.
        return true
    }

    //初始化
    init {
        this.view = view
    }
}
