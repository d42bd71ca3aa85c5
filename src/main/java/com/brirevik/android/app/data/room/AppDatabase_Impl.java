/*
 * Implements the app's Room database. It creates, migrates, validates, clears and observes ten
 * tables, and hands out one lazily built instance for each of its ten DAO interfaces. When Room
 * opens the file it uses the delegate from createOpenDelegate: that delegate creates the tables on
 * an empty file, runs the migration chain from getAutoMigrations on an older one, checks each
 * table against its expected shape in onValidateSchema, and starts the invalidation tracker in
 * onOpen. The same ten table names appear in clearAllTables, createInvalidationTracker,
 * createAllTables, dropAllTables and onValidateSchema, so adding or renaming a table means editing
 * all five places. The DAO accessors all lock this instance and pass it to each implementation
 * they build.
 */
package com.brirevik.android.app.data.room;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.brirevik.android.app.data.room.dao.AutoUnlockDao;
import com.brirevik.android.app.data.room.dao.BehaviorDao;
import com.brirevik.android.app.data.room.dao.AutoUnlockDaoImpl;
import com.brirevik.android.app.data.room.dao.BookDao;
import com.brirevik.android.app.data.room.dao.BookDaoImpl;
import com.brirevik.android.app.data.room.dao.ChapterDao;
import com.brirevik.android.app.data.room.dao.HttpLogDaoImpl;
import com.brirevik.android.app.data.room.dao.ChapterExposureDao;
import com.brirevik.android.app.data.room.dao.BehaviorDaoImpl;
import com.brirevik.android.app.data.room.dao.CommentBlackDao;
import com.brirevik.android.app.data.room.dao.ReadingSplitDaoImpl;
import com.brirevik.android.app.data.room.dao.DnsCacheDao;
import com.brirevik.android.app.data.room.dao.DnsCacheDaoImpl;
import com.brirevik.android.app.data.room.dao.HttpLogDao;
import com.brirevik.android.app.data.room.dao.ChapterDaoImpl;
import com.brirevik.android.app.data.room.dao.OfflineDownloadTaskDao;
import com.brirevik.android.app.data.room.dao.CommentBlackDaoImpl;
import com.brirevik.android.app.data.room.dao.OfflineDownloadTaskDaoImpl;
import com.brirevik.android.app.data.room.dao.ReadingSplitDao;
import com.brirevik.android.app.data.room.dao.ChapterExposureDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.migration.Migration11To12;
import app.db.migration.Migration12To13;
import app.db.migration.Migration13To14;
import app.db.migration.Migration14To15;
import app.db.migration.Migration15To16;
import app.db.migration.Migration16To17;
import app.db.migration.Migration17To18;
import app.db.migration.Migration1To2;
import app.db.migration.Migration20To21;
import app.db.migration.Migration21To22;
import app.db.migration.Migration2To3;
import app.db.migration.Migration3To4;
import app.db.migration.Migration4To5;
import app.db.migration.Migration5To6;
import app.db.migration.Migration6To7;
import app.db.migration.Migration7To8;
import app.db.migration.Migration8To9;
import app.db.migration.Migration9To10;

