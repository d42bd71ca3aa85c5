/*
 * Defines the app's main Room database of ten entity tables at schema version 22, reached from
 * version 1 through a chain of auto-migrations, three of which run extra work after Room changes
 * the schema. Callers get the single shared instance through getDatabase or getInstance, which
 * build it lazily with double-checked locking and register three type converters and a lifecycle
 * callback. The initialized LiveData becomes true either when Room first creates the database file
 * or, right after the first build, when that file already exists on disk, so observers can wait on
 * it before reading.
 */
package com.brirevik.android.app.data.room

import androidx.annotation.Keep
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.DirUtils
import com.brirevik.android.app.common.util.FilePath
import com.brirevik.android.app.data.room.dao.AutoUnlockDao
import com.brirevik.android.app.data.room.dao.BehaviorDao
import com.brirevik.android.app.data.room.dao.BookDao
import com.brirevik.android.app.data.room.dao.ChapterDao
import com.brirevik.android.app.data.room.dao.ChapterExposureDao
import com.brirevik.android.app.data.room.dao.CommentBlackDao
import com.brirevik.android.app.data.room.dao.DnsCacheDao
import com.brirevik.android.app.data.room.dao.HttpLogDao
import com.brirevik.android.app.data.room.dao.OfflineDownloadTaskDao
import com.brirevik.android.app.data.room.dao.ReadingSplitDao
import com.brirevik.android.app.data.room.entity.AutoUnlock
import com.brirevik.android.app.data.room.entity.Behavior
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.entity.ChapterExposure
import com.brirevik.android.app.data.room.entity.CommentBlack
import com.brirevik.android.app.data.room.entity.DnsCache
import com.brirevik.android.app.data.room.entity.HttpLogInfo
import com.brirevik.android.app.data.room.entity.ReadingSplitEntity
import com.brirevik.android.app.data.room.repository.BookRepository
import converter.SimpleTypeConverter
import converter.StringListConverter
import converter.TagListConverter
import download.DownloadTaskEntity
import app.executor.AppExecutors
import java.io.File
import logging.Logger
import app.bookcopy.BookNavigator

/**
 * Room needs an unbroken chain of steps from each installed version up to the declared version, so
 * raising version means adding the matching AutoMigration entry; a step with a spec runs that
 * spec's onPostMigrate after the schema change.
 */
