/*
 * Binds to one NamedObservable and, on each onChanged, reads its current Boolean and passes it to
 * onValueChanged.
 */
package app.observer;

import logging.Logger;

public abstract class BooleanObserver extends BindableObserver<Boolean> {

    public NamedObservable<Boolean> topicInjectValue;

    @Override
    public void bind(NamedObservable observable) {
        // A null argument is logged and ignored, so any earlier binding stays in place.
        if (observable == null) {
            Logger.warn("bookapp-repo", "GObservable can not null.");
            return;
        }
        // Binding again does not unregister this observer from a previously bound observable.
        this.topicInjectValue = observable;
        topicInjectValue.registerObserver(this);
    }

    @Override
    public void unbind() {
        NamedObservable<Boolean> observable = topicInjectValue;

        if (observable == null) {
            Logger.warn("bookapp-repo", "UnRegister TD observable can not null.");
            return;
        }
        observable.unregisterObserver(this);
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Requires a prior successful bind, because topicInjectValue is null until then.
        Boolean value = topicInjectValue.getValue();
        onValueChanged(value);
    }

}
