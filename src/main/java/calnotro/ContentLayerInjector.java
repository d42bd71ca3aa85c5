package calnotro;

import com.brirevik.android.app.ui.page.book.view.layer.ContentLayer;

import subcomponent.MenuSubcomponentModule;
import component.ComponentDefinition;
import injector.InjectorFor;
import entrypoint.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by MenuSubcomponentModule fill the injected fields
 * of a ContentLayer that already exists.
 */
@ComponentDefinition(MenuSubcomponentModule.class)
@InjectorFor(topLevelClass=ContentLayer.class)
@GeneratedEntryPoint
public interface ContentLayerInjector {
  void inject(ContentLayer context);
}
