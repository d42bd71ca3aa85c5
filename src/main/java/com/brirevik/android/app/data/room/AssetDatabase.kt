/*
 * Defines a second Room database of two tables, book details and book chapter entries, at version
 * 1, whose file is first created by copying a bundled asset. getDatabase lazily builds one shared
 * instance with double-checked locking, while getInstance and setInstance read and write the field
 * directly, so getInstance returns null until something assigns it.
 */
package com.brirevik.android.app.data.room

import androidx.annotation.Keep
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.room.dao.BookDetailDao
import com.brirevik.android.app.data.room.entity.BookChapterEntry
import com.brirevik.android.app.data.room.entity.BookDetailEntry

@Database(
    entities = [BookDetailEntry::class, BookChapterEntry::class],
    version = 1,
)
abstract class AssetDatabase : RoomDatabase() {

    abstract fun bookDetailDao(): BookDetailDao

    companion object {
        @Volatile
        private var instance: AssetDatabase? = null

        fun getInstance(): AssetDatabase? {
            return instance
        }

        /**
         * Passing null or a new instance makes the next getDatabase use that value or build again;
         * the previous instance is not closed here.
         */
        fun setInstance(newInstance: AssetDatabase?) {
            instance = newInstance
        }

        @Keep
        @JvmStatic
        fun getDatabase(): AssetDatabase {
            // Same double-checked locking as the main database, but read and written through
            // getInstance and setInstance.
            if (getInstance() == null) {
                synchronized(AssetDatabase::class.java) {
                    if (getInstance() == null) {
                        setInstance(
                            Room.databaseBuilder(
                                MyApp.getInstance(),
                                AssetDatabase::class.java, "readerapp_2024_09_05 17_11_38"
                            )
                                .createFromAsset("db/readerapp_2024_09_05 17_11_38.db")
                                .allowMainThreadQueries()
                                .build()
                        )
                    }
                }
            }
            return getInstance()!!
        }
    }

}
