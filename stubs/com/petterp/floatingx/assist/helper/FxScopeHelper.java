// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.assist.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.petterp.floatingx.imp.FxControl;
import com.petterp.floatingx.listener.control.IFxScopeControl;

public class FxScopeHelper extends FxBasisHelper {
    public static Builder builder() { return new Builder(); }

    public static class Builder extends FxBasisHelper.Builder<Builder, FxScopeHelper> {
        public Builder() {
            super(new FxScopeHelper());
        }
    }

    /** A float inside the given layout. */
    public IFxScopeControl toControl(ViewGroup group) {
        return new FxControl.Scope(this, group);
    }

    /** A float over the activity's content. */
    public IFxScopeControl toControl(Activity activity) {
        return toControl((ViewGroup) activity.findViewById(android.R.id.content));
    }
}
