/*
 * Extends Ad2 with a show method that takes the Activity to display in.
 */
package ads;

import android.app.Activity;

public interface InterstitialAd extends Ad2 {
    void show(Activity context);
}
