package androidx.appcompat.widget;

import http.TlsSpec;

/**
 * The builder of a {@link TlsSpec}: starts from a spec (null: no lists yet), then b(..) sets its cipher suites and
 * h(..) its TLS versions.
 */
public final class r3 {
    public String[] cipherSuites;
    public String[] tlsVersions;

    public r3(TlsSpec spec) {
        if (spec != null) {
            this.cipherSuites = spec.cipherSuites;
            this.tlsVersions = spec.tlsVersions;
        }
    }

    public void b(String[] cipherSuites) {
        this.cipherSuites = cipherSuites.clone();
    }

    public void h(String[] tlsVersions) {
        this.tlsVersions = tlsVersions.clone();
    }
}
