package app.reader.chapter2;

import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a ShortVerticalView that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortVerticalView.class)
@GeneratedEntryPoint
public interface ShortVerticalViewComponent {
  void injectShortVerticalView(ShortVerticalView shortVerticalView);
}
