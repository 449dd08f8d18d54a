package report

import android.content.DialogInterface
import app.crash.CrashSyncManager
import app.report.CrashReporting
import chart.DialogClickHandler
import org.json.JSONObject
import tracking.TrackingController
import zennonix.base.ZennonixCore

/**
 * The crash-consent dialog's other two options: kind 0 "Always send" turns crash reports on in the
 * tracking status, stops the dialog for good and sends the crash shown; kind 1 "Don't send" forgets it.
 */
class ConsentOptionClickHandler(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind != 0) {
            ConsentCancelListener().onCancel(dialog)
            return
        }
        // Usage-only statuses keep their usage and identity; all others become anonymous crash reports.
        val status = ZennonixCore.getTrackingStatusStore().getTrackingStatus()
        TrackingController.getInstance().setState(
            when (status) {
                2 -> 1
                5 -> 4
                1, 3, 4, 6 -> status
                else -> 6
            }
        )
        ConsentPreferences.preferences.value.edit().putBoolean("dontShowPopupAgain", true).apply()
        val lastCrash = (CrashReporting.exceptionManager as CrashSyncManager).preferences.getString("lastCrashInfo", null)
        if (lastCrash != null) {
            DialogClickHandler(2, JSONObject(lastCrash)).onClick(dialog, which)
        }
    }
}
