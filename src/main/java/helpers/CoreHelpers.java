package helpers;

import android.os.CancellationSignal;

import androidx.core.util.Preconditions;
import androidx.room.CoroutinesRoom;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/** Library calls under the name the user DAO and repository use: each is the library's own. */
public final class CoreHelpers {
    private CoreHelpers() {
    }

    /** Runs the query callable off the caller's thread (CoroutinesRoom.execute outside a transaction). */
    public static <R> Object execute(androidx.room.RoomDatabase database, CancellationSignal signal, Callable<R> callable, Continuation<? super R> continuation) {
        return CoroutinesRoom.execute(database, false, signal, callable, continuation);
    }

    public static Mutex newMutex() {
        return MutexKt.Mutex(false);
    }

    public static void checkArgument(String message, boolean condition) {
        Preconditions.checkArgument(condition, message);
    }
}
