/*
 * Performs one ZennonixUserInfo write for ZennonixDao.insert (type 0) and ZennonixDao.update (type
 * 1), both of which run it through CoroutinesRoom.execute. Each branch wraps its adapter call in
 * beginTransaction, setTransactionSuccessful and endTransaction, so the write is committed only
 * when the adapter returns normally.
 */
package app.sync2;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Writes one ZennonixUserInfo inside its own transaction. Type 0 inserts, and any other value
 * deletes.
 */
public final class UserInfoWriteCallable implements Callable {
    public final ZennonixDao dao;

    /**
     * ZennonixDao passes 0 from insert and 1 from update. Any value other than 0 takes the default
     * branch.
     */
    public final int operationType;

    public final ZennonixUserInfo userInfo;

    public UserInfoWriteCallable(ZennonixDao zennonixDao, ZennonixUserInfo zennonixUserInfo, int operationType) {
        this.operationType = operationType;
        this.dao = zennonixDao;
        this.userInfo = zennonixUserInfo;
    }

    @Override
    public final Object call() {
        long rowId;
        Object result;
        switch (operationType) {
            case 0: {
                ZennonixDao zennonixDao = this.dao;
                ZennonixUserInfo zennonixUserInfo = this.userInfo;
                RoomDatabase transactionDb = (RoomDatabase) zennonixDao.database;
                transactionDb.beginTransaction();
                try {
                    // The dao's insertAdapter slot must hold an EntityInsertionAdapter. The id it
                    // returns is boxed into a Long for the Continuation<Long> of insert.
                    rowId = ((EntityInsertionAdapter) zennonixDao.insertAdapter).insertAndReturnId(zennonixUserInfo);
                    // Marked successful only after the insert returns. If the insert throws,
                    // endTransaction in the finally block runs without this mark and the
                    // transaction is rolled back.
                    transactionDb.setTransactionSuccessful();
                    return Long.valueOf(rowId);
                } finally {
                    // Runs after the return value is computed but before it reaches the caller, so
                    // the id is seen only once the transaction has ended.
                    transactionDb.endTransaction();
                }
            }
            default: {
                ZennonixDao zennonixDao = this.dao;
                ZennonixUserInfo zennonixUserInfo = this.userInfo;
                RoomDatabase transactionDb = (RoomDatabase) zennonixDao.database;
                transactionDb.beginTransaction();
                try {
                    ((EntityDeletionOrUpdateAdapter) zennonixDao.deleteAdapter).handle(zennonixUserInfo);
                    transactionDb.setTransactionSuccessful();
                    // The update returns Unit rather than a count of changed rows.
                    result = Unit.INSTANCE;
                } finally {
                    transactionDb.endTransaction();
                }
                return result;
            }
        }
    }
}
