/*
 * Optional callbacks for showing, moving, touching and hiding a floating container; every method
 * has a default body.
 */
package app.bravilin.listener

import android.view.MotionEvent
import app.bravilin.view.FxContainerView
import com.petterp.floatingx.assist.helper.FxBuilderDsl

/**
 * Description : touch event listener
 */
@FxBuilderDsl
interface TouchEventListener {


    fun onShow(){}

    fun onMove(event:MotionEvent,x:Float,y:Float){}

    /**
     * By default, touch-down returns true and touch-up returns false.
     */
    fun onTouchDown(event: MotionEvent,container: FxContainerView?):Boolean{
        return true
    }
    fun onTouchUp(event: MotionEvent,container: FxContainerView?):Boolean{
        return false
    }


    fun onHide(){}

}
