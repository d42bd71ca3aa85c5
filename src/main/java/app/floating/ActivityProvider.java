package app.floating;

import android.app.Activity;

import tk.k_2;

/**
 * A floating control that also exposes an Activity.
 */
public interface ActivityProvider extends FloatingControl {

    /**
     * 获取Activity
     *
     * @return Activity
     */
    @k_2
    Activity getActivity();

}
