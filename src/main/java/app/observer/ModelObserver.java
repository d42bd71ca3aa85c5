/*
 * Same binding pattern as BooleanObserver, but for TDAdvertWrapper values: bind stores and
 * registers with the observable, unbind unregisters, and onChanged forwards getValue to
 * onValueChanged.
 */
package app.observer;

import app.advert.TDAdvertWrapper;

import logging.Logger;

public abstract class ModelObserver extends BindableObserver<TDAdvertWrapper> {

    public NamedObservable<TDAdvertWrapper> topicInjectValue;

    @Override
    public void bind(NamedObservable observable) {
        // Null is only logged, so the field keeps its earlier value.
        if (observable == null) {
            Logger.warn("bookapp-repo", "Observable can not null.");
            return;
        }
        this.topicInjectValue = observable;
        topicInjectValue.registerObserver(this);
    }

    @Override
    public void unbind() {
        NamedObservable<TDAdvertWrapper> observable = topicInjectValue;

        if (observable == null) {
            Logger.warn("bookapp-repo", "UnRegister observable can not null.");
            return;
        }
        // The field is not cleared, so calling unbind twice reaches DataSetObservable's
        // not-registered check.
        observable.unregisterObserver(this);
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Reads the value at notification time, which can be null if the subclass's getValue
        // returns null.
        TDAdvertWrapper wrapper = topicInjectValue.getValue();
        onValueChanged(wrapper);
    }
}
