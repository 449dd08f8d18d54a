package com.zoho.zennonix.core;

import androidx.room.RoomDatabase;

import app.zennonix.sync.DatabaseHolder;

import app.cache.CacheDao;

import app.crash.CrashStatsDao;
import app.crash.NonFatalStatsDao;

import app.engagement.EngagementStatsDao;

import app.feedback.AttachmentDao;
import app.feedback.FeedbackDao;

import app.sync2.ZennonixDao;

/**
 * Room database for Zennonix; ZennonixDB_Impl returns one lazily created instance per DAO getter.
 */
public abstract class ZennonixDB extends RoomDatabase implements app.storage.LocalDatabase {
    public abstract CrashStatsDao getCrashStatsDao();

    public abstract DatabaseHolder getDatabaseHolder();

    public abstract EngagementStatsDao getEngagementStatsDao();

    public abstract CacheDao getCacheDao();

    public abstract NonFatalStatsDao getNonFatalStatsDao();

    public abstract ZennonixDao getZennonixDao();

    public abstract FeedbackDao getFeedbackDao();

    public abstract AttachmentDao getAttachmentDao();

    // Other names callers use for the same DAOs.
    public final DatabaseHolder getHolder() { return getDatabaseHolder(); }

    public final DatabaseHolder getDeviceInfoDao() { return getDatabaseHolder(); }

    public final DatabaseHolder r() { return getDatabaseHolder(); }

    public final ZennonixDao userInfoDao() { return getZennonixDao(); }

    public final ZennonixDao v() { return getZennonixDao(); }

    public final CacheDao cacheDao() { return getCacheDao(); }

    public final CacheDao t() { return getCacheDao(); }

    public final CacheDao engagementDao() { return getCacheDao(); }

    public final CrashStatsDao crashStatsDao() { return getCrashStatsDao(); }

    public final NonFatalStatsDao nonFatalStatsDao() { return getNonFatalStatsDao(); }

    public final NonFatalStatsDao getNonFatalDao() { return getNonFatalStatsDao(); }
}
