/*
 * WorkManager worker that fills ZennonixCore.appContext from its own context if none is set yet.
 * It then runs syncStats on the tracking dependencies on the IO dispatcher. A false result asks
 * WorkManager to retry later; true finishes the work.
 */
package com.zoho.zennonix.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import zennonix.base.ZennonixCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import zennonix.runtime.syncStats

class StatsSyncWorker(private val appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        if (ZennonixCore.appContext == null) {
            ZennonixCore.appContext = appContext
        }
        val dependencies = ZennonixCore.trackingDependencies.value
        val result = withContext(Dispatchers.IO) {
            dependencies.syncStats()
        }
        return if (result) Result.success() else Result.retry()
    }
}
