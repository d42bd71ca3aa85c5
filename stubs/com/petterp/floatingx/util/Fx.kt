// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.util

import com.petterp.floatingx.listener.control.IFxScopeControl

/** A scope float made on first use. */
fun <T : IFxScopeControl> createFx(block: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, block)
