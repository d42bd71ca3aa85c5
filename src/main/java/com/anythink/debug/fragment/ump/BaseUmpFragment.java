/*
 * Base for fragments hosted by UmpStatusActivity that each hold one FoldItem. showItem forwards a
 * tab switch to that activity and does nothing under any other host, and refresh is off by
 * default.
 */
package com.anythink.debug.fragment.ump;

import org.jetbrains.annotations.Nullable;
import android.app.Activity;

import com.anythink.debug.activity.UmpStatusActivity;
import com.anythink.debug.bean.FoldItem;
import com.anythink.debug.fragment.base.BaseFragment;

public abstract class BaseUmpFragment extends BaseFragment {
    @Nullable
    private FoldItem foldItem;

    public final void setFoldItem(@Nullable FoldItem item) {
        this.foldItem = item;
    }

    @Nullable
    public final FoldItem getFoldItem() {
        return this.foldItem;
    }

    public void updateItem(@Nullable FoldItem foldItem) {
        this.foldItem = foldItem;
        // Unlike the other base fragments there is no flag here: every update reloads data once
        // the view exists, and before that onViewCreated calls initData anyway.
        if (this.getView() != null) {
            this.initData();
        }
    }

    public final void showItem(int position, @Nullable FoldItem item) {
        Activity activity = this.getActivity();
        UmpStatusActivity umpActivity;
        if (activity instanceof UmpStatusActivity) {
            umpActivity = (UmpStatusActivity) activity;
        } else {
            umpActivity = null;
        }

        if (umpActivity != null) {
            umpActivity.showTab(position, item);
        }

    }

    public boolean isRefreshEnabled() {
        return false;
    }
}
