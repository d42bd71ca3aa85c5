/*
 * Declares the model, view and presenter roles for loading and showing one ad. The model maps an
 * AdFormat to a non-null ad unit id and an optional parameter map. The view shows a LoadAdBean or
 * a text message. The presenter builds fold entries, loads, reports readiness, shows and destroys
 * the ad.
 */
package com.anythink.debug.contract.sourcetest;

import org.jetbrains.annotations.Nullable;
import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.debug.bean.AdFormat;
import com.anythink.debug.bean.FoldListData;
import com.anythink.debug.bean.LoadAdBean;
import com.anythink.debug.bean.MediatedInfo;
import com.anythink.debug.contract.base.IBaseModel;
import com.anythink.debug.contract.base.IBasePresenter;
import com.anythink.debug.contract.base.IBaseView;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface SourceTestContract {
    interface Model extends IBaseModel {
        @NotNull
        String getAdUnitId(@NotNull AdFormat format);

        /**
         * The map is nullable, so callers must handle a format that has no extra parameters.
         */
        @Nullable
        Map<String, Object> getExtraParams(@NotNull AdFormat format);

    }

    interface View extends IBaseView {
        void showLoadAd(@NotNull LoadAdBean loadAdBean);

        void showMessage(@NotNull String msg);
    }

    interface Presenter extends IBasePresenter {
        /**
         * Both inputs are nullable but the result is not, so an implementation must still build an
         * item when either input is missing.
         */
        @NotNull
        FoldListData buildFoldItem(
                @Nullable MediatedInfo.NetworkDebuggerInfo info,
                @Nullable MediatedInfo.NetworkStatus status
        );

        void loadAd(@Nullable Context context);

        /**
         * Every argument is nullable, so implementations must cope with a missing activity, view,
         * container or network data.
         */
        void showAd(
                @Nullable Activity activity,@Nullable android.view.View rootView,
                @Nullable FrameLayout container,
                @Nullable MediatedInfo.NetworkDebuggerInfo info,
                @Nullable MediatedInfo.NetworkStatus status
        );

        boolean isAdReady();

        void show();

        void destroy();
    }
}
