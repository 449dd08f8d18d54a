package androidx.appcompat.widget;

import http.TlsSpec;

/**
 * The builder of a {@link TlsSpec}: starts from a spec (null: no lists yet), then cipherSuites(..) sets its
 * cipher suites and tlsVersions(..) its TLS versions.
 */
public final class TlsSpecBuilder {
    public String[] cipherSuites;
    public String[] tlsVersions;

    public TlsSpecBuilder(TlsSpec spec) {
        if (spec != null) {
            this.cipherSuites = spec.cipherSuites;
            this.tlsVersions = spec.tlsVersions;
        }
    }

    public void cipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites.clone();
    }

    public void tlsVersions(String[] tlsVersions) {
        this.tlsVersions = tlsVersions.clone();
    }
}
