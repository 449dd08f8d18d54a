package app.feedback

import androidx.room.RoomDatabase

/** The DAO of the FeedbackEntity table (the feedback module that would use it is not in the app). */
class FeedbackDao(@JvmField val database: RoomDatabase)
