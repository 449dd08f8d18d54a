package callback

/** The window-layout listener type: androidx.core's Consumer. */
typealias Consumer<T> = androidx.core.util.Consumer<T>
