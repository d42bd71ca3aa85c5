/*
 * Holds three lazily created MutableLiveData channels for reader adverts: two carry AdvertInfo and
 * one carries TDAdvertWrapper. Each channel is built by its static create method on the first call
 * to its getter and is reused after that, so every caller of a getter shares one object.
 * getEventLiveData returns the same object as getRewardLiveData, and getScreenLiveData returns the
 * same object as getBannerLiveData, so a value posted through either name reaches observers of
 * both.
 */
package com.brirevik.android.app.ui.page.book.core.advert.viewmodel;

import androidx.lifecycle.MutableLiveData;

import javax.inject.Inject;

import app.adinfo.AdvertInfo;
import app.advert.TDAdvertWrapper;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

import dagger.hilt.android.scopes.ActivityScoped;

@ActivityScoped
public final class ReaderAdvertViewModel extends BaseAdvertViewModel {

    public final String TAG = "ReaderAdvertViewModel";

    /**
     * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls to the
     * getter still produce a single instance.
     */
    private final Lazy<MutableLiveData<AdvertInfo>> rewardLiveData = LazyKt.lazy(ReaderAdvertViewModel::createRewardLiveData);

    public static final MutableLiveData<AdvertInfo> createRewardLiveData() {
        return new MutableLiveData<>();
    }

    private final Lazy<MutableLiveData<AdvertInfo>> bannerLiveData = LazyKt.lazy(ReaderAdvertViewModel::createBannerLiveData);

    public static final MutableLiveData<AdvertInfo> createBannerLiveData() {
        return new MutableLiveData<>();
    }

    private final Lazy<MutableLiveData<TDAdvertWrapper>> stateLiveData = LazyKt.lazy(ReaderAdvertViewModel::createStateLiveData);

    public static final MutableLiveData<TDAdvertWrapper> createStateLiveData() {
        return new MutableLiveData<>();
    }

    @Inject
    public ReaderAdvertViewModel() {
    }

    @NotNull
    public final MutableLiveData<AdvertInfo> getRewardLiveData() {
        // getValue runs createRewardLiveData only on the first access and returns the stored
        // object on every later call.
        return (MutableLiveData) this.rewardLiveData.getValue();
    }

    @NotNull
    public final MutableLiveData<AdvertInfo> getBannerLiveData() {
        return (MutableLiveData) this.bannerLiveData.getValue();
    }

    @NotNull
    public final MutableLiveData<TDAdvertWrapper> getStateLiveData() {
        return (MutableLiveData) this.stateLiveData.getValue();
    }

    /** Events of the bottom banner (set up, closed, an ad page coming in), as the reader observes them. */
    @NotNull
    public final MutableLiveData<AdvertInfo> getEventLiveData() {
        return getRewardLiveData();
    }

    /** Events of the ad page inside the text (closed), as the reader observes them. */
    @NotNull
    public final MutableLiveData<AdvertInfo> getScreenLiveData() {
        return getBannerLiveData();
    }
}
