/*
 * Converts amounts between doubles and decimal strings, replacing any comma the default locale
 * produces with a dot and accepting either comma or dot on input.
 */
package pl.aldelin.soga.mobile.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class Kwoty {
    private Kwoty() {
    }

    public static String toPlainAmount(Double d) {
        // The amount is rounded to three places, then trailing zeros are dropped: 2.5 becomes
        // "2.500" then "2.5", and 1200.0 becomes "1200" because toPlainString avoids the 1.2E+3
        // form.
        BigDecimal bigDecimal = new BigDecimal(String.format("%.3f", d).replace(",", "."));
        if (bigDecimal.signum() == 0) {
            // Zero is rebuilt with scale 0 so the result is plainly "0", for example for -0.0001,
            // which formats as "-0.000".
            bigDecimal = new BigDecimal(BigInteger.ZERO, 0);
        } else {
            bigDecimal = bigDecimal.stripTrailingZeros();
        }
        return bigDecimal.toPlainString();
    }

    public static String parsePlainAmount(String str) {
        Double value = Double.parseDouble(str.replace(",", "."));
        return toPlainAmount(value);
    }

    public static String formatTwoDecimals(Double d) {
        return String.format("%.2f", d).replace(",", ".");
    }

    public static String formatTwoDecimalsString(String str) {
        // An empty string is treated as zero, giving "0.00".
        if (str.isEmpty()) {
            str = "0.0";
        }
        return String.format("%.2f", Double.valueOf(Double.parseDouble(str.replace(",", ".")))).replace(",", ".");
    }

    public static String formatNumber(double d) {
        // Whole values print without a fraction, so 3.0 gives "3", while 3.5 keeps
        // String.valueOf's "3.5".
        if (d == ((double) ((long) d))) {
            return String.format("%d", (long) d);
        }
        return String.valueOf(d);
    }

    public static String formatFourDecimals(String str) {
        if (str.isEmpty()) {
            str = "0.0";
        }
        return String.format("%.4f", Double.valueOf(Double.parseDouble(str.replace(",", ".")))).replace(",", ".");
    }

    public static String formatPair(int i, int count) {
        return String.valueOf(i) + "(" + String.valueOf(count) + ")";
    }

    /** Zaokrąglenie "half up" do zadanej liczby miejsc po przecinku. */
    public static double roundHalfUp(double d, int places) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 rounds to
        // 2.68 at two places.
        return BigDecimal.valueOf(d).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
