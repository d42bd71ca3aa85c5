/*
 * Builds a presenter by reflection. It calls the first public constructor whose two parameters
 * accept the given view and model, passing both in. Any exception is logged and gives null, as
 * does a class with no such constructor.
 */
package com.anythink.debug.contract

import com.anythink.debug.contract.base.IBaseModel
import com.anythink.debug.contract.base.IBasePresenter
import com.anythink.debug.contract.base.IBaseView
import com.anythink.debug.util.DebugLog

/** Makes a page's presenter from its (view, model) constructor; null when there is none. */
object PresenterFactory {

    /**
     * Reified form: the presenter class comes from the type argument at the call site.
     */
    inline fun <reified T : IBasePresenter> createPresenter(view: IBaseView, model: IBaseModel): T? =
        create(T::class.java, view, model)

    fun <T : IBasePresenter> create(cls: Class<T>, view: IBaseView, model: IBaseModel): T? = try {
        // Matching uses isInstance, so a constructor that declares a supertype or interface of the
        // view or model still matches; constructors come in no set order.
        val constructor = cls.constructors.firstOrNull { c ->
            c.parameterTypes.size == 2 &&
                c.parameterTypes[0].isInstance(view) &&
                c.parameterTypes[1].isInstance(model)
        }
        DebugLog.d(PresenterFactory::class.java.simpleName, "createPresenter() >>> constructor: " + constructor?.name)
        @Suppress("UNCHECKED_CAST")
        constructor?.newInstance(view, model) as T?
    } catch (e: Exception) {
        DebugLog.e(PresenterFactory::class.java.simpleName, "createPresenter() >>> failed: $e")
        null
    }
}
