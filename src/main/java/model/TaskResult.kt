package model

/** What a ZennonixHelper task hands to onResult: its value, or the failure that ended it. */
class TaskResult(@JvmField val value: Any?, @JvmField val error: Throwable?)
