/*
 * Hilt entry point installed in ViewComponent, through which a ShortHeaderView has its members
 * injected by calling injectHeaderView.
 */
package app.shorts.inject;

import com.brirevik.android.app.ui.page.shorts.view.ShortHeaderView;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ViewComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortHeaderView.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ShortHeaderViewInjector {

    void injectHeaderView(ShortHeaderView shortHeaderView);
}
