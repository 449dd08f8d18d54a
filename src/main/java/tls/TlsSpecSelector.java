package tls;

import androidx.appcompat.widget.TlsSpecBuilder;

import http.CipherSuiteRegistry;
import http.TlsSpec;
import httputil.HttpUtil;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Handles the connection specs which has to use for socket communications.
 */
public final class TlsSpecSelector {

  public final List<TlsSpec> connectionSpecs;
  /**
   * Kept across calls, so each retry resumes after the spec used last time.
   */
  public int nextModeIndex = 0;
  public boolean isFallback;
  public boolean isFallbackPossible;

  public TlsSpecSelector(List<TlsSpec> list) {
    connectionSpecs = list;
  }

  /**
   * Returns a connection spec which can be applied for the SSL socket and applies it to the socket.
   *
   * @throws UnknownServiceException if no compatible connection spec exists.
   */
  public TlsSpec selectConnectionSpec(SSLSocket socket) throws UnknownServiceException {
    TlsSpec spec = null;
    // Find the first connection spec compatible with the socket.
    for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
      TlsSpec connectionSpec = connectionSpecs.get(i);
      if (connectionSpec.isCompatible(socket)) {
        spec = connectionSpec;
        nextModeIndex = i + 1;
        break;
      }
    }
    if (spec == null) {
      // The message lists every spec and the socket's enabled protocols to show why none matched.
      throw new UnknownServiceException(
          "Unable to find acceptable protocols. isFallback="
          + isFallback
          + ", modes="
          + connectionSpecs
          + ", supported protocols="
          + Arrays.toString(socket.getEnabledProtocols()));
    }
    // True only if a later compatible spec remains for another attempt.
    isFallbackPossible = false;
    for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
      if (connectionSpecs.get(i).isCompatible(socket)) {
        isFallbackPossible = true;
        break;
      }
    }
    // Intersect the spec's cipher suites and protocols with those enabled on the socket.
    String[] cipherSuites =
        spec.cipherSuites != null
            ? HttpUtil.intersect(
                CipherSuiteRegistry.nameComparator,
                socket.getEnabledCipherSuites(),
                spec.cipherSuites)
            : socket.getEnabledCipherSuites();
    String[] tlsVersions =
        spec.tlsVersions != null
            ? HttpUtil.intersect(
                Comparator.naturalOrder(), socket.getEnabledProtocols(), spec.tlsVersions)
            : socket.getEnabledProtocols();
    String[] supportedCipherSuites = socket.getSupportedCipherSuites();
    // The fallback signalling suite is added only if the socket supports it.
    int fallbackIndex = -1;
    for (int i = 0; i < supportedCipherSuites.length; i++) {
      if (CipherSuiteRegistry.nameComparator.compare(supportedCipherSuites[i], "TLS_FALLBACK_SCSV")
          == 0) {
        fallbackIndex = i;
        break;
      }
    }
    // Append the fallback signalling cipher suite when this is a fallback attempt.
    if (isFallback && fallbackIndex != -1) {
      String fallbackSuite = supportedCipherSuites[fallbackIndex];
      // It goes last, after the intersected suites.
      String[] extended = new String[cipherSuites.length + 1];
      System.arraycopy(cipherSuites, 0, extended, 0, cipherSuites.length);
      extended[extended.length - 1] = fallbackSuite;
      cipherSuites = extended;
    }
    TlsSpecBuilder builder = new TlsSpecBuilder(spec);
    builder.cipherSuites(cipherSuites);
    builder.tlsVersions(tlsVersions);
    TlsSpec specToApply = new TlsSpec(builder);
    // Null lists leave the socket's current settings untouched.
    if (specToApply.tlsVersions != null) {
      socket.setEnabledProtocols(specToApply.tlsVersions);
    }
    if (specToApply.cipherSuites != null) {
      socket.setEnabledCipherSuites(specToApply.cipherSuites);
    }
    // Returns the matched spec itself, not the intersection applied to the socket.
    return spec;
  }
}
