package app.state

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import contexts.ApplicationContextProvider
import lookup.EntryPointLookup

object EntryPointHelper {
    @JvmStatic
    public fun <T> entryPointFromActivity(activity: Activity, entryPoint: Class<T>): T {
        return EntryPointLookup.lookup(activity, entryPoint)
    }

    @JvmStatic
    public fun <T> entryPointFromContext(context: Context, entryPoint: Class<T>): T {
        // Looks up through the application context, so the result does not depend on which
        // Activity or View context is passed.
        return EntryPointLookup.lookup(ApplicationContextProvider.get(context.applicationContext), entryPoint)
    }

    @JvmStatic
    public fun <T> entryPointFromFragment(fragment: Fragment, entryPoint: Class<T>): T {
        return EntryPointLookup.lookup(fragment, entryPoint)
    }

    @JvmStatic
    public fun <T> entryPointFromView(view: View, entryPoint: Class<T>): T {
        return EntryPointLookup.lookup(view, entryPoint)
    }

    /**
     * Inline with reified T so Kotlin callers pass no Class argument.
     */
    public inline fun <reified T : Any> fromActivity(activity: Activity): T {
        return entryPointFromActivity(activity, T::class.java)
    }

    public inline fun <reified T : Any> fromContext(context: Context): T {
        return entryPointFromContext(context, T::class.java)
    }

    public inline fun <reified T : Any> fromFragment(fragment: Fragment): T {
        return entryPointFromFragment(fragment, T::class.java)
    }

    public inline fun <reified T : Any> fromView(view: View): T {
        return entryPointFromView(view, T::class.java)
    }
}
