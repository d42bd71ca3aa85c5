/*
 * Hilt base class that connects ShortAudioRecommendFragment to the fragment component. Attaching
 * creates a single component-bound ContextWrapper around the host context and then injects fields
 * through ShortAudioRecommendFragmentComponent. The context, the layout inflater and the default
 * view model factory are each routed through Hilt, so inflated views and view models can reach the
 * component. The wrapper, the lazily built component manager and the injected flag are
 * per-instance state used across these methods.
 */
package com.brirevik.android.app.ui.page.audio.dialog;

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
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortAudioRecommendFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM> implements GeneratedComponentManagerHolder {
    public ContextWrapper componentContext;
    /**
     * Taken from the Hilt getContext fix flag. When true, getContext keeps handing out the wrapper
     * after the host context has been cleared.
     */
    public boolean hiltContextAvailable;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null when there is no host context and the flag is false. This covers every call
        // made before the first attach and avoids wrapping a null context.
        if (super.getContext() == null && !this.hiltContextAvailable) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The Hilt factory is tried first, and the superclass default factory handles any view
        // model Hilt does not provide.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Re-creates the inflater over a Hilt wrapper so that every view this fragment inflates
        // sees the fragment component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    private void initializeComponentContext() {
        // Only the first call builds the wrapper, so it stays tied to the first host context. The
        // Activity onAttach check depends on this to catch an attach to a different activity.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.hiltContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Lazily created with double-checked locking.
    @Override
    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Injects only once, even when attached again.
    public void inject() {
        if (!this.injected) {
            // Setting the flag first means an injection that throws is skipped, not repeated, on
            // any later attach.
            this.injected = true;
            ((ShortAudioRecommendFragmentComponent) generatedComponent()).inject((ShortAudioRecommendFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // When a wrapper is already present, the activity found from it must equal the attaching
        // activity. Otherwise checkState throws IllegalStateException.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Either onAttach overload can reach here. The null check and the injected flag keep
        // wrapper creation and injection to a single time.
        inject();
    }
}
