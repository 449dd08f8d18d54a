/*
 * Gives access to stored ZennonixUserInfo rows through the ZennonixDao of a ZennonixDB, and keeps
 * references to a Context, a Retrofit instance, a CacheManager and a DeviceInfoManager.
 * Construction also starts a background coroutine on the IO dispatcher. getUserInfoByRowId reads
 * one row by its row id through a UserInfoQueryCallable.
 */
package app.sync2;

import android.content.Context;
import android.os.CancellationSignal;

import app.cache.CacheManager;

import com.zoho.zennonix.core.ZennonixDB;

import retrofit2.Retrofit;

import kotlin.coroutines.Continuation;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.CoroutinesRoom;
import kotlinx.coroutines.sync.MutexKt;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.sync.Mutex;

import app.zennonix.sync.DeviceInfoManager;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class UserInfoRepository {
    public final Context context;

    public final ZennonixDB database;

    public final Retrofit retrofit;

    public final CacheManager jwtManager;

    public final DeviceInfoManager deviceManager;

    public final Mutex mutex;

    public final AtomicInteger counter;

    public UserInfoRepository(Context context, ZennonixDB zennonixDB, Retrofit retrofit, CacheManager cacheManager, DeviceInfoManager deviceInfoManager) {
        Intrinsics.checkNotNullParameter(cacheManager, "zennonixJwtManager");
        Intrinsics.checkNotNullParameter(deviceInfoManager, "zennonixDeviceManager");
        this.context = context;
        this.database = zennonixDB;
        this.retrofit = retrofit;
        jwtManager = cacheManager;
        deviceManager = deviceInfoManager;
        // The mutex starts unlocked, and the counter starts at -1 rather than 0.
        mutex = MutexKt.Mutex(false);
        counter = new AtomicInteger(-1);
        // Launched last, after every field is assigned, because the SyncStatusUpdater is handed
        // this repository and starts on an IO thread straight away. Its Job is not kept, so
        // nothing here can cancel it.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncStatusUpdater(this, null));
    }

    public final Object getUserInfoByRowId(int rowId, Continuation<? super ZennonixUserInfo> continuation) {
        ZennonixDao zennonixDao = this.database.getZennonixDao();
        // Throws NullPointerException here if getZennonixDao returned null, before any statement
        // is acquired.
        zennonixDao.getClass();
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE rowId = ?", 1);
        statement.bindLong(1, rowId);
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Type 2 sends the callable to its default branch. false runs the read outside a
        // transaction, and the callable releases the statement once it has run.
        return CoroutinesRoom.execute((RoomDatabase) zennonixDao.database, false, cancellationSignal, new UserInfoQueryCallable(zennonixDao, statement, 2), continuation);
    }
}
