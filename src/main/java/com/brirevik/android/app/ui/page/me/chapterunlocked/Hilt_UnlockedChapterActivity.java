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

import dagger.hilt.android.internal.managers.a_2;

import xf.d_2;

/**
 * Base for UnlockedChapterActivity. Member injection runs once, from the context-available
 * callback registered in the constructor.
 */
public abstract class Hilt_UnlockedChapterActivity<
        VB extends ViewBinding, VM extends ViewModel>
        extends BaseActivity<VB, VM> implements d_2 {
    public volatile a_2 componentManager;

    public final Object componentManagerLock = new Object();

    public dagger.hilt.android.internal.managers.l_2 retainedComponentManager;

    public boolean injected = false;

    public Hilt_UnlockedChapterActivity() {
        // This is registered in the constructor so the listener is in place before the first
        // context-available dispatch.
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
        if (getApplication() instanceof xf.c_2) {
            // This only runs when the application implements xf.c_2. Otherwise
            // retainedComponentManager stays null, and onDestroy skips it.
            retainedComponentManager = t0().b();
            if (retainedComponentManager.c()) {
                retainedComponentManager.d(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object I0() {
        return t0().I0();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectOnCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null when the application check in injectOnCreate did not pass.
        if (retainedComponentManager != null) {
            retainedComponentManager.a();
        }
    }

    @Override
    public final a_2 t0() {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // manager, and the lock keeps createComponentManager to at most one call.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public a_2 createComponentManager() {
        return new a_2(this);
    }

    // Injects the activity's members only on the first call.
    public void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so a nested call during inject returns without
            // injecting again.
            injected = true;
            ((UnlockedChapterActivityInjector) I0()).inject((UnlockedChapterActivity) xf.i_2.a(this));
        }
    }
}
