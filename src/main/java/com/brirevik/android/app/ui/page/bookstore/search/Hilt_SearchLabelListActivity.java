/*
 * Abstract Hilt base for SearchLabelListActivity, placed above BaseActivity. The constructor
 * registers a listener that calls inject() once a context exists, guarded by the injected flag. A
 * lazily created ActivityComponentManager, built with double-checked locking, backs
 * generatedComponent(). It also backs the saved-state-handle holders that onCreate initializes and
 * onDestroy clears. The default view-model factory is wrapped so Hilt can build the screen's view
 * models.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects {@link SearchLabelListActivity} once a context is available.
 */
public abstract class Hilt_SearchLabelListActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
    /**
     * volatile makes the double-checked locking in componentManager() publish the fully built manager to every
     * thread.
     */
    public volatile ActivityComponentManager componentManager;

    /**
     * Used only for synchronization in componentManager(), so the activity's own monitor stays
     * free.
     */
    public final Object componentLock = new Object();

    /**
     * Flipped to true before injecting, which makes any second inject() call a no-op.
     */
    public boolean injected = false;

    public Hilt_SearchLabelListActivity() {
        super();
        // The listener has to be in place before the framework reports the context, so
        // registration happens during construction.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initSavedStateHandle() {
        // Skipped unless the application is a GeneratedComponentManager; savedStateHandleHolder then stays null, and
        // onDestroy checks for that.
        if (getApplication() instanceof GeneratedComponentManager) {
            componentManager().initSavedStateHandleHolders();
        }
    }

    @Override
    public final Object generatedComponent(){
        // The manager is created on first use, and the component is read from it.
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory handles Hilt view models and hands other classes to the
        // inherited default factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }


    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Context-available listeners fire inside super.onCreate, so the activity is injected
        // before initSavedStateHandle runs.
        super.onCreate(savedInstanceState);
        initSavedStateHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This follows super.onDestroy and uses componentManager(), which builds a manager if one
        // was never created.
        componentManager().clearSavedStateHandleHolders();
    }

    /**
     * An overridable hook that componentManager() invokes at most once to create the manager.
     */
    public ActivityComponentManager createComponentManager(){
        return new ActivityComponentManager(this);
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The unlocked read handles the common case; the repeated null check under componentLock
        // ensures only one manager is assigned.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }
    public SavedStateHandleHolder savedStateHandleHolder;

    public void inject() {
        if (!injected) {
            // The flag is set before the call, so a failed injection is not retried. The cast
            // relies on the generated component implementing SearchLabelListActivityComponent, and
            // unsafeCast presents this base as the concrete SearchLabelListActivity.
            injected = true;
            ((SearchLabelListActivityComponent)
                    generatedComponent()).inject((SearchLabelListActivity) UnsafeCasts.unsafeCast(this)
            );
        }
    }
}
