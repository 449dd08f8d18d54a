package app.payload

/** The gzip-JWT request body the crash upload sends. */
typealias PayloadResult = okhttp3.RequestBody
