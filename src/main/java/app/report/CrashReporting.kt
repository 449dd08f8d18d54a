package app.report

import android.app.Application
import android.content.Context
import app.crash.CrashSyncTarget
import zennonix.runtime.ZennonixInitializer

/** The crash-reports module (module 2): joins the SDK start and holds the crash manager. */
object CrashReporting : ZennonixInitializer() {
    override fun getModuleId(): Int = 2

    /** Registers the module, starting the SDK on first use; true when it was not registered yet. */
    override fun isEnabled(context: Context): Boolean = initialize(context.applicationContext as Application)

    val syncManager: CrashSyncTarget
        get() = exceptionManager
}

typealias CrashTracker = CrashReporting
