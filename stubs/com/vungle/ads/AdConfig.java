// Stand-in for the Vungle (Liftoff) ads SDK, which the registry does not serve: loads fill with nothing.
package com.vungle.ads;

public class AdConfig {
    private int adOrientation;

    public void setAdOrientation(int orientation) { adOrientation = orientation; }
    public int getAdOrientation() { return adOrientation; }
}
