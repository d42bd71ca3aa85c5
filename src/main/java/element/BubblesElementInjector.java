package element;

import com.brirevik.android.app.ui.page.book.view.element.BubblesElement;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a BubblesElement that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = BubblesElement.class)
@GeneratedEntryPoint
public interface BubblesElementInjector {
  void inject(BubblesElement bubblesElement);
}
