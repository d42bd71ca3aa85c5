/*
 * Hilt entry point in the singleton component that gives code outside constructor injection the
 * auto-unlock DAO, the chapter repository and the book data source from the application-wide
 * graph.
 */
package app.di;

import com.brirevik.android.app.data.room.dao.AutoUnlockDao;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;

import dagger.hilt.components.SingletonComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.EntryPoint;

import org.jetbrains.annotations.NotNull;

@InstallIn(SingletonComponent.class)
@EntryPoint
public interface AppComponent {
    @NotNull
    AutoUnlockDao getDao();

    @NotNull
    ChapterRepository getRepository();

    @NotNull
    BookDataSource getLocalRepository();
}
