package app.report

/** The buffer the crash report writes its stack trace into. */
typealias CrashOutputStream = java.io.ByteArrayOutputStream
