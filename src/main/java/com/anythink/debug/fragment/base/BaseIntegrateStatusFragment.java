/*
 * Base for fragments that show one FoldItem inside IntegrateStatusActivity. The item is held here,
 * and its network debugger info and status are read from it with null when no item is set.
 * showItem asks the host activity to switch tab. Refresh is off by default and initViews does
 * nothing.
 */
package com.anythink.debug.fragment.base;

import org.jetbrains.annotations.Nullable;
import android.app.Activity;

import com.anythink.debug.activity.IntegrateStatusActivity;
import com.anythink.debug.bean.FoldItem;
import com.anythink.debug.bean.MediatedInfo;

public abstract class BaseIntegrateStatusFragment extends BaseFragment {
    @Nullable
    private FoldItem foldItem;

    /**
     * Does nothing unless hosted by IntegrateStatusActivity; the tab change uses its default.
     */
    public final void showItem(int position, @Nullable FoldItem item) {
        Activity activity = getActivity();
        IntegrateStatusActivity act = activity instanceof IntegrateStatusActivity ? (IntegrateStatusActivity) activity : null;
        if (act != null) act.showTab(position, item);
    }

    @Nullable
    public final MediatedInfo.NetworkDebuggerInfo getNetworkDebuggerInfo() {
        return foldItem != null ? foldItem.getNetworkDebuggerInfo() : null;
    }

    @Nullable
    public final FoldItem getFoldItem() {
        return foldItem;
    }

    public final void setFoldItem(@Nullable FoldItem item) {
        foldItem = item;
    }

    @Nullable
    public final MediatedInfo.NetworkStatus getNetworkStatus() {
        return foldItem != null ? foldItem.getNetworkStatus() : null;
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    public void updateItem(@Nullable FoldItem foldItem, boolean isDetailPage) {
        this.foldItem = foldItem;
        // Data is reloaded only when the view exists and the caller marks this as the detail page;
        // otherwise the new item is used once initData runs from onViewCreated.
        if (this.getView() != null && isDetailPage) {
            this.initData();
        }
    }

    @Override
    public void initViews() {
    }
}
