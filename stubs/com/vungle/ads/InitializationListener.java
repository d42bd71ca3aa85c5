// Stand-in for the Vungle (Liftoff) ads SDK, which the registry does not serve: loads fill with nothing.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
