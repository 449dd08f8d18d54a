package app.sync

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the headers every request to the SDK's server carries: the reply type wanted and the platform. */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("platform", "android")
            .header("osversion", Build.VERSION.RELEASE ?: "")
            .build()
        return chain.proceed(request)
    }
}
