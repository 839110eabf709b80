/*
 * Builds both root lookup and issuer lookup on the one abstract method findTrustAnchor, so an
 * implementation only has to supply that method.
 */
package unnamed;

import java.security.cert.X509Certificate;

/** A {@link TrustRootIndex} that can also tell whether a certificate is itself a trusted root. */
public interface TrustAnchorFinder extends TrustRootIndex {

    X509Certificate findTrustAnchor(X509Certificate cert);

    @Override
    default X509Certificate findTrustRoot(X509Certificate cert) {
        return findTrustAnchor(cert);
    }

    default X509Certificate findIssuer(X509Certificate cert) {
        return findTrustAnchor(cert);
    }

    /** A trusted root is found as its own issuer. */
    default boolean isTrustAnchor(X509Certificate cert) {
        // A root is self-issued, so looking it up gives an equal certificate; a null result gives
        // false.
        return cert.equals(findIssuer(cert));
    }
}
