/*
 * Base class for ChapterListActivity that ties it to its Hilt activity component. A
 * context-available listener registered in the constructor calls inject(). inject() casts the
 * generated component to ChapterListActivitySubcomponent and injects the activity only on its
 * first call, tracked by the injected flag. The ActivityComponentManager is built lazily on first
 * use and then shared by generatedComponent(), onCreate and onDestroy. The default view model
 * factory is wrapped by Hilt's activity factory.
 */
package com.brirevik.android.app.ui.page.book;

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

public abstract class Hilt_ChapterListActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {

    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHandleHolder;
    public Hilt_ChapterListActivity() {
        // Injecting from the constructor is not possible because the activity has no application
        // until it is attached, and the component manager is built from the activity.
        addInjectionListener();
    }
    private void addInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initSavedStateHandleHolder() {
        // The holder is assigned only when the application is a GeneratedComponentManager; otherwise it stays null,
        // which onDestroy checks.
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
        // Classes in Hilt's view model key set are created through the component, and everything
        // else falls back to the factory returned by super.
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
        super.onDestroy();
        // Calling componentManager() here creates a manager if none existed before clearing the
        // holders.
        componentManager().clearSavedStateHandleHolders();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The unlocked null check on the volatile field avoids locking after the first call, and
        // the second check inside the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // Setting the flag first makes any later call, from the callback or elsewhere, skip
            // injection.
            injected = true;
            ((ChapterListActivitySubcomponent) generatedComponent()).inject((ChapterListActivity) UnsafeCasts.unsafeCast(this));
        }
    }



}
