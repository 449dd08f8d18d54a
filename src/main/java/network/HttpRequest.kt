package network

/** A call to the SDK's server as its Retrofit service returns it. */
typealias HttpRequest = retrofit2.Call<okhttp3.ResponseBody>
