package security;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.velreren.basecore.utils.ExceptionUtils;

/** TLS socket factories that trust the given CA certificates and, with a BKS key file, present a client key. */
public class SslUtils {

    private SslUtils() {
    }

    /**
     * Trusts the certificates read from the streams (the platform's CAs when none could be read);
     * the streams are closed. Returns the platform default factory when TLS can't be set up.
     */
    public static SSLSocketFactory createSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers(bksFile, password), trustManagers(certificates), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            ExceptionUtils.printStackTrace(e);
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    private static TrustManager[] trustManagers(InputStream[] certificates) throws GeneralSecurityException, IOException {
        KeyStore keyStore = null;
        if (certificates != null && certificates.length > 0) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            int index = 0;
            for (InputStream in : certificates) {
                if (in == null) {
                    continue;
                }
                try {
                    Collection<? extends Certificate> certs = factory.generateCertificates(in);
                    for (Certificate cert : certs) {
                        if (keyStore == null) {
                            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                            keyStore.load(null, null);
                        }
                        keyStore.setCertificateEntry("ca" + index++, cert);
                    }
                } catch (GeneralSecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                } finally {
                    in.close();
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) throws GeneralSecurityException, IOException {
        if (bksFile == null || password == null) {
            return null;
        }
        try {
            KeyStore clientKeys = KeyStore.getInstance("BKS");
            clientKeys.load(bksFile, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeys, password.toCharArray());
            return kmf.getKeyManagers();
        } finally {
            bksFile.close();
        }
    }
}
