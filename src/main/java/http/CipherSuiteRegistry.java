package http;

import java.util.Comparator;

/** Cipher suite names compared as TLS names: "SSL_" and "TLS_" prefixes are the same suite. */
public final class CipherSuiteRegistry {
    public static final Comparator<String> nameComparator = (a, b) -> {
        String x = a.startsWith("SSL_") || a.startsWith("TLS_") ? a.substring(4) : a;
        String y = b.startsWith("SSL_") || b.startsWith("TLS_") ? b.substring(4) : b;
        return x.compareTo(y);
    };

    private CipherSuiteRegistry() {
    }
}
