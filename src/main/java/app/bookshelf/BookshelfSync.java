/*
 * Sends bookshelf entries to the server and records, per book, whether the upload succeeded.
 * syncBookshelf2 handles a list and syncBook handles one book. Each skips the request when logged
 * out, builds a SyncBookSelfRequestBean, rechecks UserSession.isValid, then runs the call on the
 * io scheduler and handles the result on the main thread. Upload flags are persisted through
 * BookDataSource, and a returned timestamp may replace the stored "bookshelf_lastTimestamp".
 */
package app.bookshelf;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.data.model.SyncBookSelfRequestBean;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.BaseObserver;
import com.brirevik.android.app.data.network.RxSchedulers;
import com.brirevik.android.app.data.network.api.BookshelfService;
import com.brirevik.android.app.data.room.entity.Book;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.widget.RecommendBookAppWidget;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.cache.PrefsManager;
import io.reactivex.schedulers.Schedulers;
import app.user.UserManager;
import app.user.UserSession;
import event.BookUpdateEvent;

public class BookshelfSync {

    /**
     * 正在同步的状态
     */
    public static MutableLiveData<Boolean> syncing = new MutableLiveData<>();

    /**
     * 保存上传状态
     *
     * @param uploaded 是否成功上传
     */
    public static void updateUploadStatus(List<Book> books, boolean uploaded) {
        // 同步书架后更新上传状态
        saveUploadStatus(books, uploaded);
    }

    /**
     * Copies a local Book into the request shape. The SKU id is passed in separately so syncBook
     * can substitute the stored one. Book type 1 sends the short flag as true, and any other type
     * sends false.
     */
    public static SyncBookSelfRequestBean.Book toSyncBook(Book book, String bookSkuId) {
        SyncBookSelfRequestBean.Book bean = new SyncBookSelfRequestBean.Book();
        bean.setBookId(book.getBookId());
        bean.setBookSkuId(bookSkuId);
        bean.setLastReadChapterOrder(book.getChapterNumber());
        bean.setLastReadChapterIndex(book.getSplitChapterNumber());
        bean.setLastReadPosition(book.getOffsetForChapter());
        bean.setBookTitle(book.getBookName());
        bean.setBookCover(book.getCover());
        bean.setAuthorId(book.getAuthorId());
        bean.setAuthorName(book.getAuthor());
        bean.setAuthorPhoto(book.getAuthorAvatar());
        bean.setAddTime(book.getAddedTime());
        bean.setLastReadTime(book.getLatestOpenBookTime());
        bean.setPayType(book.getPayType());
        bean.setTraceId(book.getTraceId());
        bean.setBookSources(book.getBookSources());
        bean.setLanguageCode(book.getLanguageCode());
        bean.setShort(book.getBookType() == 1);
        return bean;
    }

    /**
     * Because syncing is updated with LiveData.setValue, this must be called on the main thread.
     * The widget reload uses the MyApp instance as its context, and the update event is posted
     * with false.
     */
    public static void notifyWidgetRefresh() {
        // 设置正在同步
        syncing.setValue(true);

        // 刷新小部件
        new RecommendBookAppWidget().loadRecommendBooks(MyApp.instance);
        BookUpdateEvent.post(false);
    }

    /**
     * Batch upload. A null or empty list does nothing, and when logged out every non-null book is
     * saved as not uploaded. Null entries are skipped both in the request and in the status save.
     */
    public static void syncBookshelf2(List<Book> books) {
        // 避免空同步
        if (books == null || books.isEmpty()) {
            return;
        }

        // 未登录 | 登录无效 > 无需同步书架
        if (!UserManager.getInstance().isLoggedIn()) {
            saveUploadStatus(books, false);
            return;
        }

        // 生成同步书架的请求Body
        SyncBookSelfRequestBean requestBean = new SyncBookSelfRequestBean();
        List<SyncBookSelfRequestBean.Book> list = new ArrayList<>();
        for (Book book : books) {
            if (book == null) {
                continue;
            }
            list.add(toSyncBook(book, book.getBookSkuId()));
        }
        // 过滤一下空的书籍
        if (list.isEmpty()) {
            return;
        }
        requestBean.setBooks(list);

        // 二次校验
        if (!UserSession.isValid()) {
            return;
        }

        // 开始同步
        ApiFactory.getInstance().create(BookshelfService.class)
                .syncBookshelf(requestBean)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.compose())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>() {

                    @Override
                    public void onSuccess(Long timestamp) {
                        // 更新书架时间戳
                        if (timestamp != null && PrefsManager.getLong2("bookshelf_lastTimestamp") != 0) {
                            PrefsManager.putValue("bookshelf_lastTimestamp", timestamp);
                        }

                        // The books list captured from the call is the one flagged, so those same
                        // Book objects are changed when the response arrives.
                        updateUploadStatus(books, true);
                    }

                    @Override
                    public void onError(int code, String msg) {

                        updateUploadStatus(books, false);
                    }
                });
    }

    /**
     * Single-book variant that sets the flag and saves the book itself instead of going through
     * saveUploadStatus.
     */
    public static void syncBook(Book book) {
        // 避免空同步
        if (book == null) {
            return;
        }

        // 未登录 | 登录无效 > 无需同步书架
        if (!UserManager.getInstance().isLoggedIn()) {
            book.setUploadServerSuccess(false);
            BookDataSource.getInstance().saveBook(book);
            return;
        }

        // 生成同步书架的请求Body
        SyncBookSelfRequestBean requestBean = new SyncBookSelfRequestBean();
        List<SyncBookSelfRequestBean.Book> list = new ArrayList<>();
        String bookSkuId = book.getBookSkuId();
        // The stored copy's SKU id takes precedence when it is non-empty. Otherwise the passed
        // book's own SKU id is sent, which may be empty.
        Book findBook = BookDataSource.getInstance().findBookById(book.getBookId());
        if (findBook != null && !TextUtils.isEmpty(findBook.getBookSkuId())) {
            bookSkuId = findBook.getBookSkuId();
        }
        list.add(toSyncBook(book, bookSkuId));
        requestBean.setBooks(list);

        // 二次校验
        if (!UserSession.isValid()) {
            return;
        }

        // 开始同步
        ApiFactory.getInstance().create(BookshelfService.class)
                .syncBookshelf(requestBean)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.compose())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>() {

                    @Override
                    public void onSuccess(Long timestamp) {
                        // 更新书架时间戳
                        if (timestamp != null && PrefsManager.getLong2("bookshelf_lastTimestamp") != 0) {
                            PrefsManager.putValue("bookshelf_lastTimestamp", timestamp);
                        }

                        // The passed instance, not findBook, is the one flagged and saved.
                        book.setUploadServerSuccess(true);
                        BookDataSource.getInstance().saveBook(book);
                    }

                    @Override
                    public void onError(int code, String msg) {

                        book.setUploadServerSuccess(false);
                        BookDataSource.getInstance().saveBook(book);
                    }
                });
    }

    /**
     * Sets the same flag on every non-null book in place and saves them with one saveBooks call.
     * Null or empty input, or a list of only nulls, saves nothing.
     */
    public static void saveUploadStatus(final List<Book> books, final boolean uploaded) {
        if (books == null || books.isEmpty()) {
            return;
        }

        List<Book> list = new ArrayList<>();
        for (Book book : books) {
            if (book == null) {
                continue;
            }

            // 状态一致
            book.setUploadServerSuccess(uploaded);
            list.add(book);
        }

        // 避免空保存
        if (!list.isEmpty()) {
            BookDataSource.getInstance().saveBooks(list);
        }
    }
} // end class BookshelfSync
