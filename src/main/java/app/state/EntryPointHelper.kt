/*
 * Looks up Hilt entry points from an activity, fragment, view or any context by handing the owner
 * to EntryPoints.get. Context lookups always resolve against the application, while activity,
 * fragment and view lookups pass the object itself, so the entry point interface must be installed
 * in the matching component. The Class-taking methods are static for Java callers, and the reified
 * inline forms supply T::class.java and delegate to them.
 */
package app.state

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.Contexts
import dagger.hilt.EntryPoints

object EntryPointHelper {
    @JvmStatic
    public fun <T> entryPointFromActivity(activity: Activity, entryPoint: Class<T>): T {
        return EntryPoints.get(activity, entryPoint)
    }

    @JvmStatic
    public fun <T> entryPointFromContext(context: Context, entryPoint: Class<T>): T {
        // Both applicationContext and Contexts.getApplication are applied, so an activity or
        // wrapped context still resolves against the application component and never against an
        // activity-scoped one.
        return EntryPoints.get(Contexts.getApplication(context.applicationContext), entryPoint)
    }

    /**
     * Same lookup as [entryPointFromContext], under the names some callers use.
     */
    @JvmStatic
    public fun <T> get(context: Context, entryPoint: Class<T>): T {
        return entryPointFromContext(context, entryPoint)
    }

    @JvmStatic
    public fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        return entryPointFromContext(context, entryPoint)
    }

    @JvmStatic
    public fun <T> entryPointFromFragment(fragment: Fragment, entryPoint: Class<T>): T {
        return EntryPoints.get(fragment, entryPoint)
    }

    @JvmStatic
    public fun <T> entryPointFromView(view: View, entryPoint: Class<T>): T {
        return EntryPoints.get(view, entryPoint)
    }

    /**
     * Inline with a reified type so Kotlin callers can write fromActivity<Foo>(activity); T is
     * bounded by Any, so nullable types are rejected at compile time.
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

/**
 * Extension form of [EntryPointHelper.entryPointFromContext] for callers that import it as a function.
 */
public fun <T> Context.entryPointFromContext(entryPoint: Class<T>): T {
    return EntryPointHelper.entryPointFromContext(this, entryPoint)
}
