/*
 * One-method lookup from a certificate to the trusted root that signed it.
 */
package unnamed;

import java.security.cert.X509Certificate;

/** Finds the trusted root certificate that signed a certificate; null if none did. */
public interface TrustRootIndex {

    X509Certificate findTrustRoot(X509Certificate cert);
}
