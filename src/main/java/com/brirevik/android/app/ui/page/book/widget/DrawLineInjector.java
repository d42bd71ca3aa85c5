package com.brirevik.android.app.ui.page.book.widget;

import if_.e_2;

/**
 * Entry point for injecting a {@link DrawLineView}.
 */
@e_2(kf.e_2.class)
@vf.a_2(
    topLevelClass = DrawLineView.class
)
@xf.e_2
public interface DrawLineInjector {
  /**
   * Receives the view instance whose dependencies are to be filled in.
   */
  void accept(DrawLineView obj);
}
