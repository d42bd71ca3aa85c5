/*
 * Base class an activity extends so Hilt can inject it. The constructor registers a listener that
 * injects the activity through its generated component once a context is available. The activity
 * component manager behind that component is built lazily under a lock. View models come from
 * Hilt's activity factory, and saved-state handle holders are set up after onCreate and cleared
 * after onDestroy.
 */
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

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_InboxActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    
    public Hilt_InboxActivity() {
        super();
        // Registering here, in the constructor, sets up injection before any lifecycle callback
        // runs.
        registerContextListener();
    }
    
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Later notifications do nothing because injectIfNeeded checks its flag.
                Hilt_InboxActivity.this.injectIfNeeded();
            }
        });
    }
    
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is handed to Hilt's factory as its delegate.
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
        // The holder is only assigned for a GeneratedComponentManager application, hence the null check.
        super.onDestroy();
        // Runs after super.onDestroy and unconditionally, even when onCreate skipped setting up
        // the holders.
        componentManager().clearSavedStateHandleHolders();
    }
    
    /**
     * Returns the component manager of this activity, creating it once.
     */
    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile read avoids the lock once the field is set, and the
        // recheck under the lock stops two threads from each creating a manager.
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
    
    /**
     * Called right after super.onCreate. The holders are set up only when the application object
     * is a GeneratedComponentManager; any other application skips this step.
     */
    private void initSavedStateHandleHolder() {
        // The && short-circuits: the field is set only for a GeneratedComponentManager application, and d() runs only
        // when c() is true.
        if (getApplication() instanceof GeneratedComponentManager) {
            componentManager().initSavedStateHandleHolders();
        }
    }
    
    /**
     * Injects this activity through its generated component, only once.
     */
    public void injectIfNeeded() {
        if (!injected) {
            // Set before the injection call, so the listener firing again cannot inject twice.
            injected = true;
            ((InboxActivitySubcomponent) generatedComponent()).inject((InboxActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
