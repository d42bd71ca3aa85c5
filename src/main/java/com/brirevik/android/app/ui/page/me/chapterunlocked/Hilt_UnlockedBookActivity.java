/*
 * Abstract base that sets up Hilt injection for UnlockedBookActivity on top of BaseActivity. The
 * constructor registers a context-available listener, so the first time the activity gets a
 * context, injectOnce asks the activity component, reached through componentManager, to inject the
 * concrete activity's members. onCreate then sets up saved-state holders when the application
 * hosts a component manager, and onDestroy clears them. One ActivityComponentManager, created
 * lazily behind a lock, serves generatedComponent and both lifecycle hooks. ViewModels requested
 * through the default factory go through Hilt's activity factory.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_UnlockedBookActivity<
        VB extends ViewBinding, VM extends ViewModel>
        extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a thread taking the unlocked null check in componentManager sees a manager
     * fully built by another thread.
     */
    public volatile ActivityComponentManager componentManager;

    /**
     * Final so that every thread synchronizes on the same object when creating componentManager.
     */
    public final Object componentManagerLock = new Object();

    public dagger.hilt.android.internal.managers.SavedStateHandleHolder retainedComponentManager;

    /**
     * Set to true before the inject call, so any later context callback skips injection.
     */
    public boolean injected = false;

    public Hilt_UnlockedBookActivity() {
        // Registering in the constructor makes injection run when the context is dispatched during
        // onCreate, so injected fields are ready before subclass code after super.onCreate.
        addInjectionListener();
    }

    private void addInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    private void injectOnCreate() {
        // The saved-state holders are initialized only when the application implements
        // GeneratedComponentManager; otherwise this step does nothing.
        if (getApplication() instanceof GeneratedComponentManager) {
            componentManager().initSavedStateHandleHolders();
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the platform default factory to Hilt's activity factory, which falls back to it
        // for ViewModels outside Hilt's map.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate comes first because it dispatches the context listener, so members are
        // already injected when the holders are initialized.
        super.onCreate(savedInstanceState);
        injectOnCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If no manager existed yet, componentManager creates one here just to clear it.
        componentManager().clearSavedStateHandleHolders();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once a manager exists, and the
        // inner check stops two threads that both saw null from creating two managers.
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
     * Non-final creation hook; componentManager calls it at most once, inside the lock.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    // Injects the activity's members only on the first call.
    public void injectOnce() {
        // The cast relies on the activity component implementing UnlockedBookActivityInjector.
        if (!injected) {
            injected = true;
            ((UnlockedBookActivityInjector) generatedComponent()).inject((UnlockedBookActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
