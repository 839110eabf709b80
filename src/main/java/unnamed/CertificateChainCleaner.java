package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Builds a clean certificate chain: starting from the peer's certificate, each
 * certificate is followed by the one that signed it, ending at a trusted root.
 */
public final class CertificateChainCleaner {
    private final TrustRootIndex trustRootIndex;

    public CertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    private boolean signedBy(X509Certificate certificate, X509Certificate toIssuer) {
        try {
            certificate.verify(toIssuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * Walks from the leaf to a trust root by issuer name and signature; each intermediate is used
     * once. The first entry is taken as the leaf, so an empty chain throws NoSuchElementException.
     */
    public List<Certificate> cleanChain(List<Certificate> chain) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<Certificate>(chain);
        List<Certificate> result = new ArrayList<Certificate>();

        // Start with the peer's own certificate.
        result.add(queue.removeFirst());
        find_ca:
        while (true) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            X509Certificate caCert = trustRootIndex.findTrustRoot(toVerify);
            if (caCert != null) {
                // We've found a trust anchor. Append it unless the chain is only the anchor itself.
                if (result.size() > 1 || !toVerify.equals(caCert)) {
                    result.add(caCert);
                }
                return result;
            }

            // Find a certificate in the overall chain that could have issued the last certificate
            Iterator<Certificate> queueIterator = queue.iterator();
            while (queueIterator.hasNext()) {
                X509Certificate signingCert = (X509Certificate) queueIterator.next();
                // The cheap DN check runs before signature verification, which is costly.
                if (toVerify.getIssuerDN().equals(signingCert.getSubjectDN())
                        && signedBy(toVerify, signingCert)) {
                    // Removing the match stops a cycle in the supplied certs from looping forever.
                    queueIterator.remove();
                    result.add(signingCert);
                    continue find_ca; // Keep going.
                }
            }

            // We couldn't find the CA certificate that issued the last certificate in this chain.
            throw new SSLPeerUnverifiedException("Failed to find a cert that signed " + toVerify);
        }
    }
}
