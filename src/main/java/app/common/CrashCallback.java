package app.common;

import app.crash.ThrowableCallback;

/** The crash module's callback type: a ThrowableCallback (as app.report.CrashCallback implements it). */
public interface CrashCallback extends ThrowableCallback {}
