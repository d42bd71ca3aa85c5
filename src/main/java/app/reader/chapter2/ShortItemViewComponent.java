package app.reader.chapter2;

import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortItemView;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a ShortItemView that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = ShortItemView.class)
@GeneratedEntryPoint
public interface ShortItemViewComponent {
  void injectShortItemView(ShortItemView shortItemView);
}
