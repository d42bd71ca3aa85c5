package com.brirevik.android.app.ui.page.me.download;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for DownladsActivity that injects it once a context exists and keeps the VB and VM
 * parameters of BaseActivity.
 */
public abstract class Hilt_DownladsActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
    public SavedStateHandleHolder savedStateHandleHolder;
    public volatile ActivityComponentManager componentManager;
    /**
     * Guards only the first creation of componentManager in componentManager().
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    
    public Hilt_DownladsActivity() {
        super();
        // Registered in the constructor so the listener is in place before the first context
        // becomes available.
        registerContextListener();
    }
    
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_DownladsActivity.this.injectIfNeeded();
            }
        });
    }
    
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHandleHolder();
    }
    
    @Override
    public void onDestroy() {
        // savedStateHandleHolder is set only when the application is a GeneratedComponentManager, so it may still be
        // null here.
        super.onDestroy();
        componentManager().clearSavedStateHandleHolders();
    }
    
    /**
     * Returns the component manager of this activity, creating it once.
     */
    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile read skips the lock after the first call, and the
        // second check inside the lock keeps two threads from creating separate managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
    
    /**
     * Creates the component manager for this activity.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }
    
    private void initSavedStateHandleHolder() {
        // The && short-circuits: the field is assigned only for a GeneratedComponentManager application, and d() runs
        // only when c() returns true.
        if (getApplication() instanceof GeneratedComponentManager) {
            componentManager().initSavedStateHandleHolders();
        }
    }
    
    /**
     * Injects this activity through its generated component, only once.
     */
    public void injectIfNeeded() {
        // The flag is set before the call, so a repeated or re-entrant call never injects twice,
        // even if injection throws.
        if (!injected) {
            injected = true;
            ((DownladsActivityComponent) generatedComponent()).injectActivity((DownladsActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
