/*
 * Builds TlsSpec objects from a TlsSpecBuilder given only cipher suites and/or TLS versions, then
 * checks that TlsSpecSelector tries them in list order against a JDK SSLSocket. Each call resumes
 * after the spec chosen last, applies the chosen spec as an intersection with what the socket
 * enables, and updates isFallbackPossible. A call with no spec left throws
 * UnknownServiceException.
 */
package lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.TlsSpecBuilder;

import http.TlsSpec;

import java.net.UnknownServiceException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

import tls.TlsSpecSelector;

/** Connection specs built from an empty builder, picked in order and applied to a real SSL socket. */
public class TlsSpecSelectorTest {
    private static TlsSpec spec(String[] cipherSuites, String[] tlsVersions) {
        // Null arrays are never passed to the builder, so a spec built from (null, null) keeps
        // null lists, and a null list leaves the socket's own setting in place.
        TlsSpecBuilder builder = new TlsSpecBuilder(null);
        if (cipherSuites != null) {
            builder.cipherSuites(cipherSuites);
        }
        if (tlsVersions != null) {
            builder.tlsVersions(tlsVersions);
        }
        return new TlsSpec(builder);
    }

    @Test
    public void theFirstCompatibleSpecIsAppliedIntersectedUntilNoneIsLeft() throws Exception {
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        // A suite the default socket already enables is one the JDK supports, so modern ends up
        // with exactly one usable suite.
        String suite = socket.getEnabledCipherSuites()[0];
        TlsSpec unknownSuite = spec(new String[] {"TLS_NO_SUCH_SUITE"}, null);
        TlsSpec modern = spec(new String[] {"TLS_NO_SUCH_SUITE", suite}, new String[] {"TLSv1.2", "TLSv9"});
        TlsSpec socketOwn = spec(null, null);
        assertNull(socketOwn.cipherSuites);
        assertNull(socketOwn.tlsVersions);
        TlsSpecSelector selector = new TlsSpecSelector(Arrays.asList(unknownSuite, modern, socketOwn));

        // unknownSuite is passed over since none of its suites is enabled; modern is applied with
        // TLS_NO_SUCH_SUITE and TLSv9 dropped.
        assertSame(modern, selector.selectConnectionSpec(socket));
        assertArrayEquals(new String[] {suite}, socket.getEnabledCipherSuites());
        assertArrayEquals(new String[] {"TLSv1.2"}, socket.getEnabledProtocols());
        // Still true because socketOwn comes later in the list.
        assertTrue(selector.isFallbackPossible);

        // socketOwn has null lists, so the socket keeps the single suite modern left it with.
        assertSame(socketOwn, selector.selectConnectionSpec(socket));
        assertArrayEquals(new String[] {suite}, socket.getEnabledCipherSuites());
        assertFalse(selector.isFallbackPossible);

        assertThrows(UnknownServiceException.class, () -> selector.selectConnectionSpec(socket));
    }
}
