/*
 * Orders a peer's certificate chain so that each certificate is followed by its issuer, ending at
 * a trusted root, and rejects any chain that never reaches one. The list-based cleanChain walks
 * issuer links greedily through an unordered pool. At each step it asks a TrustRootIndex whether
 * the current tail already has a trusted root. The array-based cleanChain uses the chain and
 * finder given to the package-private constructor, and keeps only the prefix in which each entry
 * signed the one before it. loadSystemKeyStore builds a KeyStore from embedded Base64 data, trying
 * BKS before JKS.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Builds a clean certificate chain: starting from the peer's certificate, each
 * certificate is followed by the one that signed it, ending at a trusted root.
 * Made over a chain and a TrustAnchorFinder, cleanChain() instead keeps the chain's
 * leading linked run and checks that it reaches a trust anchor.
 */
public final class CertificateChainCleaner {
    private final TrustRootIndex trustRootIndex;

    public CertificateChainCleaner(TrustRootIndex trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    /**
     * Every failure of verify is a GeneralSecurityException and counts as not signed, whether it
     * is a bad signature, an unsupported algorithm or an unusable key.
     */
    private boolean signedBy(X509Certificate certificate, X509Certificate toIssuer) {
        try {
            certificate.verify(toIssuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public List<Certificate> cleanChain(List<Certificate> chain) throws SSLPeerUnverifiedException {
        // The chain is copied into a deque so that matched issuers can be removed as they are
        // used. Each pass removes one entry, returns or throws, so the loop ends within
        // chain.size() passes. An empty chain makes removeFirst throw NoSuchElementException.
        Deque<Certificate> queue = new ArrayDeque<Certificate>(chain);
        List<Certificate> result = new ArrayList<Certificate>();

        // Start with the peer's own certificate.
        result.add(queue.removeFirst());
        find_ca:
        while (true) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

            // This check runs before the pool is searched, so a root known to the index ends the
            // walk even when extra certificates remain. Example: the peer sends [leaf,
            // intermediate, extra]; intermediate is taken from the pool,
            // findTrustRoot(intermediate) returns the root, the result is [leaf, intermediate,
            // root], and extra is dropped.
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
                // The name comparison gates the signature check, and both must pass, so a
                // certificate that only shares the issuer's name is skipped.
                if (toVerify.getIssuerDN().equals(signingCert.getSubjectDN())
                        && signedBy(toVerify, signingCert)) {
                    // Removing the match means it can't be chosen again, so an issuer cycle among
                    // pool entries cannot loop forever.
                    queueIterator.remove();
                    result.add(signingCert);
                    continue find_ca; // Keep going.
                }
            }

            // We couldn't find the CA certificate that issued the last certificate in this chain.
            throw new SSLPeerUnverifiedException("Failed to find a cert that signed " + toVerify);
        }
    }

    /**
     * Supplies the fields read by the array-based cleanChain; the same finder also serves as the
     * TrustRootIndex for the list-based one.
     */
    CertificateChainCleaner(X509Certificate chain[], TrustAnchorFinder finder)
    {
        certificates = chain;
        trustAnchors = finder;
        trustRootIndex = finder;
    }

    private static boolean isIssuedBy(X509Certificate issuer, X509Certificate certificate)
    {
        boolean flag = false;
        // The principals are compared first, so the signature is verified only against a
        // certificate whose subject names the issuer. The first parameter is the candidate issuer.
        if (issuer.getSubjectX500Principal().equals(certificate.getIssuerX500Principal()))
        {
            try
            {
                certificate.verify(issuer.getPublicKey());
                flag = true;
            }
            catch (GeneralSecurityException generalsecurityexception)
            {
                // signature does not match: not issued by this certificate
            }
        }
        return flag;
    }

    static KeyStore loadSystemKeyStore()
    {
        try
        {
            KeyStore keystore;
            byte data[];
            try
            {
                // getInstance throws KeyStoreException when no provider offers the type, which
                // switches to the JKS data. If JKS is also missing, the outer handler turns that
                // into an AssertionError.
                keystore = KeyStore.getInstance("BKS");
                data = Base64.decode(KeyStoreData.bksData, 0);
            }
            catch (KeyStoreException keystoreexception)
            {
                keystore = KeyStore.getInstance("JKS");
                data = Base64.decode(KeyStoreData.jksData, 0);
            }
            InputStream stream = new ByteArrayInputStream(data);
            try
            {
                keystore.load(stream, "hunkyhunkyburninglove".toCharArray());
            }
            finally
            {
                try
                {
                    stream.close();
                }
                catch (IOException ioexception)
                {
                    Log.w("SystemKeyStore", ioexception);
                }
            }
            return keystore;
        }
        catch (KeyStoreException keystoreexception)
        {
            // Every checked failure while loading becomes an unchecked AssertionError, so callers
            // never receive a null or half-loaded store.
            throw new AssertionError(keystoreexception);
        }
        catch (NoSuchAlgorithmException nosuchalgorithmexception)
        {
            throw new AssertionError(nosuchalgorithmexception);
        }
        catch (CertificateException certificateexception)
        {
            throw new AssertionError(certificateexception);
        }
        catch (Resources.NotFoundException notfoundexception)
        {
            throw new AssertionError(notfoundexception);
        }
        catch (IOException ioexception)
        {
            throw new AssertionError(ioexception);
        }
    }

    public final X509Certificate[] cleanChain()
        throws CertificateException
    {
        LinkedList linkedlist = new LinkedList();
        // Precondition: certificates holds at least one entry, or this index throws
        // ArrayIndexOutOfBoundsException. flag records whether any kept certificate is a trust
        // anchor.
        boolean flag = trustAnchors.isTrustAnchor(certificates[0]);
        linkedlist.add(certificates[0]);
        int i = 1;
        do
        {
            if (i >= certificates.length)
            {
                break;
            }
            boolean anchorSeen = flag;
            if (trustAnchors.isTrustAnchor(certificates[i]))
            {
                anchorSeen = true;
            }
            // The anchor check on certificates[i] counts only when i links to the chain; a break
            // drops it with the rest.
            if (!isIssuedBy(certificates[i], certificates[i - 1]))
            {
                break;
            }
            linkedlist.add(certificates[i]);
            flag = anchorSeen;
            i++;
        } while (true);
        TrustAnchorFinder finder = trustAnchors;
        X509Certificate chain[] = certificates;
        // Steps back to the last kept certificate. After a break at i, entry i-1 was the last
        // linked one; after a full pass, i equals the length. Example: for [A, B, C], where B
        // issued A but C did not issue B, the loop breaks at i = 2, so findIssuer runs on B and C
        // is discarded.
        i--;
        X509Certificate issuer = finder.findIssuer(chain[i]);
        if (issuer != null)
        {
            // An issuer known to the finder is appended and satisfies the anchor check, even if no
            // kept certificate was an anchor.
            linkedlist.add(issuer);
            flag = true;
        }
        if (!flag)
        {
            throw new CertificateException("Didn't find a trust anchor in chain cleanup!");
        } else
        {
            return (X509Certificate[])linkedlist.toArray(new X509Certificate[linkedlist.size()]);
        }
    }

    private X509Certificate certificates[];
    private TrustAnchorFinder trustAnchors;
}
