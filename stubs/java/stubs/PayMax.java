package stubs;

import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the PayMax payment app (pl.icompass.paymax.android/.ExtPaymentApi): it answers the
 * request the app starts with the result the app reads. The amount asked ("Sum", in grosze) is
 * approved up to limit (ErrorCode 100 and the transaction details), above it declined (ErrorCode 0).
 */
public class PayMax {
    public static long limit = 100000;

    public static Intent odpowiedz(Intent zadanie) {
        long grosze = Long.parseLong(zadanie.getStringExtra("Sum"));
        Intent wynik = new Intent();
        if (grosze > limit) return wynik.putExtra("ErrorCode", "0");
        HashMap<String, String> szczegoly = new HashMap<>();
        szczegoly.put("Kwota", String.format("%d.%02d PLN", grosze / 100, grosze % 100));
        szczegoly.put("Kod autoryzacji", String.format("%06d", grosze * 7 % 1000000));
        return wynik.putExtra("ErrorCode", "100").putExtra("transactionDetails", szczegoly);
    }
}
