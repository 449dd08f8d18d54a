package app.report

import androidx.window.layout.SdkUtils
import app.device.DeviceInfo

/**
 * "Work" unit for throwable-with-stack crash reports.
 */
internal suspend fun reportThrowable(throwable: Throwable) {
    try {
        try {
            // JavascriptException throwables are skipped here. The class is looked up by name, so
            // this check also works when React Native is absent.
            val javascriptExceptionClass =
                Class.forName("com.facebook.react.common.JavascriptException")
            if (javascriptExceptionClass.isInstance(throwable)) {
                return
            }
        } catch (e: ClassNotFoundException) {
            // React Native is not on the classpath.
        }

        val payload = DeviceInfo.buildCrashReport(throwable)
        CrashReporting.exceptionManager.sendCrash(payload, false, false, true)

        try {
            // Runs only after the crash was handed to sendCrash.
            SdkUtils.scheduleStatsSync()
        } catch (e: Exception) {
            // Failures here are ignored.
        }
    } catch (e: Exception) {
        // Failures while reporting are ignored.
    }
}
