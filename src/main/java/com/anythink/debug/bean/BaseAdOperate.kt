/*
 * Base ad operate that keeps the listener passed to setListener and makes destroy a no-op.
 */
package com.anythink.debug.bean

abstract class BaseAdOperate : IAdOperate {

    var adListener: IAdListener? = null

    override fun setListener(adListener: IAdListener) {
        this.adListener = adListener
    }

    override fun destroy() {
        // no implement
    }


}
