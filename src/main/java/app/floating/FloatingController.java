/*
 * Interface for configuring and controlling a floating view: display mode, drag, touch, adsorbing,
 * edge snap, half-hiding, insets, scale, background, animation and saved direction, plus dismiss,
 * a touch callback and lifecycle listeners. The nested DefaultImpls holds static helpers in the
 * Kotlin default-argument pattern. Each helper takes a bit mask that says which trailing arguments
 * were left out, fills those with defaults, then calls the matching interface method. A non-null
 * superCall makes a helper throw instead.
 */
package app.floating;

import org.jetbrains.annotations.Nullable;
import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxDisplayMode;

import floatanim.FxAnimation;
import floatsupport.DirectionStorage;
import app.bravilin.listener.FxViewCallback;
import app.bravilin.listener.TouchEventListener;

import kotlin.Deprecated;
import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;

public interface FloatingController {

    void setEnableAnimation(boolean enabled, @Nullable FxAnimation animation);

    void addViewLifecycleListener(@NotNull FxViewCallback callback);

    @Deprecated(message = "use addViewLifecycle", replaceWith = @ReplaceWith(expression = "addViewLifecycleListener", imports = {}))
    void addLifecycleListener(@NotNull FxViewCallback callback);

    void setScale(float scale);

    void setEnableSaveDirection(@NotNull DirectionStorage storage, boolean enabled);

    boolean isShowing();

    void setEnableDrag(boolean enabled);

    void setCallback(@NotNull TouchEventListener touchEventListener);

    void dismiss();

    void setAdsorbDirection(@NotNull FxAdsorbDirection adsorbDirection);

    void setEnableAdsorb(boolean enabled);

    void setEnableTouch(boolean enabled);

    void setEnableEdgeSnap(boolean enabled);

    void setEnableHalfHide(boolean enabled, float percent);

    void setDisplayMode(@NotNull FxDisplayMode displayMode);

    void setEdgeInsets(float left, float top, float right, float bottom);

    void setEnableOutsideTouch(boolean enabled);

    void setEnableBackground(boolean enabled);

    /**
     * In each helper, mask value 1 stands for the first parameter after the controller and value 2
     * for the second; a set bit replaces that argument with its default, while a clear bit passes
     * the caller's value through.
     */
    final class DefaultImpls {
        public static void setEnableAnimation$default(FloatingController controller, boolean enabled, FxAnimation animation, int mask, Object superCall) {
            // A non-null superCall marks a super call with defaults, which this target does not
            // support, so it throws before any default is applied.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setEnableAnimation");
            } else if ((mask & 2) != 0) {
                animation = null;
            }
            controller.setEnableAnimation(enabled, animation);
        }

        public static void setEnableHalfHide$default(FloatingController controller, boolean enabled, float percent, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setEnableHalfHide");
            } else if ((mask & 2) != 0) {
                // An omitted percent becomes 0.5, so setEnableHalfHide$default(c, true, 0f, 2,
                // null) calls setEnableHalfHide(true, 0.5f).
                percent = 0.5f;
            }
            controller.setEnableHalfHide(enabled, percent);
        }

        public static void setEnableSaveDirection$default(FloatingController controller, DirectionStorage storage, boolean enabled, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setEnableSaveDirection");
            } else if ((mask & 2) != 0) {
                // An omitted enabled becomes true, so direction saving turns on unless the caller
                // passed the flag explicitly.
                enabled = true;
            }
            controller.setEnableSaveDirection(storage, enabled);
        }

        public static void setEnableAdsorb$default(FloatingController controller, boolean enabled, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setEnableSaveDirection");
            } else if ((mask & 1) != 0) {
                enabled = true;
            }
            controller.setEnableAdsorb(enabled);
        }
    }
}
