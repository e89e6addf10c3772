/*
 * Sends JSON POST requests and turns their responses into typed objects, and on Android below API
 * 24 adds bundled root certificates to TLS trust. For TLS, installLegacyTls (per connection) or
 * installDefaultTls (process-wide default) both call legacySocketFactory. That method builds a
 * composite trust manager from getX509TrustManager once and caches it in the shared volatile
 * sslSocketFactory field. postJson uses writeBody to send the serialized request, retries once on
 * a 5xx status, and then reads either the input or error stream. It returns the parsed object, or
 * null after any failure.
 */
package pl.aldelin.soga.mobile.util;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.deeplinkresponse.error_detail.ErrorCode;
import pl.aldelin.soga.mobile.datatype.AlertIcon;


/**
 * Warstwa sieciowa: żądania HTTP z JSON oraz obsługa certyfikatów rootów LE i Certum
 * zapisanych jako {@code res/raw}.
 */
public final class Siec {

    /**
     * Certyfikaty rootów LE i Certum zapisane jako {@code res/raw}.
     */
    public static final int[] CERTIFICATE_RES_IDS = {
            pl.aldelin.soga.mobile.R.raw.certum_trusted_network_ca,
            pl.aldelin.soga.mobile.R.raw.certum_trusted_network_ca_2,
            pl.aldelin.soga.mobile.R.raw.certum_trusted_root_ca,
            pl.aldelin.soga.mobile.R.raw.certum_ec_384_ca,
            pl.aldelin.soga.mobile.R.raw.isrg_root_x1,
            pl.aldelin.soga.mobile.R.raw.isrg_root_x2
    };

    // volatile: fabryka budowana leniwie i odczytywana z różnych wątków.
    public static volatile SSLSocketFactory sslSocketFactory;

    private Siec() {
        // pomocnik statyczny — bez instancji
    }

