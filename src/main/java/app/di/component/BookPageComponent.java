/*
 * Hilt entry point on the singleton component that exposes ten book-page objects to code outside
 * injection, including the book, chapter price and comment managers, a cache worker, behavior
 * managers and a web view preloader. Each getter returns the component's binding for its return
 * type.
 */
package app.di.component;

import app.book.advert.PageComposer;

import com.brirevik.android.app.component.behavior.BehaviorCustomManager;
import com.brirevik.android.app.component.behavior.BehaviorLocalManager;
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager;
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager;
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager;
import com.brirevik.android.app.ui.page.book.manager.BookManager;
import com.brirevik.android.app.ui.page.book.work.ChapterCacheWorker;
import com.brirevik.android.app.ui.page.widget.WebViewPreloader;

import deeplink.DeepLinkBookOpener;

import dagger.hilt.InstallIn;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface BookPageComponent {
    /**
     * Getter names do not always follow the return type, as here and in getReaderManager; callers
     * should go by the type.
     */
    @NotNull
    DeepLinkBookOpener getPlayerManager();

    @NotNull
    ChapterCacheWorker getBookWorkManager();

    @NotNull
    BookChapterPriceManager getChapterPriceManager();

    @NotNull
    BehaviorLocalManager getBehaviorLocalManager2();

    @NotNull
    BookManager getBookManager();

    @NotNull
    BehaviorOnlineManager getBehaviorOnlineManager();

    @NotNull
    BehaviorCustomManager getBehaviorCustomManager2();

    @NotNull
    BookCommentManager getBookCommentManager();

    @NotNull
    WebViewPreloader getWebViewPreloader();

    @NotNull
    PageComposer getReaderManager();

}
