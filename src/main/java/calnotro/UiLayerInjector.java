package calnotro;

import com.brirevik.android.app.ui.page.book.view.layer.UiLayer;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a UiLayer that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass=UiLayer.class)
@GeneratedEntryPoint
public interface UiLayerInjector {
  void inject(UiLayer context);
}
