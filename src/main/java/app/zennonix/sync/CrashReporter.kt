package app.zennonix.sync

/** The device code's name for [DatabaseWriteTask] (kind 0 inserts the row, other kinds update it). */
typealias CrashReporter = DatabaseWriteTask
