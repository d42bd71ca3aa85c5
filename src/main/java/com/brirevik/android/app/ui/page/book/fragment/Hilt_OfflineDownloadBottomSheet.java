/*
 * Hilt base class for the offline download bottom sheet. It builds the fragment's component
 * lazily, wraps the context it hands out, and injects the OfflineDownloadBottomSheet subclass when
 * the sheet attaches. onAttach first calls injectIfNeeded to create the wrapped context, then
 * calls inject, which reaches the component through componentManager and the
 * OfflineDownloadBottomSheetInjector entry point. The view-created, resume, pause, hidden-state
 * and visibility-hint overrides call super and then pass the same event to the Sensors Data
 * FragmentTrackHelper.
 */
package com.brirevik.android.app.ui.page.book.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OfflineDownloadBottomSheet extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {

    /**
     * Context wrapper tied to this fragment's component. It is null until the first injectIfNeeded
     * call and is kept after that.
     */
    public ContextWrapper componentContext;

    /**
     * Read from Hilt's FragmentGetContextFix flag. When true, getContext keeps returning the
     * wrapper even after super.getContext() becomes null.
     */
    public boolean disableContextRetrieval;

    /**
     * Volatile, so threads that skip the lock in componentManager() see a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Guards the one-time creation in componentManager(). It is final so every thread locks the
     * same object.
     */
    public final Object componentManagerLock = new Object();

    /**
     * Set before injection runs, so inject does its work at most once even when onAttach is
     * invoked again, for example through both overloads. A throw from the injector is not retried.
     */
    public boolean injected = false;

    public Hilt_OfflineDownloadBottomSheet() {
    }

    public Hilt_OfflineDownloadBottomSheet(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void injectIfNeeded() {
        // Only the first call builds the wrapper, so later attaches keep the original context.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextRetrieval = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Passes on the first attach. On a repeat attach, the wrapper's activity must be the very
        // same instance, otherwise checkState throws.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments " +
                        "should not be retained.");
        injectIfNeeded();
        inject();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater so that views inflated through it see a context wrapper tied to this
        // fragment, not only the host's context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public Context getContext() {
        // While detached this returns null, unless disableContextRetrieval is true; in that case
        // the wrapper is created if needed and returned.
        if (super.getContext() == null && !disableContextRetrieval) {
            return null;
        }
        injectIfNeeded();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory with Hilt's fragment factory so that view models created
        // for this sheet can receive injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    /**
     * componentManager calls this under the lock at most once per fragment, so an override gets
     * the same once-only creation.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // 双重检查锁懒加载组件管理器
    @Override
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((OfflineDownloadBottomSheetInjector) generatedComponent()).inject((OfflineDownloadBottomSheet) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and passes the same view and saved state to the analytics
        // helper.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
