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
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;

class CertificateChainCleaner
{

    CertificateChainCleaner(X509Certificate chain[], TrustAnchorFinder finder)
    {
        certificates = chain;
        trustAnchors = finder;
    }

    /**
     * True only when names match and the signature verifies with the issuer's public key; a name
     * match alone is not enough.
     */
    private static boolean isIssuedBy(X509Certificate issuer, X509Certificate certificate)
    {
        boolean flag = false;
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

    /**
     * Tries BKS first and falls back to JKS where BKS is unavailable, loading the matching
     * embedded data; any load failure is treated as impossible and raised as AssertionError.
     */
    static KeyStore loadSystemKeyStore()
    {
        try
        {
            KeyStore keystore;
            byte data[];
            try
            {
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
                // A close failure is only logged, so it cannot replace the keystore result or an
                // exception from load.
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

    /**
     * Keeps the leading run of certificates where each one signed the one before it, dropping
     * everything after the first break; e.g. [leaf, intermediate, unrelated] returns [leaf,
     * intermediate] plus any anchor found for the intermediate. Throws unless some kept
     * certificate, or the issuer found afterward, is a trust anchor. Requires a non-empty chain.
     */
    public final X509Certificate[] cleanChain()
        throws CertificateException
    {
        LinkedList linkedlist = new LinkedList();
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
            // The anchor check on certificates[i] counts even when i breaks the chain, though i
            // itself is not kept.
            if (!isIssuedBy(certificates[i], certificates[i - 1]))
            {
                flag = anchorSeen;
                break;
            }
            linkedlist.add(certificates[i]);
            flag = anchorSeen;
            i++;
        } while (true);
        TrustAnchorFinder finder = trustAnchors;
        X509Certificate chain[] = certificates;
        // After the loop i points one past the last kept certificate, so stepping back gives the
        // chain's last linked element.
        i--;
        X509Certificate issuer = finder.findIssuer(chain[i]);
        if (issuer != null)
        {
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
