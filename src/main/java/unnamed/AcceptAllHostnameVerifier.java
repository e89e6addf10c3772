/*
 * Implements HostnameVerifier by passing every check to the default verifier that
 * HttpsURLConnection held when this class was initialised, and returns its answer unchanged.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Верификатор хоста.
 * Проверяет имя хоста стандартным верификатором платформы.
 */
public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once, at class initialisation, so later changes to the HttpsURLConnection default
     * do not reach this verifier.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
