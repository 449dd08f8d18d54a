package app.feedback

import adapters.InsertAdapter
import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.appendPlaceholders
import java.util.concurrent.Callable

/** The DAO of the FeedbackEntity table. */
class FeedbackDao(@JvmField val database: RoomDatabase) {
    private val insertAdapter = InsertAdapter(this, database, 4)

    /** Returns the new row id. */
    suspend fun insert(feedback: FeedbackEntity): Long =
        CoroutinesRoom.execute(database, true, Callable { database.runInTransaction(Callable { insertAdapter.insertAndReturnId(feedback) }) })

    /** The first row of the device and user pair after the given row id, or null. */
    suspend fun findFeedback(deviceRowId: Int, userRowId: Int, afterRowId: Int): FeedbackEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM FeedbackEntity WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? LIMIT 1", 3)
        query.bindLong(1, deviceRowId.toLong())
        query.bindLong(2, userRowId.toLong())
        query.bindLong(3, afterRowId.toLong())
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            readAll(database, query) { cursor ->
                FeedbackEntity(cursor.getInt(getColumnIndexOrThrow(cursor, "deviceRowId")),
                    cursor.getInt(getColumnIndexOrThrow(cursor, "userRowId"))).apply {
                    rowId = cursor.getInt(getColumnIndexOrThrow(cursor, "rowId"))
                    feedbackJson = cursor.getString(getColumnIndexOrThrow(cursor, "feedbackJson"))
                    syncFailedCounter = cursor.getInt(getColumnIndexOrThrow(cursor, "syncFailedCounter"))
                    sessionStartTime = cursor.getLong(getColumnIndexOrThrow(cursor, "sessionStartTime"))
                }
            }.firstOrNull()
        })
    }

    /** The number of stored rows. */
    suspend fun getCount(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM FeedbackEntity", 0)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable { readAll(database, query) { it.getInt(0) }.first() })
    }

    /** Deletes the rows, once they have been sent. */
    suspend fun delete(rowIds: List<Int>) = writeIds(database, "DELETE FROM FeedbackEntity WHERE rowId IN (", rowIds)

    /** Counts one more failed sync for each row. */
    suspend fun markFailed(rowIds: List<Int>) =
        writeIds(database, "UPDATE FeedbackEntity SET syncFailedCounter = syncFailedCounter + 1 WHERE rowId IN (", rowIds)
}

/** Maps every row of the query, then closes the cursor and releases the query. */
internal fun <T> readAll(database: RoomDatabase, query: RoomSQLiteQuery, map: (Cursor) -> T): List<T> {
    val cursor = database.query(query)
    try {
        val list = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) list.add(map(cursor))
        return list
    } finally {
        cursor.close()
        query.release()
    }
}

/** Runs "<sql> ?,?,...)" with the row ids bound, in a transaction. */
internal suspend fun writeIds(database: RoomDatabase, sql: String, rowIds: List<Int>) {
    val builder = StringBuilder(sql)
    appendPlaceholders(builder, rowIds.size)
    builder.append(")")
    CoroutinesRoom.execute(database, true, Callable {
        val statement = database.compileStatement(builder.toString())
        rowIds.forEachIndexed { index, rowId -> statement.bindLong(index + 1, rowId.toLong()) }
        database.runInTransaction(Callable { statement.executeUpdateDelete() })
    })
}
