package calnotro;

import com.brirevik.android.app.ui.page.book.view.layer.UiLayer;

import subcomponent.MenuSubcomponentModule;
import component.ComponentDefinition;
import injector.InjectorFor;
import entrypoint.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by MenuSubcomponentModule fill the injected fields
 * of a UiLayer that already exists.
 */
@ComponentDefinition(MenuSubcomponentModule.class)
@InjectorFor(topLevelClass=UiLayer.class)
@GeneratedEntryPoint
public interface UiLayerInjector {
  void inject(UiLayer context);
}
