/*
 * Sits between BaseActivity and SearchActivity and wires in Hilt injection. The constructor
 * registers a context-available listener that calls inject(), and the injected flag limits
 * injection to one pass. componentManager() creates an ActivityComponentManager lazily with
 * double-checked locking. generatedComponent(), the saved-state setup in onCreate and the clearing
 * in onDestroy all reach the manager through it. getDefaultViewModelProviderFactory() wraps the
 * inherited factory so view models resolve through Hilt.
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
 * Base class that injects {@link SearchActivity} once a context is available.
 */
public abstract class Hilt_SearchActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
    /**
     * volatile is needed by the double-checked locking in componentManager(); without it, another thread could
     * observe a partly constructed manager.
     */
    public volatile ActivityComponentManager componentManager;

    /**
     * A dedicated final lock object guards the slow path of componentManager() without locking on
     * the activity itself.
     */
    public final Object componentLock = new Object();

    /**
     * Set before the injection call, so later context events or direct calls to inject() do
     * nothing.
     */
    public boolean injected = false;

    public Hilt_SearchActivity() {
        super();
        // Registering in the constructor puts the listener in place before the framework
        // dispatches context availability.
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
        // Runs only for a GeneratedComponentManager application; otherwise the holder stays null, and onDestroy skips
        // clearing it.
        if (getApplication() instanceof GeneratedComponentManager) {
            componentManager().initSavedStateHandleHolders();
        }
    }

    @Override
    public final Object generatedComponent(){
        // The first call creates the manager through componentManager(), and the component is then
        // taken from that manager.
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory from BaseActivity's chain goes to Hilt, which builds Hilt view
        // models itself and passes other classes on to that factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }


    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first; the context-available listener fires inside it, so injection
        // is finished before the saved-state holders are set up.
        super.onCreate(savedInstanceState);
        initSavedStateHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy and goes through componentManager(), which creates a
        // manager if none exists yet.
        componentManager().clearSavedStateHandleHolders();
    }

    /**
     * A subclass can override this to supply its own manager; componentManager() calls it once per
     * activity.
     */
    public ActivityComponentManager createComponentManager(){
        return new ActivityComponentManager(this);
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The fast path reads the volatile field without locking. The second check inside the lock
        // stops two threads that both saw null from each creating a manager.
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
            // The flag is set before the call, so it stays true even if injection throws. The
            // generated component implements SearchActivityComponent, which makes the cast hold,
            // and unsafeCast passes this base as its SearchActivity subclass.
            injected = true;
            ((SearchActivityComponent)
                    generatedComponent()).inject((SearchActivity) UnsafeCasts.unsafeCast(this)
            );
        }
    }
}
