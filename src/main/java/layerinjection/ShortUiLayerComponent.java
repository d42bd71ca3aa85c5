package layerinjection;

import com.brirevik.android.app.ui.page.shorts.view.layer.ShortUiLayer;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a ShortUiLayer that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortUiLayer.class)
@GeneratedEntryPoint
public interface ShortUiLayerComponent {
  void injectShortUiLayer(ShortUiLayer shortUiLayer);
}
