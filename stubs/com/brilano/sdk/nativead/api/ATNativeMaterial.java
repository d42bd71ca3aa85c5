// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.nativead.api;

import android.view.View;

import java.util.List;

public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getIconImageUrl();

    String getMainImageUrl();

    List<String> getImageUrlList();

    String getAdFrom();

    String getDomain();

    String getWarning();

    View getAdMediaView(Object... objects);

    View getAdIconView();

    View getAdLogoView();
}