    /**
     * Tylko API < 24: buduje SSLSocketFactory łączący trust manager
     * systemowy i własne rooty LE+Certum, podłączana do połączenia HTTPS.
     * Na API 24+ nic nie robi. Leniwie cachowana.
     */
    public static void installLegacyTls(HttpURLConnection c) {
        // Plain http connections and devices on API 24 or newer keep their own socket factory
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && c instanceof HttpsURLConnection) {
            // The factory is null when building it failed; the connection then keeps its default
            // factory.
            SSLSocketFactory factory = legacySocketFactory();
            if (factory != null) {
                ((HttpsURLConnection) c).setSSLSocketFactory(factory);
            }
        }
    }

    /**
     * Nothing synchronizes this check-then-build, so concurrent first callers may each build a
     * factory and the last assignment remains. On failure the field stays null, so a later call
     * tries the whole build again.
     */
    private static SSLSocketFactory legacySocketFactory() {
        {
            if (sslSocketFactory == null) {
                try {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Loading with null creates an empty key store; setCertificateEntry on a store
                    // that was never loaded throws KeyStoreException.
                    keyStore.load(null, null);
                    for (int resId : CERTIFICATE_RES_IDS) {
                        try (InputStream is = MyApp.instance.getApplicationContext().getResources().openRawResource(resId)) {
                            // The alias is made from the resource id, so every bundled certificate
                            // gets its own entry; a repeated id would overwrite the earlier one.
                            keyStore.setCertificateEntry("root" + resId, cf.generateCertificate(is));
                        }
                    }
                    // A null key store makes the factory use the platform's default trusted roots.
                    X509TrustManager tmSys = getX509TrustManager(null);
                    X509TrustManager tmCert = getX509TrustManager(keyStore);
                    X509TrustManager composite = new X509TrustManager() {
                        private final X509TrustManager tmSystem = tmSys;
                        private final X509TrustManager tmCertum = tmCert;
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            tmSystem.checkClientTrusted(chain, authType);
                        }
                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            // The system roots are tried first, and the bundled roots only when
                            // they reject the chain. An exception from the second check propagates
                            // and fails the handshake.
                            try {
                                tmSystem.checkServerTrusted(chain, authType);
                            } catch (CertificateException e) {
                                tmCertum.checkServerTrusted(chain, authType);
                            }
                        }
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            // Only the system issuers are reported, even though bundled roots are
                            // also accepted in checkServerTrusted.
                            return tmSystem.getAcceptedIssuers();
                        }
                    };
                    SSLContext sctx = SSLContext.getInstance("TLS");
                    // Null key managers mean no client certificate is offered, and a null
                    // SecureRandom uses the default source.
                    sctx.init(null, new TrustManager[]{composite}, null);
                    sslSocketFactory = sctx.getSocketFactory();
                } catch (GeneralSecurityException | IOException e) {
                    e.getMessage();
                }
            }
            return sslSocketFactory;
        }
    }

    /**
     * Tylko API < 24: ustawia domyślną fabrykę gniazd HTTPS łączącą trust manager
     * systemowy i własne rooty LE+Certum; weryfikator nazw hostów pozostaje domyślny.
     * Na API 24+ nic nie robi.
     */
    public static void installDefaultTls() {
        // On API 24 and newer the global default factory is never replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        try {
            SSLSocketFactory factory = legacySocketFactory();
            if (factory != null) {
                // This affects every HttpsURLConnection created after this call, not connections
                // that are already open.
                HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Wyciąga pierwszy X509TrustManager, jaki da się zbudować dla danego KeyStore
     * (null = domyślny system). Rzuca GeneralSecurityException, gdy fabryka nie znajdzie
     * żadnego X509TrustManager.
     */
    public static X509TrustManager getX509TrustManager(KeyStore ks) throws GeneralSecurityException {
        // The factory uses the platform's default algorithm; only its first X509TrustManager is
        // returned, even if it offers several.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("brak X509TrustManager");
    }

    /**
     * Uniwersalna metoda do wysyłania żądania POST z danymi JSON na określony adres URL.
     *
     * @param urlString          URL serwera
     * @param bodyObjectToSerialize            Obiekt zawierający dane do wysłania
     * @param tClassObjectToSerialize         Klasa obiektu body żądania
     * @param tClassResponseObject           Klasa obiektu odpowiedzi
     * @param header            Nagłówek żądania
     * @param <T>               Typ obiektu wysyłanego jako body żądania
     * @return                  Odpowiedź serwera jako obiekt typu R lub null w razie błędu
     */
    public static <T, R> R postJson(String urlString, T bodyObjectToSerialize, Class<T> tClassObjectToSerialize,
                                    Class<R> tClassResponseObject, HashMap<String, String> header) {
        // The loop runs at most twice: only the 5xx branch continues, and every other path
        // returns.
        for (int attempt = 1; ; attempt++) {
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setRequestMethod("POST"); // Ustawienie metody HTTP na POST
                connection.setRequestProperty("Content-Type", "application/json"); // Ustawienie Content-Type na application/json
                // The header map must not be null; a null map throws NullPointerException, which
                // the generic handler reports as UNKNOWN_ERROR.
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue()); // Dodanie nagłówków
                }
                connection.setDoOutput(true); // Umożliwienie wysyłania danych wyjściowych
                connection.setDoInput(true); // Umożliwienie odbierania danych wejściowych

                Gson gson = new GsonBuilder().create();

                // Serializacja obiektu body żądania do JSON i wysłanie go
                writeBody(connection, gson.toJson(bodyObjectToSerialize, tClassObjectToSerialize));

                // This call sends the request and blocks until the status line arrives; connect or
                // read timeouts surface here as SocketTimeoutException.
                int responseCode = connection.getResponseCode(); // Pobranie kodu odpowiedzi HTTP

                // Błąd po stronie serwera — jednokrotne ponowienie po krótkiej przerwie.
                // Kody 4xx nie są powtarzane.
                if (responseCode >= 500 && attempt < 2) {
                    // Example: a first 503 is retried after 800 ms. A second 503 has attempt equal
                    // to 2, so it falls through and the error stream is parsed like any other
                    // response.
                    Constant.logMessage("SIEC 5xx (" + responseCode + ") " + urlString + " — ponawiam");
                    // The finally block also runs on continue, so this connection is disconnected
                    // before the next attempt opens a new one.
                    connection.disconnect();
                    // An interrupt during this pause is caught below, restores the interrupt flag
                    // and returns null without a retry.
                    Thread.sleep(800L);
                    continue;
                }

                // Odczytanie odpowiedzi serwera (InputStream lub ErrorStream w zależności od kodu odpowiedzi)
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        responseCode >= 200 && responseCode < 400 ? connection.getInputStream() : connection.getErrorStream(),
                        StandardCharsets.UTF_8))) {

                    // Lines are trimmed and joined with no separator, so line breaks and edge
                    // whitespace are removed before the JSON check and parsing. getErrorStream can
                    // return null when there is no error body, and the reader then throws
                    // NullPointerException, reported as UNKNOWN_ERROR.
                    StringBuilder response = new StringBuilder();
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine.trim()); // Dodanie linii do odpowiedzi
                    }
                    // Only the first character is checked: a body starting with '{' or '[' counts
                    // as JSON. An empty body is passed to Gson, which yields null, and setting a
                    // field on null then reaches the generic handler.
                    String body = response.toString();

                    // Odpowiedź nie jest JSON-em — nie próbujemy jej parsować,
                    // tylko zgłaszamy alert.
                    if (!body.isEmpty() && body.charAt(0) != '{' && body.charAt(0) != '[') {
                        Constant.logMessage("SIEC nie-JSON (" + responseCode + ") " + urlString + ": " + body);
                        Constant.showAlert("Błąd odpowiedzi serwera płatności. Spróbuj ponownie.",
                                AlertIcon.ICON_ERROR, false);
                        return null;
                    }

                    // Deserializacja odpowiedzi JSON do obiektu typu R
                    R incommingMessage = gson.fromJson(body, TypeToken.get(tClassResponseObject));

                    // Ustawienie pola "response_code" (i "error" przy kodzie 500) w obiekcie odpowiedzi
                    try {
                        // This only works when the response class has a public int field named
                        // response_code. A missing field is ignored, while a field of another type
                        // throws IllegalArgumentException, which the generic handler catches.
                        tClassResponseObject.getField("response_code").setInt(incommingMessage, responseCode);
                        if(responseCode == 500){
                            // On status 500 the same body is parsed a second time as ErrorCode and
                            // stored in a public field named error. Other 4xx and 5xx codes only
                            // get response_code.
                            tClassResponseObject.getField("error").set(incommingMessage, new Gson().fromJson(body, TypeToken.get(ErrorCode.class)));
                        }
                    } catch (NoSuchFieldException | IllegalAccessException ignored) {
                        // Klasa odpowiedzi może nie mieć tych pól lub nie być one publiczne.
                    }

                    // For a successful status and a handled error status alike, the caller
                    // receives the parsed object and must check response_code itself.
                    return incommingMessage; // Zwrócenie obiektu odpowiedzi
                }

            } catch (MalformedURLException e) {
                // Obsługa błędnie sformułowanego URL
                Constant.showAlert("NETWORK_ERROR: Błędny URL: " + e.getMessage(), AlertIcon.ICON_ERROR, false);
                // This and every handler below return null, so callers cannot tell the failure
                // kind from the result.
                return null;
            } catch (SocketTimeoutException e) {
                // Obsługa przekroczenia czasu oczekiwania na odpowiedź
                Constant.showAlert("NETWORK_ERROR: Przekroczono czas oczekiwania na odpowiedź!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
                // SocketTimeoutException is a subclass of IOException, so it has to be caught
                // before the IOException handler.
                return null;
            } catch (IOException e) {
                // Obsługa błędu wejścia/wyjścia w połączeniu
                Constant.showAlert("NETWORK_ERROR: Błąd wejścia/wyjścia w połączeniu!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
                return null;
            } catch (JsonSyntaxException e) {
                // Obsługa błędu parsowania JSON
                Constant.showAlert("JSON_ERROR: Błąd parsowania JSON!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
                return null;
            } catch (InterruptedException e) {
                // Przerwanie w trakcie krótkiego wstrzymania przed powtórzeniem
                Thread.currentThread().interrupt();
                return null;
            } catch (Exception e) {
                // Obsługa nieoczekiwanych błędów
                Constant.showAlert("UNKNOWN_ERROR: Nieoczekiwany błąd!" + e.getMessage(), AlertIcon.ICON_ERROR, false);
                return null;
            } finally {
                // Zamknięcie połączenia HTTP
                if (connection != null) {
                    // disconnect runs after every attempt, including ones that return from inside
                    // the try-with-resources block.
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Zapisuje JSON żądania do strumienia wyjściowego połączenia i zamyka strumień.
     */
    public static void writeBody(HttpURLConnection c, String requestJson) throws IOException {
        // try-with-resources closes the stream, which completes the request body before
        // getResponseCode is called. The JSON is always encoded as UTF-8, and a failed write is
        // rethrown as IOException with the original as its cause.
        try (OutputStream os = c.getOutputStream()) {
            byte[] bytes = requestJson.getBytes(StandardCharsets.UTF_8);
            os.write(bytes, 0, bytes.length);
        } catch (IOException e) {
            // Opakowanie wyjątku z dodatkowym opisem
            throw new IOException("Błąd podczas wysyłania żądania: " + e.getMessage(), e);
        }
    }
}
