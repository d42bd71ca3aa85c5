/*
 * Callback reporting a page action with an integer and optional parameter text.
 */
package com.brirevik.android.app.ui.page.widget;

import org.jetbrains.annotations.Nullable;

public interface PageActionListener {
    void onPageAction(int pageDimension, @Nullable String params);
}
