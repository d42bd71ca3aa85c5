package com.brirevik.android.app.ui.page.shorts.widget;

import if_.e_2;

import vf.a_2;

/**
 * Hilt_BookEndMaskView casts the component to this interface to inject its fields.
 */
@e_2(kf.e_2.class)
@a_2(topLevelClass = BookEndMaskView.class)
@xf.e_2
public interface BookEndMaskViewInjector {
  void inject(BookEndMaskView bookEndMaskView);
}
