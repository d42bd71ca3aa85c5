/*
 * Hilt installs this entry point in ViewComponent, so that component provides
 * injectBookVerticalView, which fills a BookVerticalView's manager and chapter repository fields.
 */
package app.book.inject;

import com.brirevik.android.app.ui.page.book.view.vertical.BookVerticalView;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(dagger.hilt.android.components.ViewComponent.class)
@OriginatingElement(topLevelClass = BookVerticalView.class)
@GeneratedEntryPoint
public interface BookVerticalViewSubcomponent {

    public void injectBookVerticalView(BookVerticalView view);

}
