/*
 * Extends FloatingControl with a getter for an Activity that may be null, so callers must check it
 * first.
 */
package app.floating;

import org.jetbrains.annotations.Nullable;
import android.app.Activity;

public interface ActivityProvider extends FloatingControl {

    /**
     * 获取Activity
     *
     * @return Activity
     */
    @Nullable
    Activity getActivity();

}
