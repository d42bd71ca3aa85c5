/*
 * Base for DataSetObserver subclasses that attach to one NamedObservable and receive its typed
 * value when it changes.
 */
package app.observer;

import android.database.DataSetObserver;

/**
 * 允许绑定NamedObservable的Observer
 */
public abstract class BindableObserver<T> extends DataSetObserver {

    public abstract void bind(NamedObservable observable);

    public abstract void unbind();

    public abstract void onValueChanged(T value);

}
