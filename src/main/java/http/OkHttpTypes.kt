package http

// OkHttp types under the names j_2 imports them by.
typealias Address = okhttp3.Address
typealias Authenticator = okhttp3.Authenticator
typealias ConnectionPool = okhttp3.ConnectionPool
typealias CookieJar = okhttp3.CookieJar
typealias Dns = okhttp3.Dns
typealias Route = okhttp3.Route
