/*
 * Compares dotted version strings part by part, by each part's leading number first and by the
 * rest of the part as a tie-break (digit runs numerically, other characters lexically), using
 * parseLeadingNumber to read the leading numbers.
 */
package pl.aldelin.soga.mobile.util;

public final class Wersje {
    private Wersje() {
    }

    /**
     * Represents the versions by dots between the versions numbers. Compares two versions
     * represented in this way and return {@code true}, if aVersion is no older than bVersion.
     * Examples:
     * 1.4.3.31 > 1.4.3.5
     * 1.4.3.31 == 1.4.3.31
     * test-1 < test-2
     * 1.5 > 1.4.3.1
     * 1.5-1 > 1.5-0
     * 1.5-1 < 1.5-2.1
     */
    public static boolean isVersionNotOlder(
            final String aVersion,
            final String bVersion
    ) {
        // split takes a regex, so the dot is escaped; missing parts are padded with "0" below, so
        // "1.0" and "1" compare as equal.
        String[] aVersionParts = aVersion.split("\\.");
        String[] bVersionParts = bVersion.split("\\.");
        int endIndex = Math.max(aVersionParts.length, bVersionParts.length);
        int compareResult = 0;
        for (int i = 0; i < endIndex; ++i) {
            String aVersionPart = i < aVersionParts.length ? aVersionParts[i] : "0";
            String bVersionPart = i < bVersionParts.length ? bVersionParts[i] : "0";
            int aVersionPartAsInt = parseLeadingNumber(aVersionPart);
            int bVersionPartAsInt = parseLeadingNumber(bVersionPart);
            // Equal leading numbers fall back to comparePartText on the whole part, e.g. "5-1"
            // against "5-2" is negative, so "1.5-1" is older than "1.5-2.1".
            if (aVersionPartAsInt == bVersionPartAsInt) {
                compareResult = comparePartText(aVersionPart, bVersionPart);
                if (compareResult != 0) {
                    break;
                }
                continue;
            }
            compareResult = Integer.compare(aVersionPartAsInt, bVersionPartAsInt);
            break;
        }
        // If every part ties, compareResult stays 0, so equal versions count as not older.
        return compareResult >= 0;
    }

    private static int comparePartText(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int si = i;
                int sj = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    ++i;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    ++j;
                }
                String da = a.substring(si, i).replaceFirst("^0+", "");
                String db = b.substring(sj, j).replaceFirst("^0+", "");
                int c = da.length() != db.length()
                        ? Integer.compare(da.length(), db.length()) : da.compareTo(db);
                if (c != 0) {
                    return c;
                }
            } else {
                if (ca != cb) {
                    return Character.compare(ca, cb);
                }
                ++i;
                ++j;
            }
        }
        int c = Integer.compare(a.length() - i, b.length() - j);
        return c != 0 ? c : a.compareTo(b);
    }

    /**
     * Parse text and get leading numbers from it.
     * "123test" returns 123
     * "x123test" returns 0
     * empty input returns 0
     */
    public static int parseLeadingNumber(String text) {
        // Counts the leading digits, then parses only that prefix; a digit run beyond int range
        // makes Integer.parseInt throw NumberFormatException.
        int i = 0;
        while ((i < text.length()) && Character.isDigit(text.charAt(i))) {
            ++i;
        }
        return i == 0 ? 0 : Integer.parseInt(text.substring(0, i));
    }
}
