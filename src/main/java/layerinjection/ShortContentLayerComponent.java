package layerinjection;

import com.brirevik.android.app.ui.page.shorts.view.layer.ShortContentLayer;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a ShortContentLayer that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortContentLayer.class)
@GeneratedEntryPoint
public interface ShortContentLayerComponent {
  void injectShortContentLayer(ShortContentLayer shortContentLayer);
}
