/*
 * Hilt entry point installed in ViewComponent, through which a ShortView has its members injected
 * by calling injectShortView.
 */
package app.shorts.inject;

import com.brirevik.android.app.ui.page.shorts.view.ShortView;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ViewComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortView.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ShortViewInjector {

    void injectShortView(ShortView shortView);
}
