/*
 * Base for fragments that show one FoldItem inside OnlinePlacementActivity. updateItem replaces
 * the stored item and reruns initData when the view exists and the caller asks for it. showItem
 * forwards a tab switch to the host activity and does nothing under any other host.
 */
package com.anythink.debug.fragment.base;

import org.jetbrains.annotations.Nullable;
import android.app.Activity;

import com.anythink.debug.activity.OnlinePlacementActivity;
import com.anythink.debug.bean.FoldItem;

public abstract class BaseOnlinePlcFragment extends BaseFragment {
    public void updateItem(@Nullable FoldItem foldItem, boolean refreshInitData) {
        this.foldItem = foldItem;
        if (this.getView() != null && refreshInitData) {
            this.initData();
        }
    }

    @Nullable
    private FoldItem foldItem;

    public final void setFoldItem(@Nullable FoldItem item) {
        this.foldItem = item;
    }

    @Nullable
    public final FoldItem getFoldItem() {
        return this.foldItem;
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    public final void showItem(int position, @Nullable FoldItem item) {
        Activity activity = this.getActivity();
        OnlinePlacementActivity placementActivity;
        if (activity instanceof OnlinePlacementActivity) {
            placementActivity = (OnlinePlacementActivity) activity;
        } else {
            placementActivity = null;
        }

        if (placementActivity != null) {
            // This is the Kotlin default-argument helper: mask 4 selects the default for the third
            // parameter, so the false passed here is not used.
            OnlinePlacementActivity.showTab$default(placementActivity, position, item, false, 4, null);
        }

    }
}
