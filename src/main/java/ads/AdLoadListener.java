/*
 * Callback interface whose single method signals that an ad has finished loading.
 */
package ads;

public interface AdLoadListener {
    void onAdLoaded();
}