@Database(
    entities = [
        HttpLogInfo::class, Book::class, Chapter::class, AutoUnlock::class, Behavior::class,
        ReadingSplitEntity::class, DnsCache::class, ChapterExposure::class, CommentBlack::class, DownloadTaskEntity::class
    ], version = 22, autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(from = 2, to = 3),
        AutoMigration(from = 3, to = 4),
        AutoMigration(from = 4, to = 5),
        AutoMigration(from = 5, to = 6),
        AutoMigration(from = 6, to = 7),
        AutoMigration(from = 7, to = 8),
        AutoMigration(from = 8, to = 9),
        AutoMigration(from = 9, to = 10),
        AutoMigration(from = 10, to = 11, spec = AppDatabase.AutoMigration10_11::class),
        AutoMigration(from = 11, to = 12),
        AutoMigration(from = 12, to = 13),
        AutoMigration(from = 13, to = 14),
        AutoMigration(from = 14, to = 15),
        AutoMigration(from = 15, to = 16),
        AutoMigration(from = 16, to = 17),
        AutoMigration(from = 17, to = 18),
        AutoMigration(from = 18, to = 19, spec = AppDatabase.AutoMigration18_19::class),
        AutoMigration(from = 19, to = 20, spec = AppDatabase.AutoMigration19_20::class),
        AutoMigration(from = 20, to = 21),
        AutoMigration(from = 21, to = 22)
    ]
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Only true is ever posted here, and postValue lets any thread set it while observers receive
     * it on the main thread.
     */
    val initialized = MutableLiveData<Boolean>()

    abstract fun autoUnlockDao(): AutoUnlockDao

    abstract fun behaviorDao(): BehaviorDao

    abstract fun bookDao(): BookDao

    abstract fun chapterDao(): ChapterDao

    abstract fun chapterExposureDao(): ChapterExposureDao

    abstract fun commentBlackDao(): CommentBlackDao

    abstract fun dnsCacheDao(): DnsCacheDao

    abstract fun httpLogDao(): HttpLogDao

    abstract fun offlineDownloadTaskDao(): OfflineDownloadTaskDao

    abstract fun readingSplitDao(): ReadingSplitDao

    //room自动迁移，这里只用于特殊操作。
    class AutoMigration10_11 : AutoMigrationSpec {
        /**
         * After the 10 to 11 schema change, each book's directory is moved from the path keyed by
         * sku id to the path keyed by user id and sku id, on the network IO executor so the
         * migration does not wait for the file moves.
         */
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)
            AppExecutorUtil.executeOnNetworkIo {
                // One try surrounds the whole loop, so a failure on one book skips the remaining
                // moves and is only printed.
                try {
                    // 移动文件夹
                    val listAllBooks: Iterable<Book> =
                        BookRepository.getInstance().listAllBooks()?.filterNotNull() ?: listOf()
                    for (book in listAllBooks) {
                        DirUtils.moveDir(
                            FilePath.getBookDir(book.bookSkuId),
                            FilePath.getNewBookDir(
                                book.userId, book.bookSkuId
                            )
                        )
                    }
                    Logger.info(TAG, "AutoMigration10_11 success.")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

        }
    }

    class AutoMigration18_19 : AutoMigrationSpec {
        /**
         * Only logs; the 18 to 19 schema change itself is performed by Room from the schema.
         */
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)

            Logger.info(TAG, "AutoMigration18_19 delete success.")
        }
    }

    class AutoMigration19_20 : AutoMigrationSpec {
        override fun onPostMigrate(db: SupportSQLiteDatabase) {
            super.onPostMigrate(db)

            // Set before the try, so the flag is on even when the delete below fails.
            BookNavigator.setFullRefresh(true)

            try {
                // Clears every row of the chapter table on the migrating connection; an exception
                // is logged and swallowed, so the migration still completes.
                db.execSQL("DELETE FROM chapter")
                Logger.info(TAG, "AutoMigration19_20 delete success.")
            } catch (e: Exception) {
                Logger.error(TAG, "AutoMigration19_20 delete failed.", e)
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val TAG = "AppDatabase"
        /**
         * The file name Room opens and notifyIfDatabaseFileExists checks; changing it points the
         * app at a new, empty database.
         */
        const val DB_NAME = "readerapp_db_v1"

        /**
         * Volatile so a thread reading outside the lock sees an instance assigned by another
         * thread.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Each call builds a separate instance, so getDatabase is the one caller that keeps it
         * shared; onCreate fires only when the database file is first created, not on later opens.
         */
        fun buildDatabase(
            appContext: Context, appExecutors: AppExecutors
        ): AppDatabase {
            return Room.databaseBuilder(
                appContext, AppDatabase::class.java, DB_NAME
            ).addTypeConverter(StringListConverter()).addTypeConverter(SimpleTypeConverter())
                .addTypeConverter(TagListConverter())
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        // The ready signal is posted from the disk IO executor through the shared
                        // instance returned by getDatabase.
                        appExecutors.diskIo.execute {
                            val database: AppDatabase = getDatabase()
                            database.postReady()
                            Log.d(TAG, "room database created")
                        }
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        super.onOpen(db)
                        Log.d(TAG, "room database opened")
                    }
                }).allowMainThreadQueries().build()
        }

        /**
         * The name most callers use for getDatabase().
         */
        @JvmStatic
        fun getInstance(): AppDatabase = getDatabase()

        @Keep
        @JvmStatic
        fun getDatabase(): AppDatabase {
            // The outer check avoids locking once built; the inner check stops two threads that
            // both passed the outer one from building twice.
            if (instance == null) {
                synchronized(AppDatabase::class.java) {
                    if (instance == null) {
                        instance = buildDatabase(
                            MyApp.getInstance(), AppExecutorUtil.getAppExecutors()
                        )
                        // For an existing file onCreate never fires, so this check is what posts
                        // ready; on a fresh install the file is not there yet because Room opens
                        // lazily, and onCreate posts instead.
                        instance?.notifyIfDatabaseFileExists(MyApp.getInstance())
                    }
                }
            }
            // Non-null here because the block above assigns it whenever it was null.
            return instance!!
        }
    }

    private fun notifyIfDatabaseFileExists(context: Context) {
        // Resolves the name inside the app's database directory and checks existence without
        // opening the database.
        val dbFile: File = context.getDatabasePath(DB_NAME)
        if (dbFile.exists()) {
            postReady()
        }
    }

    private fun postReady() {
        initialized.postValue(true)
    }
}
