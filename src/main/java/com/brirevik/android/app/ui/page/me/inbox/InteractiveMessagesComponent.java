package com.brirevik.android.app.ui.page.me.inbox;

@if_.e_2(
    value = kf.c_2.class
)
@vf.a_2(
    topLevelClass = InteractiveMessagesFragment.class
)
@xf.e_2
public interface InteractiveMessagesComponent {
    
    /**
     * Called once per fragment, from Hilt_InteractiveMessagesFragment.injectIfNeeded.
     */
    void injectFragment(InteractiveMessagesFragment fragment);
}
