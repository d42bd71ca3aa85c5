// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows an ad image from its URL; here the URL is only kept (nothing is fetched). */
public class ATNativeImageView extends ImageView {
    private String url;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) { this.url = url; }

    public String getImageUrl() { return url; }
}
