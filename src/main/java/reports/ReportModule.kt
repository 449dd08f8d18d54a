package reports

import app.report.CrashReporting

/** The crash-reports module under the name the module-id lookup touches. */
object ReportModule {
    @JvmStatic
    val instance: CrashReporting
        get() = CrashReporting
}
