/*
 * Finds the trusted certificate that issued a given certificate by calling a non-public method of
 * the trust manager through reflection. create looks the method up once and makes it accessible;
 * findTrustAnchor then invokes it for each certificate.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class ReflectiveTrustAnchorFinder implements TrustAnchorFinder {
    private final Method findMethod;
    private final X509TrustManager trustManager;

    public ReflectiveTrustAnchorFinder(X509TrustManager trustManager, Method findMethod) {
        this.findMethod = findMethod;
        this.trustManager = trustManager;
    }

    public static TrustAnchorFinder create(X509TrustManager trustManager) {
        // Use the findTrustAnchorByIssuerAndSignature method; returns null if it isn't available.
        try {
            // getDeclaredMethod searches only the trust manager's own class, not its superclasses;
            // if the method is absent, create returns null and the caller must use another finder.
            Method method = trustManager.getClass().getDeclaredMethod(
                        "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            method.setAccessible(true);
            return new ReflectiveTrustAnchorFinder(trustManager, method);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public X509Certificate findTrustAnchor(X509Certificate cert) {
        try {
            // A null anchor means no trusted issuer was found, and null is returned.
            TrustAnchor anchor = (TrustAnchor) findMethod.invoke(trustManager, cert);
            return anchor != null ? anchor.getTrustedCert() : null;
        } catch (IllegalAccessException e) {
            // The method was made accessible in create, so an access failure here is not expected.
            throw new AssertionError();
        } catch (InvocationTargetException e) {
            // An exception thrown by the method itself is treated as no anchor found.
            return null;
        }
    }
}
