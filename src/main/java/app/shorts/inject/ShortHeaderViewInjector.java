package app.shorts.inject;

import com.brirevik.android.app.ui.page.shorts.view.ShortHeaderView;

import component.ComponentDefinition;

import components.MenuSubcomponentModule;

import origin.InjectorFor;

@ComponentDefinition(MenuSubcomponentModule.class)
@InjectorFor(topLevelClass = ShortHeaderView.class)
@xf.e_2
public interface ShortHeaderViewInjector {

    void injectHeaderView(ShortHeaderView shortHeaderView);
}
