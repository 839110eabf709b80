/*
 * Builds throwaway EC certificates once, when the class loads: a self-signed root, a CA signed by
 * the root, a leaf signed by the CA, and an unrelated certificate whose issuer key signs nothing
 * else. It then checks both forms of CertificateChainCleaner against them. The list form must put
 * a shuffled peer chain in order and add the trusted root. The array form must cut the chain at
 * the first certificate that did not sign the one before it. Both forms must fail when the index
 * holds no anchor for the leaf.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Test;

/** Chains of a root, an intermediate and a leaf, plus an unrelated certificate in the way. */
public class CertificateChainCleanerTest {
    /**
     * Static fields initialise from top to bottom, so both key pairs must stay above the
     * certificates that sign with them.
     */
    private static final KeyPair ROOT_KEY = keys();
    private static final KeyPair CA_KEY = keys();
    private static final X509Certificate ROOT = cert("Root", ROOT_KEY, "Root", ROOT_KEY);
    private static final X509Certificate CA = cert("CA", CA_KEY, "Root", ROOT_KEY);
    private static final X509Certificate LEAF = cert("Leaf", keys(), "CA", CA_KEY);
    /**
     * The issuer key made here is thrown away, so no certificate in this class is signed by it and
     * OTHER cannot link into the root's chain.
     */
    private static final X509Certificate OTHER = cert("Other", keys(), "Other CA", keys());

    private static KeyPair keys() {
        try {
            // There is no initialize call, so the provider's default curve is used.
            return KeyPairGenerator.getInstance("EC").generateKeyPair();
        } catch (Exception e) {
            // Static field initialisers cannot throw checked exceptions; an AssertionError here
            // stops the class from loading.
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a version 1 certificate, which has no extensions. It signs the DER encoding of the
     * to-be-signed part with the issuer's private key and wraps it as SEQUENCE {tbs, algorithm,
     * signature}. The JCA factory then parses the result back into a real X509Certificate.
     */
    private static X509Certificate cert(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys) {
        try {
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
            V1TBSCertificateGenerator generator = new V1TBSCertificateGenerator();
            generator.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.nanoTime())));
            // X.509 requires this inner algorithm to equal the outer one written in the wrapping
            // sequence below.
            generator.setSignature(algorithm);
            generator.setIssuer(new X500Name("CN=" + issuer));
            generator.setSubject(new X500Name("CN=" + subject));
            // The certificate is valid from 60000 ms (one minute) ago to 3600000 ms (one hour)
            // ahead, so it stays valid throughout the run.
            generator.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
            generator.setEndDate(new Time(new Date(System.currentTimeMillis() + 3600000)));
            generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKeys.getPublic().getEncoded()));
            TBSCertificate tbs = generator.generateTBSCertificate();
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(issuerKeys.getPrivate());
            // The signature covers exactly these DER bytes, so a verifier that re-encodes the TBS
            // the same way can check it.
            signature.update(tbs.getEncoded("DER"));
            byte[] der = new DERSequence(new ASN1Encodable[] { tbs, algorithm, new DERBitString(signature.sign()) }).getEncoded("DER");
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void peerChainIsReorderedUpToTheTrustedRootAndRefusedWithoutIt() throws Exception {
        // The unrelated certificate sits between the leaf and its CA, and the root is not sent at
        // all.
        List<Certificate> peer = Arrays.<Certificate>asList(LEAF, OTHER, CA);

        // OTHER is dropped and ROOT comes from the trust index, not from the peer list.
        assertEquals(Arrays.asList(LEAF, CA, ROOT), new CertificateChainCleaner(new SubjectCertificateIndex(ROOT)).cleanChain(peer));
        // With only OTHER trusted, no path from the leaf reaches an anchor.
        assertThrows(SSLPeerUnverifiedException.class, () -> new CertificateChainCleaner(new SubjectCertificateIndex(OTHER)).cleanChain(peer));
    }

    @Test
    public void chainIsCutAtTheFirstBreakAndEndedWithItsAnchor() throws Exception {
        // The chain breaks after CA, because OTHER did not sign it.
        X509Certificate[] chain = { LEAF, CA, OTHER };

        X509Certificate[] clean = new CertificateChainCleaner(chain, new SubjectCertificateIndex(ROOT)).cleanChain();

        assertArrayEquals(new X509Certificate[] { LEAF, CA, ROOT }, clean);
        // The array form reports failure with CertificateException, not
        // SSLPeerUnverifiedException.
        assertThrows(CertificateException.class,
                () -> new CertificateChainCleaner(chain, new SubjectCertificateIndex(OTHER)).cleanChain());
        // A trusted root after the break does not anchor the leaf that it did not sign.
        assertThrows(CertificateException.class,
                () -> new CertificateChainCleaner(new X509Certificate[] { LEAF, ROOT }, new SubjectCertificateIndex(ROOT)).cleanChain());
    }
}
