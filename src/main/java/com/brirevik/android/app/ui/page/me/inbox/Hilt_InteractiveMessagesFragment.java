/*
 * Base class a fragment extends so Hilt can inject it. On attach it wraps the host context in a
 * component-aware ContextWrapper and injects the fragment through InteractiveMessagesComponent.
 * The same wrapper is returned by getContext and used for inflation. The fragment component
 * manager is created lazily under a lock, and both onAttach overloads share one injected flag.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseFragment;
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_InteractiveMessagesFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM> implements GeneratedComponentManagerHolder {
    /**
     * Built on the first call that finds it null, from whatever context the base Fragment holds
     * then.
     */
    public ContextWrapper componentContext;
    /**
     * Set at the same moment as componentContext. While false, getContext yields null whenever the
     * base fragment has no context.
     */
    public boolean disableGetContextFix;
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    
    public Hilt_InteractiveMessagesFragment() {
        super();
    }
    
    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
    
    @Override
    public Context getContext() {
        // Until the wrapper is built this flag stays false, so a detached or not-yet-attached
        // fragment gets null, not a wrapper around a null context.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    @Override
    @CallSuper
    public void onAttach(Context context) {
        // super goes first so that super.getContext() is available when the wrapper is created.
        super.onAttach(context);
        initializeComponentContext();
        injectIfNeeded();
    }
    
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries the wrapper, so views inflated for this fragment see the
        // component-aware context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
    
    /**
     * Returns the component manager of this fragment, creating it once.
     */
    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile read bypasses the lock after creation, and the
        // recheck inside it keeps two threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
    
    public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }
    
    /**
     * Injects this fragment through its generated component, only once.
     */
    public void injectIfNeeded() {
        if (!injected) {
            // The flag is set before injecting, so a second call, such as from the other onAttach
            // overload, is a no-op.
            injected = true;
            ((InteractiveMessagesComponent) generatedComponent()).injectFragment((InteractiveMessagesFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
    
    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // An existing wrapper must resolve to the activity now attaching; if it does not,
        // checkState fails with the message below.
        Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectIfNeeded();
    }
}
