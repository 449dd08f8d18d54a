/*
 * Starts analytics and crash reporting when the process starts, and gives WorkManager its
 * configuration. onCreate first initializes the analytics module. Then, only if crash reporting
 * says it is enabled, it registers the shared crash callback. Last, it runs the startup task. An
 * exception in any step is logged and swallowed, so the app still starts but the later steps are
 * skipped.
 */
package com.zoho;

import android.app.Application;
import android.util.Log;

import androidx.work.Configuration;

import analytics.AnalyticsModule;
import analytics.StartupTask;

import app.crash.CrashReportHandler;

import app.report.CrashCallback;
import app.report.CrashCallbackHolder;
import app.report.CrashReporting;

import zennonix.base.ZennonixCore;

import zennonix.runtime.ZennonixInitializer;

public final class AppDelegate extends Application implements Configuration.Provider {
    @Override
    public final void onCreate() {
        super.onCreate();

        try {
            AnalyticsModule.init(AnalyticsModule.INSTANCE, this);
            ZennonixInitializer crashModule = CrashReporting.INSTANCE;
            if (crashModule.isEnabled(this)) {
                CrashCallback callback = CrashCallbackHolder.callback.getValue();
                // The cast assumes the core's handler is a CrashReportHandler. A different type
                // throws ClassCastException, which the catch below logs.
                CrashReportHandler handler = (CrashReportHandler) ZennonixCore.crashReportHandler.getValue();
                handler.callbacks.add(callback);
            }

            new StartupTask().run();
        } catch (Exception ex) {
            Log.e("ZAnalytics Exception: ", ex.toString());
        }

    }

    /** WorkManager starts on demand with this configuration, so the SDK's stats sync can run. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
