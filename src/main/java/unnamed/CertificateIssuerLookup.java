/*
 * Adapts an issuer lookup to the trust-anchor interface, so an implementer writes only findIssuer.
 */
package unnamed;

import java.security.cert.X509Certificate;

/** A {@link TrustAnchorFinder} written as a lookup of the trusted issuer of a certificate. */
public interface CertificateIssuerLookup extends TrustAnchorFinder {

    @Override
    X509Certificate findIssuer(X509Certificate cert);

    @Override
    default X509Certificate findTrustAnchor(X509Certificate cert) {
        return findIssuer(cert);
    }
}