/**
 * Room's runtime reaches the schema, migrations and tracker through the overrides below, and
 * callers reach the tables through the DAO accessors. The public volatile fields are caches filled
 * on first access. Assigning them from outside would skip the locking the accessors rely on.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Backs httpLogDao(). Each field holds the DAO of the accessor of its name. volatile lets the
   * unlocked null check in the accessor see a fully built instance.
   */
  public volatile HttpLogDao httpLogDao;

  /**
   * Backs bookDao() and holds its BookDaoImpl once built; it is null until the first call. It is
   * read without the lock first, so it stays volatile like the other DAO fields.
   */
  public volatile BookDao bookDao;

  /**
   * Backs chapterDao() and holds its ChapterDaoImpl.
   */
  public volatile ChapterDao chapterDao;

  /**
   * Backs autoUnlockDao() and holds its AutoUnlockDaoImpl.
   */
  public volatile AutoUnlockDao autoUnlockDao;

  /**
   * Backs behaviorDao() and holds its BehaviorDaoImpl.
   */
  public volatile BehaviorDao behaviorDao;

  /**
   * Backs dnsCacheDao() and holds its DnsCacheDaoImpl. It is null until the first call, then set
   * once under the instance lock.
   */
  public volatile DnsCacheDao dnsCacheDao;

  /**
   * Backs chapterExposureDao() and holds its ChapterExposureDaoImpl.
   */
  public volatile ChapterExposureDao chapterExposureDao;

  /**
   * Backs readingSplitDao() and holds its ReadingSplitDaoImpl.
   */
  public volatile ReadingSplitDao readingSplitDao;

  /**
   * Backs commentBlackDao() and holds its CommentBlackDaoImpl.
   */
  public volatile CommentBlackDao commentBlackDao;

  /**
   * Backs offlineDownloadTaskDao() and holds its OfflineDownloadTaskDaoImpl.
   */
  public volatile OfflineDownloadTaskDao offlineDownloadTaskDao;

  /**
   * Empties every table in one call through Room's performClear. The false flag says the schema
   * has no foreign keys, so no constraint handling is needed during the delete; this agrees with
   * onValidateSchema, where each table's foreign key set is empty. The names are SQL table names,
   * not DAO names: readingSplitTime and offline_download_task differ from their DAOs. A table left
   * out of this list would keep its rows after a clear.
   */
  @Override
  public void clearAllTables() {
    super.performClear(false, "httpLog", "book", "chapter", "autoUnlock", "behavior", "readingSplitTime", "dnsCache", "chapterExposure", "commentBlack", "offline_download_task");
  }

  /**
   * Builds the tracker that tells observers when a table changes. Both maps are empty because the
   * schema declares no FTS shadow tables and no database views, so each tracked name stands only
   * for itself. The varargs list decides which tables can be observed. A table missing here would
   * send no change notices to queries that read it.
   */
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "httpLog", "book", "chapter", "autoUnlock", "behavior", "readingSplitTime", "dnsCache", "chapterExposure", "commentBlack", "offline_download_task");
  }

  /**
   * Returns the ordered chain of one-version steps from 1 up to 22, the version passed to
   * RoomOpenDelegate in createOpenDelegate. A file at version 15, for example, needs the seven
   * steps 15To16 through 21To22 to reach 22. The autoMigrationSpecs argument is not read; the
   * steps are built directly. A new schema version needs a new step appended here, and the version
   * and hashes in createOpenDelegate raised to match.
   */
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // A fresh list is built on each call, so a caller that keeps or edits it does not affect later
    // calls.
    List<Migration> migrations = new ArrayList<>();
    migrations.add(new Migration1To2());
    migrations.add(new Migration2To3());
    migrations.add(new Migration3To4());
    migrations.add(new Migration4To5());
    migrations.add(new Migration5To6());
    migrations.add(new Migration6To7());
    migrations.add(new Migration7To8());
    migrations.add(new Migration8To9());
    migrations.add(new Migration9To10());
    migrations.add(new Migration10To11());
    migrations.add(new Migration11To12());
    migrations.add(new Migration12To13());
    migrations.add(new Migration13To14());
    migrations.add(new Migration14To15());
    migrations.add(new Migration15To16());
    migrations.add(new Migration16To17());
    migrations.add(new Migration17To18());
    migrations.add(new Migration18To19());
    migrations.add(new Migration19To20());
    migrations.add(new Migration20To21());
    migrations.add(new Migration21To22());
    return migrations;
  }

  /**
   * Lists the spec classes that the migrations above need the builder to supply. The set is empty,
   * so the map handed to getAutoMigrations needs no entries.
   */
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Tells Room which type converter classes each DAO implementation depends on, so Room can match
   * them against the converters given to the database builder.
   */
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keyed by DAO interface. Each value must come from the impl class that the matching accessor
    // below instantiates. For example, HttpLogDao pairs with HttpLogDaoImpl because httpLogDao()
    // builds a HttpLogDaoImpl. Change both places together.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HttpLogDao.class, HttpLogDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookDao.class, BookDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChapterDao.class, ChapterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AutoUnlockDao.class, AutoUnlockDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BehaviorDao.class, BehaviorDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DnsCacheDao.class, DnsCacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChapterExposureDao.class, ChapterExposureDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReadingSplitDao.class, ReadingSplitDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CommentBlackDao.class, CommentBlackDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OfflineDownloadTaskDao.class, OfflineDownloadTaskDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Builds one AutoUnlockDaoImpl on first use and returns the same object on every later call. The
   * outer check reads the volatile field without locking, so once the field is set no lock is
   * taken. Two threads that both see null meet at synchronized(this). The inner check lets only
   * the first of them construct, and the other returns that instance. Every accessor locks this
   * same object, so first calls to different DAOs made at the same moment wait on each other.
   */
  @Override
  public AutoUnlockDao autoUnlockDao() {
    if (autoUnlockDao != null) {
      return autoUnlockDao;
    } else {
      synchronized(this) {
        if(autoUnlockDao == null) {
          // The DAO receives this database to run its statements on. The field is written only
          // after the constructor returns, and the volatile write makes the finished object
          // visible to the unlocked readers.
          autoUnlockDao = new AutoUnlockDaoImpl(this);
        }
        // The return happens inside the lock, so a thread that waited gets the instance the first
        // thread stored.
        return autoUnlockDao;
      }
    }
  }

  /**
   * Once built, every call returns the same BehaviorDaoImpl, so callers may keep the reference or
   * call again at no extra cost.
   */
  @Override
  public BehaviorDao behaviorDao() {
    // Same lazy single-instance pattern as autoUnlockDao(), stored in the field named
    // behaviorDao.
    if (behaviorDao != null) {
      return behaviorDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have filled the field while
        // this one waited at synchronized.
        if(behaviorDao == null) {
          behaviorDao = new BehaviorDaoImpl(this);
        }
        return behaviorDao;
      }
    }
  }

  /**
   * Returns the shared BookDaoImpl, built against this database on the first call.
   */
  @Override
  public BookDao bookDao() {
    // Same lazy single-instance pattern.
    if (bookDao != null) {
      return bookDao;
    } else {
      synchronized(this) {
        // Only the thread that still finds null here constructs, so two callers racing on the
        // first call still end with one BookDaoImpl.
        if(bookDao == null) {
          bookDao = new BookDaoImpl(this);
        }
        return bookDao;
      }
    }
  }

  /**
   * Gives out the single ChapterDaoImpl for this database, building it the first time it is asked
   * for.
   */
  @Override
  public ChapterDao chapterDao() {
    // This is the common path: once the field is set it returns without taking the lock.
    if (chapterDao != null) {
      return chapterDao;
    } else {
      synchronized(this) {
        // A thread that waited at the lock finds the field already set and skips construction, so
        // no second ChapterDaoImpl is made.
        if(chapterDao == null) {
          chapterDao = new ChapterDaoImpl(this);
        }
        return chapterDao;
      }
    }
  }

  /**
   * Returns the one ChapterExposureDaoImpl; a null field means no call has finished building it
   * yet.
   */
  @Override
  public ChapterExposureDao chapterExposureDao() {
    // Same lazy single-instance pattern, stored in the field named chapterExposureDao.
    if (chapterExposureDao != null) {
      return chapterExposureDao;
    } else {
      synchronized(this) {
        // This second null check decides the race. Only one thread gets past it and constructs.
        if(chapterExposureDao == null) {
          chapterExposureDao = new ChapterExposureDaoImpl(this);
        }
        return chapterExposureDao;
      }
    }
  }

  /**
   * Builds CommentBlackDaoImpl lazily; after the first call, the unlocked check alone answers.
   */
  @Override
  public CommentBlackDao commentBlackDao() {
    if (commentBlackDao != null) {
      return commentBlackDao;
    } else {
      synchronized(this) {
        // The field is checked again inside the lock, since a thread that lost the race must not
        // build a second CommentBlackDaoImpl.
        if(commentBlackDao == null) {
          commentBlackDao = new CommentBlackDaoImpl(this);
        }
        return commentBlackDao;
      }
    }
  }

  /**
   * Hands out the DnsCacheDaoImpl stored in the dnsCache field, creating it on the first call.
   */
  @Override
  public DnsCacheDao dnsCacheDao() {
    // Same lazy single-instance pattern.
    if (dnsCacheDao != null) {
      return dnsCacheDao;
    } else {
      synchronized(this) {
        // Construction happens at most once, because only the first thread into the lock still
        // sees null.
        if(dnsCacheDao == null) {
          dnsCacheDao = new DnsCacheDaoImpl(this);
        }
        return dnsCacheDao;
      }
    }
  }

  /**
   * Returns the one HttpLogDaoImpl for this database, built on first use. Later callers read the
   * volatile field with no locking.
   */
  @Override
  public HttpLogDao httpLogDao() {
    if (httpLogDao != null) {
      return httpLogDao;
    } else {
      synchronized(this) {
        if(httpLogDao == null) {
          // Builds the DAO against this database inside the lock, so concurrent first calls cannot
          // each store their own instance.
          httpLogDao = new HttpLogDaoImpl(this);
        }
        return httpLogDao;
      }
    }
  }

  /**
   * Gives out the single OfflineDownloadTaskDaoImpl. The field stays null until the first call
   * completes the locked block.
   */
  @Override
  public OfflineDownloadTaskDao offlineDownloadTaskDao() {
    if (offlineDownloadTaskDao != null) {
      return offlineDownloadTaskDao;
    } else {
      synchronized(this) {
        // This re-check under the lock keeps a thread that waited from replacing the instance
        // another thread stored.
        if(offlineDownloadTaskDao == null) {
          offlineDownloadTaskDao = new OfflineDownloadTaskDaoImpl(this);
        }
        return offlineDownloadTaskDao;
      }
    }
  }

  /**
   * Once built, each call returns the stored ReadingSplitDaoImpl.
   */
  @Override
  public ReadingSplitDao readingSplitDao() {
    // Same lazy single-instance pattern, stored in the field named readingSplitDao.
    if (readingSplitDao != null) {
      return readingSplitDao;
    } else {
      synchronized(this) {
        // Two threads that both passed the outer check reach this line one at a time; the second
        // finds the field set and skips construction.
        if(readingSplitDao == null) {
          readingSplitDao = new ReadingSplitDaoImpl(this);
        }
        return readingSplitDao;
      }
    }
  }

  /**
   * Supplies the callbacks Room uses when it opens the file: create tables on an empty database,
   * prepare for and run migrations on an older one, validate the schema, and finally onOpen. The
   * delegate is an anonymous subclass, so onOpen can reach this database as AppDatabase_Impl.this.
   */
  @Override
  @NonNull
  public RoomOpenDelegate createOpenDelegate() {
    // The first argument is the schema version, 22, which must equal the last target of the chain
    // in getAutoMigrations. The second is the identity hash that createAllTables writes into
    // room_master_table; Room compares the stored value with it on open, so the two literals must
    // stay identical. The third is a legacy form of the identity that Room may also accept. Both
    // hashes change whenever any table's shape changes.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(22, "bae9de6c2448422f50d82b698df30984", "4fba1aee796d5d1f9ad2bce4d9dd5b8b") {
      // Creates every table on a fresh file. IF NOT EXISTS leaves any table that already exists,
      // and its rows, untouched. Columns that are NOT NULL with no DEFAULT must be given on every
      // insert, while those with a DEFAULT may be left out. Each DEFAULT must read exactly as the
      // default text in onValidateSchema; for example, payType has DEFAULT -1 here and "-1" there.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // _id is an AUTOINCREMENT key, so SQLite does not hand out the id of a deleted row again.
        // Only _id, startTime, endTime and httpCode are NOT NULL; every other httpLog column may
        // hold null.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `httpLog` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `httpMethod` TEXT, `httpCode` INTEGER NOT NULL, `requestId` TEXT, `userId` TEXT, `cId` TEXT, `errorMsg` TEXT, `bundleId` TEXT, `networkType` TEXT, `detailTime` TEXT, `requestBody` TEXT, `version` TEXT)");
        // book is keyed by bookId and userId together, so the same bookId may appear once for each
        // userId, and a second row with the same pair conflicts. The table has 54 columns, the
        // same count as the capacity hint for book in onValidateSchema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `book` (`bookId` TEXT NOT NULL, `bookSkuId` TEXT NOT NULL, `bookPath` TEXT NOT NULL, `bookSrcPath` TEXT, `bookName` TEXT NOT NULL, `type` INTEGER NOT NULL, `latestOpenBookTime` TEXT NOT NULL, `addedTime` TEXT NOT NULL, `charset` TEXT, `fileType` INTEGER NOT NULL, `bookStatus` INTEGER NOT NULL, `userId` TEXT NOT NULL, `latestSyncTime` INTEGER NOT NULL, `tocRule` TEXT NOT NULL, `author` TEXT NOT NULL, `authorAvatar` TEXT NOT NULL, `authorId` TEXT NOT NULL, `tags` TEXT, `viewsCount` INTEGER NOT NULL, `description` TEXT NOT NULL, `publisher` TEXT NOT NULL, `cover` TEXT NOT NULL, `isAddBookShelf` INTEGER NOT NULL, `isRecommend` INTEGER NOT NULL, `isOpenedReader` INTEGER NOT NULL, `isFinished` INTEGER NOT NULL, `isUploadServerSuccess` INTEGER NOT NULL, `chapterNumber` INTEGER NOT NULL, `maxReadChapterNum` INTEGER NOT NULL DEFAULT 0, `chapterId` TEXT NOT NULL, `chapterTitle` TEXT NOT NULL, `offsetForChapter` INTEGER NOT NULL, `playbackProgress` REAL NOT NULL DEFAULT 0.0, `resourceType` INTEGER NOT NULL, `payType` INTEGER NOT NULL DEFAULT -1, `traceId` TEXT, `bookSources` TEXT, `addShelfCount` INTEGER NOT NULL DEFAULT 0, `languageCode` TEXT, `appVersion` TEXT NOT NULL DEFAULT '', `splitChapterNumber` INTEGER NOT NULL DEFAULT 0, `chapterType` INTEGER NOT NULL DEFAULT 0, `audioChapterNumber` INTEGER NOT NULL DEFAULT 0, `audioSplitChapterNumber` INTEGER NOT NULL DEFAULT 0, `count` INTEGER NOT NULL DEFAULT 0, `chapterCount` INTEGER NOT NULL DEFAULT 0, `splitChapterCount` INTEGER NOT NULL DEFAULT 0, `words` INTEGER NOT NULL DEFAULT 0, `bookType` INTEGER NOT NULL DEFAULT 0, `classicSentences` TEXT NOT NULL DEFAULT '', `topic` TEXT NOT NULL DEFAULT '', `topicContent` TEXT NOT NULL DEFAULT '', `downloadTime` INTEGER NOT NULL DEFAULT 0, `flag` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`bookId`, `userId`))");
        // The chapter key spans four columns in the order chapterNumber, chapterType, userID,
        // bookSkuId. The id column is NOT NULL but not part of the key and has no unique rule, so
        // two rows may share an id if their keys differ. The column is spelled userID here, and
        // onValidateSchema must keep that spelling.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `chapter` (`id` TEXT NOT NULL, `userID` TEXT NOT NULL, `bookSkuId` TEXT NOT NULL, `title` TEXT, `chapterNumber` INTEGER NOT NULL, `chapterDownloadUrl` TEXT, `chapterPath` TEXT, `beginOffset` INTEGER, `endOffset` INTEGER, `beginPartId` TEXT, `endPartId` TEXT, `chapterType` INTEGER NOT NULL DEFAULT 0, `flag` INTEGER NOT NULL DEFAULT 0, `isFree` INTEGER NOT NULL, `isPurchased` INTEGER NOT NULL, `isHighLight` INTEGER NOT NULL, `preContent` TEXT NOT NULL, `secret` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `isUnlock` INTEGER NOT NULL, `isEncrypt` INTEGER NOT NULL, `isPreload` INTEGER NOT NULL, `chapterPurchaseError` INTEGER NOT NULL DEFAULT 0, `words` INTEGER NOT NULL DEFAULT 0, `originTitle` TEXT, `sign` INTEGER NOT NULL DEFAULT 0, `downloadType` INTEGER NOT NULL DEFAULT 0, `contentSize` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`chapterNumber`, `chapterType`, `userID`, `bookSkuId`))");
        // autoUnlock holds one row per userId and bookSkuId pair, and every column is NOT NULL
        // with no default.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `autoUnlock` (`userId` TEXT NOT NULL, `bookSkuId` TEXT NOT NULL, `lockSwitch` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `flag` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookSkuId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `behavior` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `behaviorInfo` TEXT NOT NULL, `flag` INTEGER NOT NULL)");
        // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT. Unlike the _id tables, the id
        // of a deleted last row can be given out again. Only type has a default.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `readingSplitTime` (`id` INTEGER NOT NULL, `userId` TEXT, `readingTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `bookSkuId` TEXT, `type` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // dnsCache holds one row per hostname, since hostname alone is the key; writing a second
        // row for the same host conflicts with the first.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `dnsCache` (`hostname` TEXT NOT NULL, `ipAddresses` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `flag` INTEGER NOT NULL, PRIMARY KEY(`hostname`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `chapterExposure` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` TEXT NOT NULL, `bookSkuId` TEXT NOT NULL, `chapterNum` INTEGER NOT NULL, `chapterPrice` REAL NOT NULL, `time` INTEGER NOT NULL, `flag` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `commentBlack` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `commentId` TEXT, `commentUserId` TEXT, `time` INTEGER NOT NULL, `flag` INTEGER NOT NULL)");
        // offline_download_task is keyed by bookSkuId alone, so a book SKU has one task row
        // whatever its chapterType.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `offline_download_task` (`bookSkuId` TEXT NOT NULL, `chapterType` INTEGER NOT NULL, `isRemaining` INTEGER NOT NULL, `startChapter` INTEGER NOT NULL, `endChapter` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `downloadedCount` INTEGER NOT NULL, `state` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`bookSkuId`))");
        // room_master_table stores the identity that Room reads back on later opens to check that
        // the file matches this schema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row and overwrites any earlier hash.
        // The hash literal is the same one passed to RoomOpenDelegate above.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bae9de6c2448422f50d82b698df30984')");
      }

      // Drops the ten app tables on the paths where Room rebuilds the file instead of migrating
      // it. room_master_table is not dropped here; createAllTables then recreates the tables and
      // rewrites its row. IF EXISTS lets a partly built file be dropped without errors.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `httpLog`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `book`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `chapter`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `autoUnlock`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `behavior`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `readingSplitTime`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `dnsCache`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `chapterExposure`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `commentBlack`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `offline_download_task`");
      }

      // No extra work runs after the tables are first created.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Starts the invalidation tracker on the newly opened connection, so observers of the tables
      // listed in createInvalidationTracker begin getting change notices. It goes through the
      // static helper at the end of the class.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        initInvalidationTracker(AppDatabase_Impl.this, connection);
      }

      // Before the migration steps run, Room's helper drops FTS sync triggers from the connection.
      // This schema declares no FTS shadow tables in the tracker.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No work is needed after the migration steps.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Checks the ten tables in a fixed order. For each one it builds the expected TableInfo and
      // compares it with what TableInfo.read finds in the file. The first mismatch returns a
      // failed result that names the table and its entity class and prints both shapes, and later
      // tables are not checked. Only when all ten match does it return success.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each Column takes the name, SQL type, whether it is NOT NULL, its position in the
        // primary key (0 for none) and the default as SQL text. The 15 is a capacity hint equal to
        // the httpLog column count.
        final Map<String, TableInfo.Column> _columnsHttpLog = new HashMap<String, TableInfo.Column>(15);
        // _id has key position 1 because it is the only primary key column of httpLog.
        _columnsHttpLog.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("httpMethod", new TableInfo.Column("httpMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("httpCode", new TableInfo.Column("httpCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("requestId", new TableInfo.Column("requestId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("cId", new TableInfo.Column("cId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("errorMsg", new TableInfo.Column("errorMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("bundleId", new TableInfo.Column("bundleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("networkType", new TableInfo.Column("networkType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("detailTime", new TableInfo.Column("detailTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("requestBody", new TableInfo.Column("requestBody", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLog.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected shape lists no foreign keys and no indices for httpLog; the same holds for
        // every table below.
        final Set<TableInfo.ForeignKey> _foreignKeysHttpLog = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesHttpLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHttpLog = new TableInfo("httpLog", _columnsHttpLog, _foreignKeysHttpLog, _indicesHttpLog);
        // Reads the live columns, keys and indices of httpLog from the connection. A missing table
        // reads back with no columns and so fails the comparison.
        final TableInfo _existingHttpLog = TableInfo.read(connection, "httpLog");
        if (!_infoHttpLog.equals(_existingHttpLog)) {
          // The message pairs the table name with its entity class and prints the expected and
          // found shapes, so a failure shows which column differs.
          return new RoomOpenDelegate.ValidationResult(false, "httpLog(com.brirevik.android.app.data.room.entity.HttpLogInfo).\n"
                  + " Expected:\n" + _infoHttpLog + "\n"
                  + " Found:\n" + _existingHttpLog);
        }
        // book expects 54 columns. Its key positions follow PRIMARY KEY(bookId, userId): bookId is
        // 1, userId is 2 and every other column is 0. Swapping those two numbers without changing
        // the CREATE statement would fail validation.
        final Map<String, TableInfo.Column> _columnsBook = new HashMap<String, TableInfo.Column>(54);
        _columnsBook.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookSkuId", new TableInfo.Column("bookSkuId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookPath", new TableInfo.Column("bookPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookSrcPath", new TableInfo.Column("bookSrcPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("latestOpenBookTime", new TableInfo.Column("latestOpenBookTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("addedTime", new TableInfo.Column("addedTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("charset", new TableInfo.Column("charset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookStatus", new TableInfo.Column("bookStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("latestSyncTime", new TableInfo.Column("latestSyncTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("tocRule", new TableInfo.Column("tocRule", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("authorAvatar", new TableInfo.Column("authorAvatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("authorId", new TableInfo.Column("authorId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("viewsCount", new TableInfo.Column("viewsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("publisher", new TableInfo.Column("publisher", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("isAddBookShelf", new TableInfo.Column("isAddBookShelf", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("isRecommend", new TableInfo.Column("isRecommend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("isOpenedReader", new TableInfo.Column("isOpenedReader", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("isFinished", new TableInfo.Column("isFinished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("isUploadServerSuccess", new TableInfo.Column("isUploadServerSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("chapterNumber", new TableInfo.Column("chapterNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Defaults are compared as SQL text, so "0" here has to match DEFAULT 0 as written in
        // createAllTables.
        _columnsBook.put("maxReadChapterNum", new TableInfo.Column("maxReadChapterNum", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("chapterTitle", new TableInfo.Column("chapterTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("offsetForChapter", new TableInfo.Column("offsetForChapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // playbackProgress is the REAL column of book, and its default text is "0.0", matching
        // DEFAULT 0.0.
        _columnsBook.put("playbackProgress", new TableInfo.Column("playbackProgress", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("resourceType", new TableInfo.Column("resourceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // payType defaults to "-1", the only negative default in the schema.
        _columnsBook.put("payType", new TableInfo.Column("payType", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("traceId", new TableInfo.Column("traceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookSources", new TableInfo.Column("bookSources", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("addShelfCount", new TableInfo.Column("addShelfCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Text defaults keep their SQL quotes in this string, exactly as they appear after DEFAULT
        // in createAllTables.
        _columnsBook.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("splitChapterNumber", new TableInfo.Column("splitChapterNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("chapterType", new TableInfo.Column("chapterType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("audioChapterNumber", new TableInfo.Column("audioChapterNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("audioSplitChapterNumber", new TableInfo.Column("audioSplitChapterNumber", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("count", new TableInfo.Column("count", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("chapterCount", new TableInfo.Column("chapterCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("splitChapterCount", new TableInfo.Column("splitChapterCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("words", new TableInfo.Column("words", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookType", new TableInfo.Column("bookType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("classicSentences", new TableInfo.Column("classicSentences", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("topic", new TableInfo.Column("topic", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("topicContent", new TableInfo.Column("topicContent", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBook = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBook = new TableInfo("book", _columnsBook, _foreignKeysBook, _indicesBook);
        final TableInfo _existingBook = TableInfo.read(connection, "book");
        if (!_infoBook.equals(_existingBook)) {
          return new RoomOpenDelegate.ValidationResult(false, "book(com.brirevik.android.app.data.room.entity.Book).\n"
                  + " Expected:\n" + _infoBook + "\n"
                  + " Found:\n" + _existingBook);
        }
        // chapter's key positions follow PRIMARY KEY(chapterNumber, chapterType, userID,
        // bookSkuId), giving chapterNumber 1, chapterType 2, userID 3 and bookSkuId 4. The numbers
        // follow the key clause, not the order of the columns in the table.
        final Map<String, TableInfo.Column> _columnsChapter = new HashMap<String, TableInfo.Column>(28);
        _columnsChapter.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The key is "userID" with a capital D, matching the CREATE statement; "userId" would not
        // match this entry.
        _columnsChapter.put("userID", new TableInfo.Column("userID", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("bookSkuId", new TableInfo.Column("bookSkuId", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("chapterNumber", new TableInfo.Column("chapterNumber", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("chapterDownloadUrl", new TableInfo.Column("chapterDownloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("chapterPath", new TableInfo.Column("chapterPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // beginOffset and endOffset are INTEGER columns that may be null, unlike most integer
        // columns in this table.
        _columnsChapter.put("beginOffset", new TableInfo.Column("beginOffset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("endOffset", new TableInfo.Column("endOffset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("beginPartId", new TableInfo.Column("beginPartId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("endPartId", new TableInfo.Column("endPartId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // chapterType is both key column 2 and a column with default "0".
        _columnsChapter.put("chapterType", new TableInfo.Column("chapterType", "INTEGER", true, 2, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("isFree", new TableInfo.Column("isFree", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("isPurchased", new TableInfo.Column("isPurchased", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("isHighLight", new TableInfo.Column("isHighLight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("preContent", new TableInfo.Column("preContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("secret", new TableInfo.Column("secret", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("isUnlock", new TableInfo.Column("isUnlock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("isEncrypt", new TableInfo.Column("isEncrypt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("isPreload", new TableInfo.Column("isPreload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("chapterPurchaseError", new TableInfo.Column("chapterPurchaseError", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("words", new TableInfo.Column("words", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("originTitle", new TableInfo.Column("originTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("sign", new TableInfo.Column("sign", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("downloadType", new TableInfo.Column("downloadType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsChapter.put("contentSize", new TableInfo.Column("contentSize", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysChapter = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesChapter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapter = new TableInfo("chapter", _columnsChapter, _foreignKeysChapter, _indicesChapter);
        final TableInfo _existingChapter = TableInfo.read(connection, "chapter");
        if (!_infoChapter.equals(_existingChapter)) {
          return new RoomOpenDelegate.ValidationResult(false, "chapter(com.brirevik.android.app.data.room.entity.Chapter).\n"
                  + " Expected:\n" + _infoChapter + "\n"
                  + " Found:\n" + _existingChapter);
        }
        // autoUnlock expects userId at key position 1 and bookSkuId at 2, matching PRIMARY
        // KEY(userId, bookSkuId).
        final Map<String, TableInfo.Column> _columnsAutoUnlock = new HashMap<String, TableInfo.Column>(5);
        _columnsAutoUnlock.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUnlock.put("bookSkuId", new TableInfo.Column("bookSkuId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUnlock.put("lockSwitch", new TableInfo.Column("lockSwitch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUnlock.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUnlock.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAutoUnlock = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAutoUnlock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutoUnlock = new TableInfo("autoUnlock", _columnsAutoUnlock, _foreignKeysAutoUnlock, _indicesAutoUnlock);
        final TableInfo _existingAutoUnlock = TableInfo.read(connection, "autoUnlock");
        if (!_infoAutoUnlock.equals(_existingAutoUnlock)) {
          return new RoomOpenDelegate.ValidationResult(false, "autoUnlock(com.brirevik.android.app.data.room.entity.AutoUnlock).\n"
                  + " Expected:\n" + _infoAutoUnlock + "\n"
                  + " Found:\n" + _existingAutoUnlock);
        }
        // behavior expects four NOT NULL columns with _id as its single key column.
        final Map<String, TableInfo.Column> _columnsBehavior = new HashMap<String, TableInfo.Column>(4);
        _columnsBehavior.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("behaviorInfo", new TableInfo.Column("behaviorInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBehavior.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBehavior = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBehavior = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBehavior = new TableInfo("behavior", _columnsBehavior, _foreignKeysBehavior, _indicesBehavior);
        final TableInfo _existingBehavior = TableInfo.read(connection, "behavior");
        if (!_infoBehavior.equals(_existingBehavior)) {
          return new RoomOpenDelegate.ValidationResult(false, "behavior(com.brirevik.android.app.data.room.entity.Behavior).\n"
                  + " Expected:\n" + _infoBehavior + "\n"
                  + " Found:\n" + _existingBehavior);
        }
        // The table name readingSplitTime differs from the entity ReadingSplitEntity named in the
        // failure message; the check reads the table by its SQL name.
        final Map<String, TableInfo.Column> _columnsReadingSplitTime = new HashMap<String, TableInfo.Column>(8);
        _columnsReadingSplitTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingSplitTime.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingSplitTime.put("readingTime", new TableInfo.Column("readingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingSplitTime.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingSplitTime.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingSplitTime.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingSplitTime.put("bookSkuId", new TableInfo.Column("bookSkuId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // type is the only readingSplitTime column with a default, "0".
        _columnsReadingSplitTime.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysReadingSplitTime = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesReadingSplitTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadingSplitTime = new TableInfo("readingSplitTime", _columnsReadingSplitTime, _foreignKeysReadingSplitTime, _indicesReadingSplitTime);
        final TableInfo _existingReadingSplitTime = TableInfo.read(connection, "readingSplitTime");
        if (!_infoReadingSplitTime.equals(_existingReadingSplitTime)) {
          return new RoomOpenDelegate.ValidationResult(false, "readingSplitTime(com.brirevik.android.app.data.room.entity.ReadingSplitEntity).\n"
                  + " Expected:\n" + _infoReadingSplitTime + "\n"
                  + " Found:\n" + _existingReadingSplitTime);
        }
        // dnsCache expects hostname as its only key column, at position 1.
        final Map<String, TableInfo.Column> _columnsDnsCache = new HashMap<String, TableInfo.Column>(4);
        _columnsDnsCache.put("hostname", new TableInfo.Column("hostname", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsCache.put("ipAddresses", new TableInfo.Column("ipAddresses", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsCache.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDnsCache.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDnsCache = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDnsCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDnsCache = new TableInfo("dnsCache", _columnsDnsCache, _foreignKeysDnsCache, _indicesDnsCache);
        final TableInfo _existingDnsCache = TableInfo.read(connection, "dnsCache");
        if (!_infoDnsCache.equals(_existingDnsCache)) {
          return new RoomOpenDelegate.ValidationResult(false, "dnsCache(com.brirevik.android.app.data.room.entity.DnsCache).\n"
                  + " Expected:\n" + _infoDnsCache + "\n"
                  + " Found:\n" + _existingDnsCache);
        }
        // chapterExposure expects seven NOT NULL columns; chapterPrice is its REAL column, with no
        // default.
        final Map<String, TableInfo.Column> _columnsChapterExposure = new HashMap<String, TableInfo.Column>(7);
        _columnsChapterExposure.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterExposure.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterExposure.put("bookSkuId", new TableInfo.Column("bookSkuId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterExposure.put("chapterNum", new TableInfo.Column("chapterNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterExposure.put("chapterPrice", new TableInfo.Column("chapterPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterExposure.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChapterExposure.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysChapterExposure = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesChapterExposure = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChapterExposure = new TableInfo("chapterExposure", _columnsChapterExposure, _foreignKeysChapterExposure, _indicesChapterExposure);
        final TableInfo _existingChapterExposure = TableInfo.read(connection, "chapterExposure");
        if (!_infoChapterExposure.equals(_existingChapterExposure)) {
          return new RoomOpenDelegate.ValidationResult(false, "chapterExposure(com.brirevik.android.app.data.room.entity.ChapterExposure).\n"
                  + " Expected:\n" + _infoChapterExposure + "\n"
                  + " Found:\n" + _existingChapterExposure);
        }
        // In commentBlack, commentId and commentUserId are the only columns that may be null.
        final Map<String, TableInfo.Column> _columnsCommentBlack = new HashMap<String, TableInfo.Column>(6);
        _columnsCommentBlack.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommentBlack.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommentBlack.put("commentId", new TableInfo.Column("commentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommentBlack.put("commentUserId", new TableInfo.Column("commentUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommentBlack.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommentBlack.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCommentBlack = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCommentBlack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommentBlack = new TableInfo("commentBlack", _columnsCommentBlack, _foreignKeysCommentBlack, _indicesCommentBlack);
        final TableInfo _existingCommentBlack = TableInfo.read(connection, "commentBlack");
        if (!_infoCommentBlack.equals(_existingCommentBlack)) {
          return new RoomOpenDelegate.ValidationResult(false, "commentBlack(com.brirevik.android.app.data.room.entity.CommentBlack).\n"
                  + " Expected:\n" + _infoCommentBlack + "\n"
                  + " Found:\n" + _existingCommentBlack);
        }
        // In offline_download_task, bookSkuId alone has key position 1, matching PRIMARY
        // KEY(bookSkuId). chapterType is not part of the key here, unlike in chapter.
        final Map<String, TableInfo.Column> _columnsOfflineDownloadTask = new HashMap<String, TableInfo.Column>(10);
        _columnsOfflineDownloadTask.put("bookSkuId", new TableInfo.Column("bookSkuId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("chapterType", new TableInfo.Column("chapterType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("isRemaining", new TableInfo.Column("isRemaining", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("startChapter", new TableInfo.Column("startChapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("endChapter", new TableInfo.Column("endChapter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("downloadedCount", new TableInfo.Column("downloadedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineDownloadTask.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysOfflineDownloadTask = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesOfflineDownloadTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineDownloadTask = new TableInfo("offline_download_task", _columnsOfflineDownloadTask, _foreignKeysOfflineDownloadTask, _indicesOfflineDownloadTask);
        final TableInfo _existingOfflineDownloadTask = TableInfo.read(connection, "offline_download_task");
        if (!_infoOfflineDownloadTask.equals(_existingOfflineDownloadTask)) {
          return new RoomOpenDelegate.ValidationResult(false, "offline_download_task(com.brirevik.android.app.data.room.entity.OfflineDownloadTaskEntity).\n"
                  + " Expected:\n" + _infoOfflineDownloadTask + "\n"
                  + " Found:\n" + _existingOfflineDownloadTask);
        }
        // Reached only after all ten comparisons pass; the successful result carries a null
        // message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  /**
   * Static bridge called by onOpen in the anonymous delegate, which passes the outer instance
   * explicitly. It hands the connection to the tracker setup inherited from Room's database class.
   */
  public static void initInvalidationTracker(final AppDatabase_Impl _db,
      final SQLiteConnection connection) {
    _db.internalInitInvalidationTracker(connection);
  }
}
