package report

import app.report.reportJsonPayload
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** The crash-consent dialog's "send": sends [crashInfo] now, then whatever else is pending. */
class CrashReportTask(
    private val crashInfo: JSONObject
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = reportJsonPayload(crashInfo)
}
