/*
 * Sits between BaseActivity and GenerateAccountActivity to wire in Hilt injection. The constructor
 * registers a context listener that runs inject once, and inject casts the activity component to
 * GenerateAccountActivityComponent to inject the activity. The component manager is built lazily
 * on first use and shared by injection, onCreate and onDestroy. onCreate prepares saved-state
 * holders only for a component-managing application, and onDestroy clears them.
 */
package com.brirevik.android.app.ui.page.account;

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
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.UnsafeCasts;

    public abstract class Hilt_GenerateAccountActivity<VB extends ViewBinding, VM extends ViewModel>
        extends BaseActivity<VB, VM>
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {

        public SavedStateHandleHolder savedStateHandleHolder;
        /**
         * Volatile so that the double-checked null test in componentManager sees a fully built
         * manager created on another thread.
         */
        public volatile ActivityComponentManager generatedComponentManager;
        public final Object componentManagerLock = new Object();
        /**
         * Set before injecting, so repeated calls to inject, from the listener or elsewhere,
         * inject at most once.
         */
        public boolean injected = false;

        public Hilt_GenerateAccountActivity() {
            super();
            // Registered in the constructor so the listener is already in place when the
            // activity's context becomes available during creation.
            _addContextListener();
        }

        public ActivityComponentManager createComponentManager() {
            return new ActivityComponentManager(this);
        }

        public final void _addContextListener() {
            addOnContextAvailableListener(
                    new OnContextAvailableListener() {
                        @Override
                        public void onContextAvailable(Context context) {
                            inject();
                        }
                    });
        }

        /** Returns the internal generated component manager. */
        @Override
        public final ActivityComponentManager componentManager() {
            if (generatedComponentManager == null) {
                synchronized (componentManagerLock) {
                    if (generatedComponentManager == null) {
                        generatedComponentManager = createComponentManager();
                    }
                }
            }
            return generatedComponentManager;
        }

        @Override
        public final Object generatedComponent() {
            return componentManager().generatedComponent();
        }

        @CallSuper
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            injectIfNeeded();
        }

        public final void injectIfNeeded(){
            // The holder is set only for an application of type dagger.hilt.internal.GeneratedComponentManager. Otherwise it stays null,
            // which onDestroy tolerates.
            if (getApplication() instanceof GeneratedComponentManager) {
                componentManager().initSavedStateHandleHolders();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            componentManager().clearSavedStateHandleHolders();
        }

        @Override
        public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
            // Wraps the factory from BaseActivity's chain in Hilt's activity factory, so view
            // models registered with Hilt are built by Hilt and all others fall back to the
            // wrapped factory.
            return DefaultViewModelFactories.getActivityFactory(
                    this, super.getDefaultViewModelProviderFactory());
        }

        public void inject() {
            if (!injected) {
                injected = true;
                ((GenerateAccountActivityComponent) generatedComponent())
                        .inject(UnsafeCasts.<GenerateAccountActivity>unsafeCast(this));
            }
        }
    }
