/*
 * Keeps one process-wide CompositeDisposableWrap and tags each subscription with a string key
 * derived from its owner. createKey builds that key from a Context, ViewModel or Fragment using
 * the class simple name and hashCode, so each owner instance gets its own key. dispose(owner) then
 * removes and disposes every subscription stored under that key. Each public operation catches
 * exceptions and prints their stack traces instead of propagating them.
 */
package com.brirevik.android.app.data.network;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.Disposable;

public class DisposableManager {
    private static CompositeDisposableWrap compositeDisposable;

    private DisposableManager() {
    }

    public static void add(Context context, Disposable disposable) {
        add(new DisposableWrap(createKey(context), disposable));
    }

    public static String createKey(Context context) {
        // Example: a context whose package is "app.demo", of class MainActivity, with hash code 77
        // gives "app.demo.MainActivity77".
        return context.getPackageName() + "." + context.getClass().getSimpleName() + context.hashCode();
    }

    public static void dispose(Context context) {
        try {
            getCompositeDisposable().removeByKey(createKey(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent callers share one container; a new one is created when none
     * exists or the current one has been disposed.
     */
    private static synchronized CompositeDisposableWrap getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposableWrap();
        }
        return compositeDisposable;
    }


    public static void remove(DisposableWrap disposable) {
        try {
            getCompositeDisposable().remove(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void add(DisposableWrap disposable) {
        try {
            getCompositeDisposable().add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String createKey(ViewModel viewModel) {
        // Example: a MainViewModel instance with hash code 42 gives "view_model.MainViewModel42".
        return "view_model." + viewModel.getClass().getSimpleName() + viewModel.hashCode();
    }

    public static String createKey(Fragment fragment) {
        return "fragment." + fragment.getClass().getSimpleName() + fragment.hashCode();
    }

    public static void dispose(ViewModel viewModel) {
        try {
            getCompositeDisposable().removeByKey(createKey(viewModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dispose(Fragment fragment) {
        try {
            getCompositeDisposable().removeByKey(createKey(fragment));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dispose(String key) {
        try {
            getCompositeDisposable().removeByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
