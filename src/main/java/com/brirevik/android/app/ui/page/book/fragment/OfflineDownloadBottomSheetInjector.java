package com.brirevik.android.app.ui.page.book.fragment;

import if_.e_2;

import kf.c_2;

/**
 * Lets Hilt inject into OfflineDownloadBottomSheet; inject() in the base class casts to this type.
 */
@xf.e_2
@e_2(c_2.class)
@vf.a_2(
    topLevelClass = OfflineDownloadBottomSheet.class
)
public interface OfflineDownloadBottomSheetInjector {
  void inject(OfflineDownloadBottomSheet fragment);
}
