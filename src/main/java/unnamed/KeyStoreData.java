/*
 * Both strings are built once, when the class is first used. The platform's default trust managers
 * are asked for their accepted issuers, and each issuer is stored as a certificate entry in an
 * empty keystore of the requested type. The keystore is then serialized with a fixed password and
 * Base64-encoded without line breaks. Any security or I/O failure, such as an unsupported keystore
 * type, leaves that field null.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The platform's trusted root certificates as a BKS and as a JKS keystore, Base64-encoded, with
 * the password that CertificateChainCleaner.loadSystemKeyStore opens them with. Null for a
 * keystore type the platform does not have.
 */
final class KeyStoreData {
    static final String bksData = build("BKS");
    static final String jksData = build("JKS");

    private KeyStoreData() {
    }

    private static String build(String type) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            KeyStore store = KeyStore.getInstance(type);
            // Loading from null creates an empty keystore, which has to happen before entries can
            // be added.
            store.load(null, null);
            int n = 0;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    for (X509Certificate root : ((X509TrustManager) manager).getAcceptedIssuers()) {
                        // Aliases are numbered across all trust managers (root0, root1 and so on),
                        // so no entry overwrites another.
                        store.setCertificateEntry("root" + n++, root);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, "hunkyhunkyburninglove".toCharArray());
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            return null;
        }
    }
}
