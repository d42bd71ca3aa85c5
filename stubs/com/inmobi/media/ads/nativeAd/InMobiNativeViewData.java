// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.media.ads.nativeAd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class InMobiNativeViewData {
    private final ViewGroup parentView;

    private InMobiNativeViewData(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public ViewGroup getParentView() { return parentView; }

    public static class Builder {
        private final ViewGroup parentView;

        public Builder(ViewGroup parentView) { this.parentView = parentView; }

        /**
         * These setters drop their view in this stub, while the SDK's builder keeps each for
         * tracking.
         */
        public Builder setIconView(ImageView view) { return this; }
        public Builder setTitleView(View view) { return this; }
        public Builder setDescriptionView(View view) { return this; }
        public Builder setCTAView(View view) { return this; }

        public InMobiNativeViewData build() { return new InMobiNativeViewData(parentView); }
    }
}
