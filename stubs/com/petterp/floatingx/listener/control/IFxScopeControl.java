// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.listener.control;

public interface IFxScopeControl extends IFxControl {
}
