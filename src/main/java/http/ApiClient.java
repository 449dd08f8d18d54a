package http;

import okhttp3.OkHttpClient;

/** The SDK's HTTP client: OkHttp's client made from an {@link ApiClientBuilder}. */
public class ApiClient extends OkHttpClient {

    public ApiClient(ApiClientBuilder builder) {
        super(builder.toOkHttp());
    }
}
