package app.di;

import com.brirevik.android.app.data.room.dao.AutoUnlockDao;
import com.brirevik.android.app.data.room.repository.BookDataSource;
import com.brirevik.android.app.data.room.repository.ChapterRepository;

import components.RootComponent;
import inject.ComponentDefinition;
import inject.DependencyAccess;

import org.jetbrains.annotations.NotNull;

@ComponentDefinition(RootComponent.class)
@DependencyAccess
public interface AppComponent {
    @NotNull
    AutoUnlockDao getDao();

    @NotNull
    ChapterRepository getRepository();

    @NotNull
    BookDataSource getLocalRepository();
}
