/*
 * Passes every certificate check to the first X509 trust manager that the platform's default
 * factory builds from the system store; it is looked up once, in a static initializer.
 */
package app.api.requests;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check goes to the platform's default X509 trust manager, so certificates are checked
 * against the system trust store.
 */
public class DefaultTrustManager implements X509TrustManager {
    /**
     * All three methods share this one delegate.
     */
    private static final X509TrustManager DEFAULT_TRUST_MANAGER = defaultTrustManager();

    /**
     * Throws IllegalStateException when the algorithm is missing, when the factory fails to start,
     * or when no X509 manager comes back.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default CA certificates. The
            // first X509TrustManager it returns is used.
            factory.init((KeyStore) null);
            // The factory can return managers of other kinds, so each is tested, and the loop
            // stops at the first match.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // This runs from the static initializer, so a throw here surfaces as
            // ExceptionInInitializerError on first use of the class.
            throw new IllegalStateException(e);
        }
        // Reached only when the loop found no X509TrustManager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Returns normally when the chain is trusted; a rejected chain throws
        // CertificateException, which ends the TLS handshake.
        DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The issuers the system store accepts, taken from the same delegate.
        return DEFAULT_TRUST_MANAGER.getAcceptedIssuers();
    }
}
