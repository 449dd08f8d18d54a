package report

import android.content.DialogInterface
import app.crash.CrashSyncManager
import app.report.CrashReporting

/** Closing the crash-consent dialog without an answer sends nothing and forgets that crash. */
class ConsentCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        (CrashReporting.exceptionManager as CrashSyncManager).preferences.edit().remove("lastCrashInfo").apply()
    }
}
