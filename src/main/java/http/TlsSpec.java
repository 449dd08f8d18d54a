package http;

import androidx.appcompat.widget.TlsSpecBuilder;

import httputil.HttpUtil;

import java.util.Arrays;
import java.util.Comparator;

import javax.net.ssl.SSLSocket;

/** A TLS connection spec: the cipher suites and TLS versions a connection may use (null: the socket's own). */
public final class TlsSpec {
    public final String[] cipherSuites;
    public final String[] tlsVersions;

    public TlsSpec(TlsSpecBuilder builder) {
        this.cipherSuites = builder.cipherSuites;
        this.tlsVersions = builder.tlsVersions;
    }

    /** True when the socket has at least one of this spec's TLS versions and cipher suites enabled. */
    public boolean isCompatible(SSLSocket socket) {
        if (tlsVersions != null && HttpUtil.intersect(Comparator.naturalOrder(), tlsVersions, socket.getEnabledProtocols()).length == 0) {
            return false;
        }
        return cipherSuites == null
                || HttpUtil.intersect(CipherSuiteRegistry.nameComparator, cipherSuites, socket.getEnabledCipherSuites()).length > 0;
    }

    @Override
    public String toString() {
        return "TlsSpec(cipherSuites=" + Arrays.toString(cipherSuites) + ", tlsVersions=" + Arrays.toString(tlsVersions) + ")";
    }
}
