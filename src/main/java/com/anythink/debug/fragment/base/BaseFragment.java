/*
 * Base class for fragments built on android.app.Fragment. onCreateView inflates the subclass's
 * layout id, and onViewCreated then runs initViews, initListeners and initData in that order
 * before reporting to FragmentTrackHelper. Callers can store a fold list, which getShareBean turns
 * into a DebuggerShareBean. The other lifecycle overrides call super first and then forward pause,
 * resume and visibility changes to the tracker.
 */
package com.anythink.debug.fragment.base;

import org.jetbrains.annotations.Nullable;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.debug.bean.DebuggerShareBean;
import com.anythink.debug.bean.FoldListData;
import com.anythink.debug.bean.FoldListDataKt;
import com.anythink.debug.contract.base.IBaseView;
import com.anythink.debug.util.DebugCommonUtilKt;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment implements IBaseView {
    @Nullable
    private List<FoldListData> foldList;

    @Override
    @Nullable
    public DebuggerShareBean getShareBean() {
        // Returns null while no list has been set, so a share bean is built only from an existing
        // list.
        return foldList != null ? FoldListDataKt.toShareBean(foldList) :null;
    }

    @Nullable
    public final List<FoldListData> getFoldList() {
        return foldList;
    }

    public final void setFoldList(@Nullable List<FoldListData> foldList) {
        this.foldList = foldList;
    }

    public void initListeners() {}

    public void initData() {}

    @NotNull
    @Override
    public Context getContext() {
        Context context = super.getContext();
        // The platform returns null before attach and after detach, and falling back to the app
        // context keeps the non-null promise.
        return context == null ? DebugCommonUtilKt.getAppContext() : context;
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not recreated on configuration changes, so fields such as
        // foldList survive them.
        setRetainInstance(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after the view exists, so findView works in all three steps, and views are
        // looked up before listeners or data use them.
        initViews();
        initListeners();
        initData();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the framework to add the view to container;
        // a null inflater yields no view.
        return inflater != null ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    public final <T extends View> T findView(int id) {
        View rootView = getView();
        // Returns null before the view is created or after it is destroyed; the cast is unchecked,
        // so a wrong T shows up only where the result is used.
        return rootView == null? null : (T) rootView.findViewById(id);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
