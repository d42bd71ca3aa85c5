/*
 * Hilt installs this entry point in ViewComponent, so that component provides injectBookItemView,
 * which fills a BookItemView's injected fields.
 */
package app.book.inject;

import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(dagger.hilt.android.components.ViewComponent.class)
@OriginatingElement(topLevelClass = BookItemView.class)
@GeneratedEntryPoint
public interface BookItemViewSubcomponent {

    public void injectBookItemView(BookItemView view);

}
