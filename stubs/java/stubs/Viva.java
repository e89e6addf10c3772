package stubs;

import android.net.Uri;

/**
 * Stand-in for the Viva Wallet POS app (deep link vivapayclient://pay/v1): it answers the sale link
 * the app opens with the callback link the app reads (callback=...?status=...). The amount asked
 * (in grosze) is approved up to limit, above it declined.
 */
public class Viva {
    public static long limit = 100000;

    public static Uri odpowiedz(Uri zadanie) {
        long grosze = Long.parseLong(zadanie.getQueryParameter("amount"));
        Uri.Builder wynik = Uri.parse(zadanie.getQueryParameter("callback")).buildUpon()
                .appendQueryParameter("clientTransactionId", zadanie.getQueryParameter("clientTransactionId"))
                .appendQueryParameter("amount", String.valueOf(grosze));
        if (grosze > limit) return wynik.appendQueryParameter("status", "fail").appendQueryParameter("message", "DECLINED").build();
        return wynik.appendQueryParameter("status", "success").appendQueryParameter("rrn", String.format("%012d", grosze * 7))
                .appendQueryParameter("transactionId", "T" + grosze).build();
    }
}
