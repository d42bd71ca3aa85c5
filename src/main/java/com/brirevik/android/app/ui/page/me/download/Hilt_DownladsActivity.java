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

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.l_2;

import xf.c_2;
import xf.d_2;
import xf.i_2;

/**
 * Base for DownladsActivity that injects it once a context exists and keeps the VB and VM
 * parameters of BaseActivity.
 */
public abstract class Hilt_DownladsActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements d_2 {
    public l_2 savedStateHandleHolder;
    public volatile a_2 componentManager;
    /**
     * Guards only the first creation of componentManager in t0().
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
    public final Object I0() {
        return t0().I0();
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }
    
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSavedStateHandleHolder();
    }
    
    @Override
    public void onDestroy() {
        // savedStateHandleHolder is set only when the application is a c_2, so it may still be
        // null here.
        super.onDestroy();
        l_2 savedStateHandleHolder = this.savedStateHandleHolder;
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.a();
        }
    }
    
    /**
     * Returns the component manager of this activity, creating it once.
     */
    @Override
    public final a_2 t0() {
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
    public a_2 createComponentManager() {
        return new a_2(this);
    }
    
    private void initSavedStateHandleHolder() {
        // The && short-circuits: the field is assigned only for a c_2 application, and d() runs
        // only when c() returns true.
        if (getApplication() instanceof c_2 && (savedStateHandleHolder = t0().b()).c()) {
            savedStateHandleHolder.d(getDefaultViewModelCreationExtras());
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
            ((DownladsActivityComponent) I0()).injectActivity((DownladsActivity) i_2.a(this));
        }
    }
}
