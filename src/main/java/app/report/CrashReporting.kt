package app.report

import zennonix.runtime.ZennonixInitializer

/** The crash-reports module (module 2): joins the SDK start (isEnabled) and holds the crash manager. */
object CrashReporting : ZennonixInitializer() {
    override fun getModuleId(): Int = 2
}
