package connection

/** OkHttp's call with its connection, under the name j_2 imports it by. */
typealias Call = okhttp3.internal.connection.RealCall
