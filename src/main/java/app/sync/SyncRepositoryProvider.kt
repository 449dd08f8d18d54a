package app.sync

import zennonix.base.ZennonixCore

/** The SDK's one request pipeline, from the service locator. */
object SyncRepositoryProvider {
    fun repository(): SyncRepository = ZennonixCore.getSyncRepository()
}
