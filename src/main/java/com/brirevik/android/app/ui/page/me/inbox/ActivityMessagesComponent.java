package com.brirevik.android.app.ui.page.me.inbox;

@if_.e_2(
    value = kf.c_2.class
)
@vf.a_2(
    topLevelClass = ActivityMessagesFragment.class
)
@xf.e_2
public interface ActivityMessagesComponent {
    
    /**
     * Called once per fragment, from Hilt_ActivityMessagesFragment.injectIfNeeded.
     */
    void injectFragment(ActivityMessagesFragment fragment);
}
