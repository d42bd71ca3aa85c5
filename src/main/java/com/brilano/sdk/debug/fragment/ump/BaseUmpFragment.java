package com.brilano.sdk.debug.fragment.ump;

import android.app.Activity;

import com.brilano.sdk.debug.activity.UmpStatusActivity;
import com.brilano.sdk.debug.bean.FoldItem;
import com.brilano.sdk.debug.fragment.base.BaseFragment;

import annotation.Nullable2;

public abstract class BaseUmpFragment extends BaseFragment {
    @Nullable2
    private FoldItem foldItem;

    public final void setFoldItem(@Nullable2 FoldItem item) {
        this.foldItem = item;
    }

    @Nullable2
    public final FoldItem getFoldItem() {
        return this.foldItem;
    }

    /**
     * Unlike the other base fragments, this reloads whenever the view exists; there is no flag.
     */
    public void updateItem(@Nullable2 FoldItem foldItem) {
        this.foldItem = foldItem;
        if (this.getView() != null) {
            this.initData();
        }
    }

    /**
     * Does nothing unless hosted by UmpStatusActivity.
     */
    public final void showItem(int position, @Nullable2 FoldItem item) {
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
