package app.shorts.inject;

import com.brirevik.android.app.ui.page.shorts.view.ShortView;

import component.ComponentDefinition;

import components.MenuSubcomponentModule;

import origin.InjectorFor;

@ComponentDefinition(MenuSubcomponentModule.class)
@InjectorFor(topLevelClass = ShortView.class)
@xf.e_2
public interface ShortViewInjector {

    void injectShortView(ShortView shortView);
}
