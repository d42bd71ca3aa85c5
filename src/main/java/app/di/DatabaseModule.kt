package app.di

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.dao.AutoUnlockDao
import com.brirevik.android.app.data.room.dao.BookDao
import com.brirevik.android.app.data.room.dao.ChapterDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Database bindings: the one AppDatabase and the DAOs the graph injects, read from it.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * The same instance AppDatabase.getDatabase() hands to code outside the graph.
     */
    @Provides
    @Singleton
    fun provideDatabase(): AppDatabase = AppDatabase.getDatabase()

    @Provides
    @Singleton
    fun provideBookDao(database: AppDatabase): BookDao = database.bookDao()

    @Provides
    @Singleton
    fun provideChapterDao(database: AppDatabase): ChapterDao = database.chapterDao()

    @Provides
    @Singleton
    fun provideAutoUnlockDao(database: AppDatabase): AutoUnlockDao = database.autoUnlockDao()
}
