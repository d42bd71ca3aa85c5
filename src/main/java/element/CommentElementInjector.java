package element;

import com.brirevik.android.app.ui.page.book.view.element.CommentElement;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point that lets the component defined by ViewComponent fill the injected fields
 * of a CommentElement that already exists.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = CommentElement.class)
@GeneratedEntryPoint
public interface CommentElementInjector {
  void inject(CommentElement commentElement);
}
