// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.assist.helper;

import android.app.Activity;
import android.content.Context;

import com.petterp.floatingx.assist.FxScopeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FxAppHelper extends FxBasisHelper {
    public Context context;
    public String tag = "FX_DEFAULT_TAG";
    /**
     * Only the scope is stored here, and nothing in this stub reads it: the float always goes into
     * the resumed activity's content view, whereas FloatingX can also show a system-level float.
     */
    public FxScopeType scopeType = FxScopeType.APP;
    public final List<Class<?>> blackList = new ArrayList<>();

    public static Builder builder() { return new Builder(); }

    public static class Builder extends FxBasisHelper.Builder<Builder, FxAppHelper> {
        public Builder() {
            super(new FxAppHelper());
        }

        public Builder setContext(Context context) { helper.context = context.getApplicationContext(); return this; }
        public Builder setTag(String tag) { helper.tag = tag; return this; }
        public Builder setScopeType(FxScopeType type) { helper.scopeType = type; return this; }

        /** Activities the float stays off. */
        public Builder addInstallBlackClass(Class<?>... classes) {
            Collections.addAll(helper.blackList, classes);
            return this;
        }
    }

    public boolean allows(Activity activity) {
        return !blackList.contains(activity.getClass());
    }
}
