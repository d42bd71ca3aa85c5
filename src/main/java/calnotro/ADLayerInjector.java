package calnotro;

import com.brirevik.android.app.ui.page.book.view.layer.ADLayer;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of an ADLayer that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass=ADLayer.class)
@GeneratedEntryPoint
public interface ADLayerInjector {
  void inject(ADLayer context);
}
