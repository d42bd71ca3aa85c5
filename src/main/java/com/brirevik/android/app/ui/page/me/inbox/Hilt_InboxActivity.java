package com.brirevik.android.app.ui.page.me.inbox;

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

import xf.c_2;
import xf.d_2;

/**
 * Base for InboxActivity that injects it once a context exists and keeps the VB and VM parameters
 * of BaseActivity.
 */
public abstract class Hilt_InboxActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements d_2 {
    public dagger.hilt.android.internal.managers.l_2 savedStateHandleHolder;
    public volatile a_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    
    public Hilt_InboxActivity() {
        super();
        // Registered in the constructor so the listener is in place before the first context
        // becomes available.
        registerContextListener();
    }
    
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_InboxActivity.this.injectIfNeeded();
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
        // The holder is only assigned for a c_2 application, hence the null check.
        super.onDestroy();
        dagger.hilt.android.internal.managers.l_2 savedStateHandleHolder = this.savedStateHandleHolder;
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.a();
        }
    }
    
    /**
     * Returns the component manager of this activity, creating it once.
     */
    @Override
    public final a_2 t0() {
        // Double-checked locking: the volatile read avoids the lock after creation, and the inner
        // check stops a second manager being built.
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
        // The && short-circuits: the field is set only for a c_2 application, and d() runs only
        // when c() is true.
        if (getApplication() instanceof c_2 && (savedStateHandleHolder = t0().b()).c()) {
            savedStateHandleHolder.d(getDefaultViewModelCreationExtras());
        }
    }
    
    /**
     * Injects this activity through its generated component, only once.
     */
    public void injectIfNeeded() {
        // The flag is set before injecting, so repeated or re-entrant calls inject at most once,
        // even if injection throws.
        if (!injected) {
            injected = true;
            ((InboxActivityComponent) I0()).injectActivity((InboxActivity) xf.i_2.a(this));
        }
    }
}
