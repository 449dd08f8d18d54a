package app.sync2;

import android.content.Context;
import android.os.CancellationSignal;

import app.cache.CacheManager;

import com.zoho.zennonix.core.ZennonixDB;

import core.TaskDispatcher;

import coroutines.Resumable;

import db.Database;
import db.SqlQuery;

import helpers.CoreHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.sync.g_2;

import app.zennonix.sync.DeviceInfoManager;

import support.CallbackBase;

import util.DispatcherPool;
import util.FontCache;

public final class UserInfoRepository {
    public final Context context;

    public final ZennonixDB database;

    public final TaskDispatcher ioDispatcher;

    public final CacheManager jwtManager;

    public final DeviceInfoManager deviceManager;

    public final g_2 mutex;

    public final AtomicInteger counter;

    public UserInfoRepository(Context context, ZennonixDB zennonixDB, TaskDispatcher taskDispatcher, CacheManager cacheManager, DeviceInfoManager deviceInfoManager) {
        // Only the two managers are null-checked. Context, database and dispatcher are stored as
        // given.
        CallbackBase.checkNotNull(cacheManager, "zennonixJwtManager");
        CallbackBase.checkNotNull(deviceInfoManager, "zennonixDeviceManager");
        this.context = context;
        this.database = zennonixDB;
        this.ioDispatcher = taskDispatcher;
        jwtManager = cacheManager;
        deviceManager = deviceInfoManager;
        mutex = CoreHelpers.newMutex();
        counter = new AtomicInteger(-1);
        // Building the repository starts SyncStatusUpdater on a background-dispatcher scope, so
        // construction has this side effect.
        FontCache.launch(FontCache.createScope(DispatcherPool.background), null, new SyncStatusUpdater(this, null), 3);
    }

    public final Object getUserInfoByRowId(int i, Resumable continuation) {
        ZennonixDao zennonixDao = this.database.v();
        zennonixDao.getClass();
        // There is one bind slot, and the rowId is bound as a long. Query type 2 falls to the
        // default branch of UserInfoQueryCallable, and no matching row yields null.
        SqlQuery statement = SqlQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE rowId = ?", 1);
        statement.bindLong(1, i);
        CancellationSignal cancellationSignal = new CancellationSignal();
        return CoreHelpers.execute((Database) zennonixDao.database, cancellationSignal, new UserInfoQueryCallable(zennonixDao, statement, 2), continuation);
    }
}
