// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx;

import com.petterp.floatingx.assist.helper.FxAppHelper;
import com.petterp.floatingx.imp.FxControl;
import com.petterp.floatingx.listener.control.IFxAppControl;

import java.util.HashMap;
import java.util.Map;

/** The app-wide floats, by tag. */
public final class FloatingX {
    public static final String FX_DEFAULT_TAG = "FX_DEFAULT_TAG";
    private static final Map<String, IFxAppControl> CONTROLS = new HashMap<>();

    private FloatingX() {
    }

    /** Installs (replacing one with the same tag) and returns its control. */
    public static IFxAppControl install(FxAppHelper helper) {
        uninstall(helper.tag);
        IFxAppControl control = new FxControl.App(helper);
        CONTROLS.put(helper.tag, control);
        return control;
    }

    public static IFxAppControl control() { return control(FX_DEFAULT_TAG); }

    public static IFxAppControl control(String tag) {
        IFxAppControl control = CONTROLS.get(tag);
        if (control == null) throw new IllegalStateException("No float installed with tag " + tag);
        return control;
    }

    public static IFxAppControl controlOrNull(String tag) { return CONTROLS.get(tag); }

    public static boolean isInstalled() { return isInstalled(FX_DEFAULT_TAG); }

    public static boolean isInstalled(String tag) { return CONTROLS.containsKey(tag); }

    public static void uninstall() { uninstall(FX_DEFAULT_TAG); }

    public static void uninstall(String tag) {
        IFxAppControl control = CONTROLS.remove(tag);
        if (control != null) control.cancel();
    }
}
