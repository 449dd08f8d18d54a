package http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The settings of an {@link ApiClient} as the SDK's client setup writes them: interceptors, a call timeout
 * (0 = none) and an optional TLS socket factory; handed on to OkHttp's builder.
 */
public final class ApiClientBuilder {
    public final List<Interceptor> interceptors = new ArrayList<>();
    public int callTimeoutMillis;
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        this.sslSocketFactory = sslSocketFactory;
        this.trustManager = trustManager;
    }

    OkHttpClient.Builder toOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().addAll(interceptors);
        builder.callTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS);
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        return builder;
    }
}
