package core;

import app.crash.ThrowableCallback;

/** The callback type the SDK core's crash handler keeps a list of: a ThrowableCallback. */
public interface Callback extends ThrowableCallback {}
