/*
 * Checks each HTTPS host name with the platform's default verifier, which is captured once when
 * the class loads.
 */
package app.api.requests;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DefaultHostnameVerifier implements HostnameVerifier {
    /**
     * The verifier is captured once, when the class loads. A later setDefaultHostnameVerifier call
     * does not change it.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Gives the captured verifier's answer unchanged.
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
