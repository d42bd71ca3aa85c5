/*
 * Fills the bookCanvas field of a BookItemView for Dagger. injectMembers takes a new value from
 * the provider stored at construction on every call and hands it to the static setter, which
 * assigns the field directly. The field must therefore be reachable from this class.
 */
package app.book.inject;

import app.book.advert.BookCanvas;

import com.brirevik.android.app.ui.page.book.view.vertical.BookItemView;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class BookItemViewMembersInjector implements MembersInjector<BookItemView> {

    public final Provider<BookCanvas> bookCanvasProvider;

    public BookItemViewMembersInjector(Provider<BookCanvas> bookCanvasProvider) {
        this.bookCanvasProvider = bookCanvasProvider;
    }

    public static MembersInjector<BookItemView> create(
            Provider<BookCanvas> bookCanvasProvider) {
        return new BookItemViewMembersInjector(bookCanvasProvider);
    }

    @Override
    public void injectMembers(BookItemView instance) {
        injectBookCanvas(instance, bookCanvasProvider.get());
    }

    /**
     * The annotation records the fully qualified field this setter writes.
     */
    @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.vertical.BookItemView.bookCanvas")
    public static void injectBookCanvas(BookItemView instance, BookCanvas bookCanvas) {
        instance.bookCanvas = bookCanvas;
    }
}
