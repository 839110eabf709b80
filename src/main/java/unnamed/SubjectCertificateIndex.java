/*
 * Finds, among a fixed set of certificates, the one that issued a given certificate. The
 * constructor groups the certificates by subject name, keeping duplicates in input order.
 * findIssuer looks up the group whose subject equals the certificate's issuer name. It returns the
 * first member whose public key verifies the certificate's signature, or null when none does.
 */
package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public final class SubjectCertificateIndex implements CertificateIssuerLookup {
    private final Map<X500Principal, List<X509Certificate>> certsBySubject = new LinkedHashMap();

    public SubjectCertificateIndex(X509Certificate... x509Certificates) {
        X509Certificate[] x509CertificateArray = x509Certificates;
        for(int i=0; i<x509CertificateArray.length; i++) {
            X509Certificate x509Certificate = x509CertificateArray[i];
            X500Principal x500Principal = x509Certificate.getSubjectX500Principal();
            // Certificates that share a subject, such as two keys under one name, go into one
            // list.
            List list = certsBySubject.get(x500Principal);
            if(list == null) {
                list = new ArrayList(1);
                certsBySubject.put(x500Principal, list);
            }
            list.add(x509Certificate);
        }

    }

    @Override
    public X509Certificate findIssuer(X509Certificate x509Certificate) {
        X500Principal x500Principal = x509Certificate.getIssuerX500Principal();
        List list = (List)certsBySubject.get(x500Principal);
        if(list != null) {
            Iterator iterator = list.iterator();
            do {
                if(!iterator.hasNext())
                    break;
                X509Certificate x509Certificate1 = (X509Certificate)iterator.next();
                PublicKey publickey = x509Certificate1.getPublicKey();
                // Any verification failure, such as a wrong key or an unsupported algorithm,
                // counts as a non-match, and the next candidate is tried.
                try {
                    x509Certificate.verify(publickey);
                    return x509Certificate1;
                }
                catch(Exception exception) { }
            } while(true);
        }
        return null;
    }
}
