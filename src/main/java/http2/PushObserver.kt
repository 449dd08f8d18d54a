package http2

/** OkHttp's HTTP/2 push observer under the name j_2 imports it by. */
typealias PushObserver = okhttp3.internal.http2.PushObserver
