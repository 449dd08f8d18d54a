package app.common;

import app.crash.ThrowableCallback;

/**
 * Joins CrashCallback and ThrowableCallback into one type and adds no members.
 */
public interface ManagedConfig extends CrashCallback, ThrowableCallback {}
