// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.nativead.api;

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
