// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.assist;

public enum FxScopeType { APP, SYSTEM, ACTIVITY, FRAGMENT, VIEW }
