/*
 * Pairs a Disposable with a grouping key and an id made from System.nanoTime() followed by the
 * key. equals and hashCode use key and id, so two wraps for the same key stay separate entries and
 * can be removed individually.
 */
package com.brirevik.android.app.data.network;

import io.reactivex.disposables.Disposable;

import java.util.Objects;

public class DisposableWrap implements Disposable {
    public String key;
    public String id;
    public Disposable disposable;

    public DisposableWrap(String key, Disposable disposable) {
        this.key = key;
        this.disposable = disposable;
        this.id = System.nanoTime() + key;
    }

    @Override
    public void dispose() {
        try {
            // Any exception from the wrapped disposable is printed and swallowed, so a container
            // disposing many wraps keeps going.
            disposable.dispose();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DisposableWrap that = (DisposableWrap) o;

        if (!Objects.equals(key, that.key)) return false;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        int result = (key != null ? key.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
