package element;

import com.brirevik.android.app.ui.page.book.view.element.AdElement;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a AdElement that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = AdElement.class)
@GeneratedEntryPoint
public interface AdElementInjector {
  void inject(AdElement adElement);
}
