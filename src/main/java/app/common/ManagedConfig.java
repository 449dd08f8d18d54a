package app.common;

import core.Callback;

/**
 * Joins CrashCallback and Callback into one type and adds no members.
 */
public interface ManagedConfig extends CrashCallback, Callback {}
