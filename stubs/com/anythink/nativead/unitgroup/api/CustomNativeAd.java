// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.ArrayList;
import java.util.List;

/** A network's native ad: its assets, and the impression/click reports the SDK forwards. */
public class CustomNativeAd extends BaseAd implements ATNativeMaterial {
    public interface EventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    private String title;
    private String descriptionText;
    private String callToActionText;
    private String iconImageUrl;
    private String mainImageUrl;
    private String adFrom;
    private String domain;
    private String warning;
    private ArrayList<String> imageUrlList = new ArrayList<>();
    private EventListener eventListener;

    public void setNativeEventListener(EventListener listener) { eventListener = listener; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescriptionText() { return descriptionText; }
    public void setDescriptionText(String descriptionText) { this.descriptionText = descriptionText; }
    public String getCallToActionText() { return callToActionText; }
    public void setCallToActionText(String callToActionText) { this.callToActionText = callToActionText; }
    public String getIconImageUrl() { return iconImageUrl; }
    public void setIconImageUrl(String iconImageUrl) { this.iconImageUrl = iconImageUrl; }
    public String getMainImageUrl() { return mainImageUrl; }
    public void setMainImageUrl(String mainImageUrl) { this.mainImageUrl = mainImageUrl; }
    public String getAdFrom() { return adFrom; }
    public void setAdFrom(String adFrom) { this.adFrom = adFrom; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getWarning() { return warning; }
    public void setWarning(String warning) { this.warning = warning; }
    public List<String> getImageUrlList() { return imageUrlList; }
    public void setImageUrlList(List<String> imageUrlList) { this.imageUrlList = imageUrlList == null ? new ArrayList<>() : new ArrayList<>(imageUrlList); }

    public void notifyAdImpression() {
        if (eventListener != null) eventListener.onAdImpressed();
    }

    public void notifyAdClicked() {
        if (eventListener != null) eventListener.onAdClicked();
    }

    public boolean isNativeExpress() { return false; }

    public View getAdMediaView(Object... objects) { return null; }

    public View getAdIconView() { return null; }

    public View getAdLogoView() { return null; }

    public ViewGroup getCustomAdContainer() { return null; }

    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
    }

    public void clear(View view) {
    }

    @Override
    public void destroy() {
    }
}
