package calnotro;

import com.brirevik.android.app.ui.page.book.view.layer.ADLayer;

import subcomponent.MenuSubcomponentModule;
import component.ComponentDefinition;
import injector.InjectorFor;
import entrypoint.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by MenuSubcomponentModule fill the injected fields
 * of an ADLayer that already exists.
 */
@ComponentDefinition(MenuSubcomponentModule.class)
@InjectorFor(topLevelClass=ADLayer.class)
@GeneratedEntryPoint
public interface ADLayerInjector {
  void inject(ADLayer context);
}
