package stubs;

import android.content.Intent;

/**
 * Stand-in for the eService (PAX) payment app (com.evopayments.payiso, action PERFORM_TRANSACTION):
 * it answers the request the app starts with the result the app reads. The amount asked (in
 * grosze) is approved up to limit (result "0" with an authorization code), above it declined
 * (result "1").
 */
public class Eservice {
    public static long limit = 100000;

    public static Intent odpowiedz(Intent zadanie) {
        long grosze = Long.parseLong(zadanie.getStringExtra("amount"));
        Intent wynik = new Intent().putExtra("type", zadanie.getStringExtra("type"))
                .putExtra("transactionAmount", String.valueOf(grosze));
        if (grosze > limit) return wynik.putExtra("result", "1");
        return wynik.putExtra("result", "0").putExtra("authorizationCode", String.format("%06d", grosze * 7 % 1000000));
    }
}
