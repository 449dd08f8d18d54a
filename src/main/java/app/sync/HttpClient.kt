package app.sync

/** The SDK server's interface under the name some callers create it by; the same Retrofit service. */
interface HttpClient : ZennonixService
