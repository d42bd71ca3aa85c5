package com.brirevik.android.app.ui.page.me.download;

@if_.e_2(
    value = kf.a_2.class
)
@vf.a_2(
    topLevelClass = DownladsActivity.class
)
@xf.e_2
public interface DownladsActivityComponent {
    
    /**
     * Called once per activity, from Hilt_DownladsActivity.injectIfNeeded.
     */
    void injectActivity(DownladsActivity activity);
}
