/*
 * Stand-in for the PayTel SoftPOS service (its deeplink API, reached like every vendor host through
 * the vendor address setting, on the SerwerProducenta server) and for its payment page. authorize
 * answers a token; createpaymentsessiontoken answers a 16-character session token and keeps the
 * amount and callback. The payment page (strona) approves the amount up to limit and declines it
 * above, and sends the browser back to the callback with the result in "data", encrypted as the
 * service does (AES/CBC with the merchant key, the session token as IV, Base64).
 */
package stubs;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayTel implements HttpHandler {
    public static long limit = 100000;
    public static String klucz = "PAYTEL-MERCHANT1";
    static final Map<String, JsonObject> sesje = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject zadanie = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject odpowiedz = new JsonObject();
        if (ex.getRequestURI().getPath().endsWith("/authorize")) {
            odpowiedz.addProperty("Token", "T" + zadanie.get("ApplicationLoginID").getAsString().hashCode());
        } else {
            String token = String.format("%016d", sesje.size() + 1);
            sesje.put(token, zadanie);
            odpowiedz.addProperty("PaymentSessionToken", token);
        }
        byte[] dane = odpowiedz.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, dane.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(dane);
        }
    }

    /** The payment page opened at adres: the callback address with the encrypted result. */
    public static Uri strona(Uri adres) throws Exception {
        String token = adres.getQueryParameter("paymentSessionToken");
        JsonObject sesja = sesje.get(token);
        double kwota = sesja.get("Amount").getAsDouble();
        boolean zgoda = Math.round(kwota * 100) <= limit;
        JsonObject paragon = new JsonObject();
        paragon.addProperty("Approved", zgoda);
        JsonObject transakcja = new JsonObject();
        transakcja.addProperty("Amount", kwota);
        transakcja.addProperty("AuthorizationCode", zgoda ? String.format("%06d", Math.round(kwota * 700) % 1000000) : "");
        transakcja.add("Receipt", paragon);
        JsonObject wynik = new JsonObject();
        wynik.addProperty("Status", 3);
        wynik.add("Transaction", transakcja);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(klucz.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(token.getBytes(StandardCharsets.UTF_8)));
        String dane = Base64.getEncoder().encodeToString(aes.doFinal(wynik.toString().getBytes(StandardCharsets.UTF_8)));
        return Uri.parse(sesja.get("CallBackURL").getAsString()).buildUpon().appendQueryParameter("data", dane).build();
    }
}
