/*
 * A DataSetObservable that carries a name and logs that name with the observer count after each
 * register and unregister. Subclasses supply the current value through getValue, which bound
 * observers read in onChanged.
 */
package app.observer;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import logging.Logger;

/**
 * 方便知道是哪一个TD监听器的例子
 */
public abstract class NamedObservable<T> extends DataSetObservable {

    public String name;

    public NamedObservable(String name) {
        this.name = name;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        // The superclass call runs first, so the logged size includes the change.
        // DataSetObservable throws on a null or already registered observer, and in that case
        // nothing is logged.
        super.registerObserver(observer);
        Logger.infoFormat("bookapp-repo", "Register TD observer name is: %s, size is : %s ", name, mObservers.size());
    }


    @Override
    public void unregisterObserver(DataSetObserver observer) {
        super.unregisterObserver(observer);
        Logger.infoFormat("bookapp-repo", "Unregister TD observer name is: %s, size is : %s ", name, mObservers.size());
    }

    public abstract T getValue();
}
