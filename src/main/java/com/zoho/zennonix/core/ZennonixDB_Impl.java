/*
 * Implements ZennonixDB on Room. It builds the SQLite open helper around a DatabaseDelegate, lists
 * the eight tables the invalidation tracker watches, and hands out one instance of each data
 * access object. The delegate calls back into onDatabaseCreated and onDatabaseOpened, which pass
 * the database to Room and to any registered callbacks. clearAllTables empties every table in
 * DatabaseDelegate.TABLES inside one transaction, then checkpoints and compacts the file.
 */
package com.zoho.zennonix.core;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.zennonix.sync.DatabaseHolder;

import app.cache.CacheDao;

import app.crash.CrashStatsDao;
import app.crash.NonFatalStatsDao;

import app.engagement.EngagementStatsDao;

import app.feedback.AttachmentDao;
import app.feedback.FeedbackDao;

import app.sync2.ZennonixDao;

import db.DatabaseDelegate;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ZennonixDB_Impl extends ZennonixDB {
    /**
     * Each field starts null and is set once by its getter. Volatile lets the unlocked first read
     * in the getter see a fully built object.
     */
    public volatile DatabaseHolder databaseHolder;
    public volatile ZennonixDao zennonixDao;
    public volatile CacheDao cacheDao;
    public volatile EngagementStatsDao engagementStatsDao;
    public volatile NonFatalStatsDao nonFatalStatsDao;
    public volatile CrashStatsDao crashStatsDao;
    public volatile FeedbackDao feedbackDao;
    public volatile AttachmentDao attachmentDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings are the schema identity hashes that RoomOpenHelper checks against those
        // stored in the database file when it opens.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new DatabaseDelegate(this, 4, 1), "6ecf6e47c92d24fdcfc18b9b2ee1c54a", "20ebc5b65a7f2d93b23e3510f85063a8");
        Context context = configuration.context;
        // Without a context the helper configuration can't be built, so this throws instead of
        // returning a helper.
        if (context != null) {
            // The two false flags turn off both the no-backup directory and data loss on recovery.
            SupportSQLiteOpenHelper.Configuration _configuration = new SupportSQLiteOpenHelper.Configuration(context, configuration.name, _openCallback, false, false);
            return configuration.sqliteOpenHelperFactory.create(_configuration);
        } else {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are declared, so both maps stay empty. A write to any of the
        // eight named tables notifies observers of that table.
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"ZennonixDeviceInfo", "ZennonixJwtInfo", "ZennonixUserInfo", "EngagementStats", "NonFatalStats", "CrashStats", "FeedbackEntity", "AttachmentEntity"});
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // No automatic migrations are declared, so the given specs map is ignored.
        return Arrays.asList();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Each of the eight DAO types maps to an empty list, meaning none of them needs a type
        // converter supplied by the app.
        HashMap _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(DatabaseHolder.class, Collections.emptyList());
        _typeConvertersMap.put(ZennonixDao.class, Collections.emptyList());
        _typeConvertersMap.put(CacheDao.class, Collections.emptyList());
        _typeConvertersMap.put(EngagementStatsDao.class, Collections.emptyList());
        _typeConvertersMap.put(NonFatalStatsDao.class, Collections.emptyList());
        _typeConvertersMap.put(CrashStatsDao.class, Collections.emptyList());
        _typeConvertersMap.put(FeedbackDao.class, Collections.emptyList());
        _typeConvertersMap.put(AttachmentDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final CrashStatsDao getCrashStatsDao() {
        // Once the field is set, the fast path returns it without locking. The second check inside
        // the lock stops two threads that both saw null from each making a DAO. The other getters
        // below follow the same pattern.
        if (this.crashStatsDao != null) {
            return this.crashStatsDao;
        }
        synchronized (this) {
            if (this.crashStatsDao == null) {
                this.crashStatsDao = new CrashStatsDao(this);
            }
            return this.crashStatsDao;
        }
    }

    @Override
    public final DatabaseHolder getDatabaseHolder() {
        if (this.databaseHolder != null) {
            return this.databaseHolder;
        }
        synchronized (this) {
            if (this.databaseHolder == null) {
                // Unlike most DAOs here, this one and CacheDao take an extra 0 argument.
                this.databaseHolder = new DatabaseHolder(this, 0);
            }
            return this.databaseHolder;
        }
    }

    @Override
    public final EngagementStatsDao getEngagementStatsDao() {
        if (this.engagementStatsDao != null) {
            return this.engagementStatsDao;
        }
        synchronized (this) {
            if (this.engagementStatsDao == null) {
                this.engagementStatsDao = new EngagementStatsDao(this);
            }
            return this.engagementStatsDao;
        }
    }

    @Override
    public final CacheDao getCacheDao() {
        if (this.cacheDao != null) {
            return this.cacheDao;
        }
        synchronized (this) {
            if (this.cacheDao == null) {
                this.cacheDao = new CacheDao(this, 0);
            }
            return this.cacheDao;
        }
    }

    @Override
    public final NonFatalStatsDao getNonFatalStatsDao() {
        if (this.nonFatalStatsDao != null) {
            return this.nonFatalStatsDao;
        }
        synchronized (this) {
            if (this.nonFatalStatsDao == null) {
                this.nonFatalStatsDao = new NonFatalStatsDao(this);
            }
            return this.nonFatalStatsDao;
        }
    }

    @Override
    public final ZennonixDao getZennonixDao() {
        if (this.zennonixDao != null) {
            return this.zennonixDao;
        }
        synchronized (this) {
            if (this.zennonixDao == null) {
                this.zennonixDao = new ZennonixDao(this);
            }
            return this.zennonixDao;
        }
    }

    @Override
    public final FeedbackDao getFeedbackDao() {
        if (this.feedbackDao != null) {
            return this.feedbackDao;
        }
        synchronized (this) {
            if (this.feedbackDao == null) {
                this.feedbackDao = new FeedbackDao(this);
            }
            return this.feedbackDao;
        }
    }

    @Override
    public final AttachmentDao getAttachmentDao() {
        if (this.attachmentDao != null) {
            return this.attachmentDao;
        }
        synchronized (this) {
            if (this.attachmentDao == null) {
                this.attachmentDao = new AttachmentDao(this);
            }
            return this.attachmentDao;
        }
    }

    @Override
    public final void clearAllTables() {
        // Room's assertNotMainThread throws when this runs on the main thread, because the deletes
        // and VACUUM below block.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // Doing every DELETE in one transaction empties all tables together. If one DELETE
            // throws, endTransaction runs without setTransactionSuccessful and rolls all of them
            // back.
            beginTransaction();
            for (String[] table : DatabaseDelegate.TABLES) {
                // Only the first entry of each TABLES row is used, as the table name, and it is
                // wrapped in backquotes.
                db.execSQL("DELETE FROM `" + table[0] + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // This runs in finally, so it happens even after a failure. The full WAL checkpoint
            // writes the log back into the main file. VACUUM then shrinks the file, but only when
            // no outer transaction is still open, since SQLite refuses VACUUM inside a
            // transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /** Called by the delegate when the file is first created; RoomDatabase's callbacks are protected. */
    public final void onDatabaseCreated(SupportSQLiteDatabase db) {
        // mCallbacks may be null when no callbacks were registered, so it is checked before
        // looping.
        if (mCallbacks != null) {
            for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onCreate(db);
            }
        }
    }

    /** Called by the delegate on every open: hands the database to Room and its invalidation tracker. */
    public final void onDatabaseOpened(SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker is set up before the onOpen
        // callbacks run, so the callbacks see Room already fully open.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
            for (RoomDatabase.Callback callback : mCallbacks) {
                callback.onOpen(db);
            }
        }
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // Returns an empty set, matching the empty auto-migration list above.
        return new HashSet();
    }
}
