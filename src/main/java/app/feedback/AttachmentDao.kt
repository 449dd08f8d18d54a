package app.feedback

import androidx.room.RoomDatabase

/** The DAO of the AttachmentEntity table (the feedback module that would use it is not in the app). */
class AttachmentDao(@JvmField val database: RoomDatabase)
