/*
 * Entry point installed in the fragment component. Hilt_OfflineDownloadBottomSheet casts its
 * generated component to this interface to inject the bottom sheet.
 */
package com.brirevik.android.app.ui.page.book.fragment;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = OfflineDownloadBottomSheet.class
)
public interface OfflineDownloadBottomSheetInjector {
  void inject(OfflineDownloadBottomSheet fragment);
}
