/*
 * Fills the manager and chapterDataSource fields of a BookVerticalView for Dagger. The two
 * providers are kept from construction. On each injectMembers call, a value is pulled from each
 * provider and passed to the matching static setter, which writes the field directly. The static
 * setters can also be called with ready-made values, without going through the providers.
 */
package app.book.inject;

import com.brirevik.android.app.data.room.repository.ChapterRepository;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.view.vertical.BookVerticalView;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class BookVerticalViewMembersInjector implements MembersInjector<BookVerticalView> {

    public final Provider<BookManager> managerProvider;

    public final Provider<ChapterRepository> chapterDataSourceProvider;

    public BookVerticalViewMembersInjector(
            Provider<BookManager> managerProvider,
            Provider<ChapterRepository> chapterDataSourceProvider) {
        this.managerProvider = managerProvider;
        this.chapterDataSourceProvider = chapterDataSourceProvider;
    }

    public static MembersInjector<BookVerticalView> create(
            Provider<BookManager> managerProvider,
            Provider<ChapterRepository> chapterDataSourceProvider) {
        return new BookVerticalViewMembersInjector(
                managerProvider,
                chapterDataSourceProvider);
    }

    @Override
    public void injectMembers(BookVerticalView instance) {
        // The manager is assigned before the chapter data source. Every call pulls fresh values
        // from both providers, so whether views share instances depends on how the providers are
        // scoped.
        injectManager(instance, managerProvider.get());
        injectChapterDataSource(instance, chapterDataSourceProvider.get());
    }

    /**
     * The annotation records the fully qualified field name that this setter assigns.
     */
    @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.vertical.BookVerticalView.manager")
    public static void injectManager(BookVerticalView instance, BookManager manager) {
        instance.manager = manager;
    }

    /**
     * The parameter has the repository type, while the field is named chapterDataSource.
     */
    @InjectedFieldSignature("com.brirevik.android.app.ui.page.book.view.vertical.BookVerticalView.chapterDataSource")
    public static void injectChapterDataSource(BookVerticalView instance,
                                               ChapterRepository chapterDataSource) {
        instance.chapterDataSource = chapterDataSource;
    }
}
