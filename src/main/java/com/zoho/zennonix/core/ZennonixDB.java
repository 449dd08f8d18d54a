/*
 * Declares Room's database for Zennonix data as abstract getters for crash, non-fatal, engagement,
 * cache, feedback, attachment, sync and holder data access objects. Room reaches each table only
 * through these getters.
 */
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
public abstract class ZennonixDB extends RoomDatabase {
    public abstract CrashStatsDao getCrashStatsDao();

    public abstract DatabaseHolder getDatabaseHolder();

    public abstract EngagementStatsDao getEngagementStatsDao();

    public abstract CacheDao getCacheDao();

    public abstract NonFatalStatsDao getNonFatalStatsDao();

    public abstract ZennonixDao getZennonixDao();

    public abstract FeedbackDao getFeedbackDao();

    public abstract AttachmentDao getAttachmentDao();
}
