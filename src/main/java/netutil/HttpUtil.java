package netutil;

/** OkHttp's shared constants under the name the SDK's client setup reads. */
public final class HttpUtil {
    public static final byte[] DEFAULT_BYTES = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;

    private HttpUtil() {
    }
}
