/*
 * Holds four untyped slots (database, insertAdapter, deleteAdapter, openHelperFactory) whose
 * contents depend on which constructor ran, and each method casts them to the types it expects.
 * Built from a ZennonixDB, it serves as the data-access object for ZennonixUserInfo. Each read
 * acquires a RoomSQLiteQuery, binds it and passes a UserInfoQueryCallable to
 * CoroutinesRoom.execute, and each write runs a UserInfoWriteCallable in a transaction. The other
 * constructors fill the slots for an animator registry, for the copy-helper factory behind create,
 * or for an emoji codepoint index built from an EmojiList. Each method relies on the slots holding
 * the types it casts to.
 */
package app.sync2;

import adapters.InsertAdapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.emoji2.text.CodepointNode;
import androidx.emoji2.text.EmojiEntry;

import com.zoho.zennonix.core.ZennonixDB;

import app.device.DeviceInfo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SQLiteCopyOpenHelper;
import androidx.room.RoomSQLiteQuery;

import fonts.EmojiItem;
import fonts.EmojiList;

import androidx.core.util.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.zennonix.sync.ZennonixEntityUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class ZennonixDao implements SupportSQLiteOpenHelper.Factory {
    public final Object database;
    public Object insertAdapter;
    public Object deleteAdapter;
    public final Object openHelperFactory;
    /**
     * Puts the four Integers straight into the slots, with no checks.
     */
    public ZennonixDao(Integer num, Integer num2, Integer num3, Integer num4) {
        this.database = num;
        this.insertAdapter = num2;
        this.deleteAdapter = num3;
        this.openHelperFactory = num4;
    }

    /**
     * Prepares the slots for registerAnimator: database becomes the list of entries, and
     * openHelperFactory becomes one listener built with this instance. Both adapter slots stay
     * null.
     */
    public ZennonixDao() {
        database = new ArrayList<>();
        insertAdapter = null;
        deleteAdapter = null;
        openHelperFactory = new androidx.appcompat.widget.StateAnimatorEndListener(5, this);
    }

    /**
     * Needs an instance from the no-argument constructor. The shared listener is attached to the
     * animator before the entry is stored, so every registered animator reports to that same
     * listener.
     */
    public final void registerAnimator(int[] states, ValueAnimator valueAnimator) {
        DeviceInfo entry = new DeviceInfo(states, valueAnimator);
        valueAnimator.addListener((Animator.AnimatorListener) openHelperFactory);
        ((ArrayList) database).add(entry);
    }

    /**
     * The ZennonixDB form. The insert slot gets an InsertAdapter and both other slots get a
     * ZennonixEntityUpdateAdapter, each built with this DAO, the database and a differing int
     * argument.
     */
    public ZennonixDao(ZennonixDB database) {
        super();
        this.database = database;
        insertAdapter = new InsertAdapter(this, database, 12 /* 0xC */);
        deleteAdapter = new ZennonixEntityUpdateAdapter(this, database, 3 /* 0x3 */);
        openHelperFactory = new ZennonixEntityUpdateAdapter(this, database, 1 /* 0x1 */);
    }

    public final Object getUserInfoByZennonixUserId(String zennonixUserId, Continuation<? super ZennonixUserInfo> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE zennonixUserId = ?", 1);
        // A null id binds SQL NULL. Since zennonixUserId = NULL is never true in SQLite, that
        // lookup matches no row and resolves to null.
        if (zennonixUserId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, zennonixUserId);
        }
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Type 1 selects the matching branch of UserInfoQueryCallable. false runs the read outside
        // a transaction, and CoroutinesRoom cancels the signal if the coroutine is cancelled.
        return CoroutinesRoom.execute((RoomDatabase) database, false, cancellationSignal, new UserInfoQueryCallable(this, statement, 1), continuation);
    }

    @Override
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration config) {
        // Acts as a SupportSQLiteOpenHelper.Factory. It reads database as the database name,
        // insertAdapter as a File and deleteAdapter as a Callable, takes the version from the
        // callback in config, and wraps the helper that openHelperFactory, itself a Factory,
        // creates for the same config.
        return new SQLiteCopyOpenHelper((Context) config.context, (String) database, (File) insertAdapter, (Callable) deleteAdapter, ((SupportSQLiteOpenHelper.Callback) config.callback).version, ((SupportSQLiteOpenHelper.Factory) openHelperFactory).create(config));
    }


    /**
     * Builds an emoji codepoint index from an EmojiList. insertAdapter becomes an array of two
     * chars per entry, and each entry is put into a CodepointNode held in deleteAdapter.
     */
    public ZennonixDao(Typeface typeface, EmojiList list) {
        this.openHelperFactory = typeface;
        this.database = list;
        this.deleteAdapter = new CodepointNode(1024);
        // Field 6 holds a vector; its length is read through the stored offset.
        int offset = list.fieldOffset(6);
        int length;
        if (offset != 0) {
            int fieldPosition = offset + list.position;
            // The int stored at the field is a relative offset, so adding the field's own position
            // gives the start of the vector, whose first int is its element count. For example, a
            // field at 40 that holds 12 puts the vector at 52.
            int vectorPosition = list.buffer.getInt(fieldPosition) + fieldPosition;
            length = list.buffer.getInt(vectorPosition);
        } else {
            // A missing field (offset 0) counts as an empty list, which gives a zero-length array
            // and no passes through the loop.
            length = 0;
        }
        // Two chars per entry is enough for any codepoint written as a surrogate pair. For
        // example, 3 entries give 6 chars, and entry 2 starts at index 4.
        this.insertAdapter = new char[length * 2];
        // The count is read again in the same way, so it equals length.
        int countOffset = list.fieldOffset(6);
        int count;
        if (countOffset != 0) {
            int fieldPosition = countOffset + list.position;
            int vectorPosition = list.buffer.getInt(fieldPosition) + fieldPosition;
            count = list.buffer.getInt(vectorPosition);
        } else {
            count = 0;
        }
        for (int index = 0; index < count; index++) {
            EmojiEntry emojiEntry = new EmojiEntry(this, index);
            EmojiItem item = emojiEntry.item();
            int itemOffset = item.fieldOffset(4);
            // Item field 4 is read as the codepoint, or 0 when absent. toChars writes one char for
            // a BMP codepoint and two for a supplementary one, and in the one-char case the second
            // slot keeps its default zero.
            Character.toChars(itemOffset != 0 ? item.buffer.getInt(itemOffset + item.position) : 0, (char[]) this.insertAdapter, index * 2);
            // An entry with codepointsLength() at or below 0 throws here, before it is added to deleteAdapter.
            Preconditions.checkArgument(emojiEntry.codepointsLength() > 0, "invalid metadata codepoint length");
            ((CodepointNode) this.deleteAdapter).put(emojiEntry, 0, emojiEntry.codepointsLength() - 1);
        }
    }

    public final RoomDatabase getDb() {
        // Only valid on an instance built from a ZennonixDB.
        return (RoomDatabase) database;
    }

    public final Object findUser(String zennonixUserId, Continuation<? super ZennonixUserInfo> continuation) {
        // Gives the same query and result as getUserInfoByZennonixUserId, including the null-id
        // case.
        return getUserInfoByZennonixUserId(zennonixUserId, continuation);
    }

    public final Object getUserInfoByRowId(int rowId, Continuation<? super ZennonixUserInfo> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE rowId = ?", 1);
        statement.bindLong(1, rowId);
        // Uses the same statement and type 2 as UserInfoRepository.getUserInfoByRowId, run
        // directly on this DAO's database.
        return CoroutinesRoom.execute((RoomDatabase) database, false, new CancellationSignal(), new UserInfoQueryCallable(this, statement, 2), continuation);
    }

    /** The user marked current, or null when there is none. */
    public final Object getCurrentUserInfo(Continuation<? super ZennonixUserInfo> continuation) {
        // The statement has no bound arguments, hence the 0. If more than one row has isCurrent =
        // 1, only the first row the cursor returns is mapped.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ZennonixUserInfo WHERE isCurrent = 1", 0);
        return CoroutinesRoom.execute((RoomDatabase) database, false, new CancellationSignal(), new UserInfoQueryCallable(this, statement, 0), continuation);
    }

    /** Returns the new row id. */
    public final Object insert(ZennonixUserInfo userInfo, Continuation<? super Long> continuation) {
        // true makes Room run the write in a transaction context, and type 0 makes
        // UserInfoWriteCallable perform the insert.
        return CoroutinesRoom.execute((RoomDatabase) database, true, new UserInfoWriteCallable(this, userInfo, 0), continuation);
    }

    public final Object update(ZennonixUserInfo userInfo, Continuation<? super Unit> continuation) {
        // Type 1 routes to the write callable's default branch, which passes the object to the
        // deleteAdapter slot and resolves to Unit.
        return CoroutinesRoom.execute((RoomDatabase) database, true, new UserInfoWriteCallable(this, userInfo, 1), continuation);
    }
}
