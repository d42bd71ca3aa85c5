/*
 * Holds a set of DisposableWrap entries, each tagged with a key, so that all subscriptions sharing
 * a key can be disposed together. The disposed flag is volatile and checked once without a lock
 * and again inside synchronized(this), so add, delete, clear and dispose stay consistent across
 * threads. After dispose the container rejects new entries and disposes them at once; clear
 * disposes the current entries but keeps the container usable. Entries live in a
 * CopyOnWriteArrayList, so iteration works on a snapshot.
 */
package com.brirevik.android.app.data.network;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.annotations.NonNull;

public class CompositeDisposableWrap implements Disposable {

    public CompositeDisposableWrap() {
    }

    /**
     * Copies each wrap into a fresh list and fails on a null array or a null element.
     */
    public CompositeDisposableWrap(@NonNull DisposableWrap... resources) {
        ObjectHelper.requireNonNull(resources, "resources is null");
        this.resources = new CopyOnWriteArrayList<DisposableWrap>();
        for (DisposableWrap d : resources) {
            ObjectHelper.requireNonNull(d, "Disposable item is null");
            this.resources.add(d);
        }
    }


    public CompositeDisposableWrap(@NonNull Iterable<? extends DisposableWrap> resources) {
        ObjectHelper.requireNonNull(resources, "resources is null");
        this.resources = new CopyOnWriteArrayList<DisposableWrap>();
        for (DisposableWrap d : resources) {
            ObjectHelper.requireNonNull(d, "Disposable item is null");
            this.resources.add(d);
        }
    }

    @Override
    public void dispose() {
        // Fast path without locking; the second check inside the lock prevents two threads from
        // both taking the list.
        if (disposed) {
            return;
        }
        List<DisposableWrap> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = resources;
            // The list is detached under the lock and disposed outside it, so entry callbacks
            // never run while this monitor is held.
            resources = null;
        }

        dispose(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Returns false and disposes d immediately if the container is already disposed; the list is
     * created lazily when the no-arg constructor left it null.
     */
    public boolean add(@NonNull DisposableWrap d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<DisposableWrap> set = resources;
                    if (set == null) {
                        set = new CopyOnWriteArrayList<DisposableWrap>();
                        resources = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }


    /**
     * Unlike add, a null element found partway through throws after the earlier elements are
     * already stored.
     */
    public boolean addAll(@NonNull DisposableWrap... ds) {
        ObjectHelper.requireNonNull(ds, "ds is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<DisposableWrap> set = resources;
                    if (set == null) {
                        set = new CopyOnWriteArrayList<DisposableWrap>();
                        resources = set;
                    }
                    for (DisposableWrap d : ds) {
                        ObjectHelper.requireNonNull(d, "d is null");
                        set.add(d);
                    }
                    return true;
                }
            }
        }
        for (Disposable d : ds) {
            d.dispose();
        }
        return false;
    }

    /**
     * Removes d and then disposes it; delete only removes it.
     */
    public boolean remove(@NonNull DisposableWrap d) {
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    public boolean delete(@NonNull DisposableWrap d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<DisposableWrap> set = resources;
            // List removal uses DisposableWrap.equals, which compares key and id, so only that
            // exact wrap is removed.
            if (set == null || !set.remove(d)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the list without the lock; iterating the CopyOnWriteArrayList snapshot lets remove
     * change the list during the loop. Every entry whose key matches is removed and disposed.
     */
    public void removeByKey(String key) {
        List<DisposableWrap> set = resources;
        if (set != null) {
            for (DisposableWrap disposableWrap : set) {
                if (disposableWrap.key.equals(key)) {
                    remove(disposableWrap);
                }
            }

        }
    }


    /**
     * Same as dispose but leaves disposed false, so later add calls still succeed and build a new
     * list.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        List<DisposableWrap> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = resources;
            resources = null;
        }

        dispose(set);
    }


    volatile boolean disposed;

    List<DisposableWrap> resources;

    /**
     * Disposes every entry even when some throw; fatal errors are rethrown at once, a single
     * failure is rethrown (wrapped if checked), and several are thrown together as a
     * CompositeException.
     */
    public void dispose(List<DisposableWrap> resources) {
        if (resources == null) {
            return;
        }

        List<Throwable> errors = null;

        for (Object o : resources) {
            try {
                ((Disposable) o).dispose();
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new CopyOnWriteArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }


}
