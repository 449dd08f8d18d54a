package app.feedback

import adapters.InsertAdapter
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import java.util.concurrent.Callable

/** The DAO of the AttachmentEntity table. */
class AttachmentDao(@JvmField val database: RoomDatabase) {
    private val insertAdapter = InsertAdapter(this, database, 5)

    /** Returns the new row id. */
    suspend fun insert(attachment: AttachmentEntity): Long =
        CoroutinesRoom.execute(database, true, Callable { database.runInTransaction(Callable { insertAdapter.insertAndReturnId(attachment) }) })

    /** The attachments of one feedback row, oldest first. */
    suspend fun getAttachments(feedbackRowId: Int): List<AttachmentEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM AttachmentEntity WHERE feedbackRowId = ? ORDER BY rowId", 1)
        query.bindLong(1, feedbackRowId.toLong())
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            readAll(database, query) { cursor ->
                AttachmentEntity(cursor.getInt(getColumnIndexOrThrow(cursor, "feedbackRowId"))).apply {
                    rowId = cursor.getInt(getColumnIndexOrThrow(cursor, "rowId"))
                    fileUri = cursor.getString(getColumnIndexOrThrow(cursor, "fileUri"))
                    syncFailedCounter = cursor.getInt(getColumnIndexOrThrow(cursor, "syncFailedCounter"))
                }
            }
        })
    }

    /** Deletes the rows, once they have been sent. */
    suspend fun delete(rowIds: List<Int>) = writeIds(database, "DELETE FROM AttachmentEntity WHERE rowId IN (", rowIds)
}
