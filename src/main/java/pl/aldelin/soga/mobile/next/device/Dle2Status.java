/*
 * Reads a status record from a device reply. The text after the first @s, up to ESC, is split on
 * semicolons. The first field gives a number, and the first eight hex digits of the fourth field
 * give four status bytes, of which only the first and fourth are kept.
 */
package pl.aldelin.soga.mobile.next.device;

/**
 * Status kasy odczytany z odpowiedzi ze znacznikiem {@code @s}: pola rozdzielone srednikiem,
 * czwarte pole to co najmniej 8 znakow hex (4 bajty stanu).
 */
public final class Dle2Status {

    /** Pierwsze pole odpowiedzi ({@code 0}, gdy nie jest liczba). */
    public final int number;
    /** Czwarty bajt stanu. */
    public final int status;
    /** Pierwszy bajt stanu. */
    public final int flags;

    public Dle2Status(int number, int status, int flags) {
        this.number = number;
        this.status = status;
        this.flags = flags;
    }

    /** Bit 3 (wartosc 8) pierwszego bajtu stanu. */
    public final boolean isBit3Set() {
        return (flags & 0x08) != 0;
    }

    /**
     * Parsuje tekst po znaczniku {@code @s} do pierwszego ESC.
     * Brak znacznika lub bledny format = {@code null}.
     */
    public static Dle2Status parse(String response) {
        if (response == null) return null;
        int start = response.indexOf("@s");
        if (start < 0) return null;
        String tail = response.substring(start + 2);
        int end = tail.indexOf('\u001B');
        String payload = end >= 0 ? tail.substring(0, end) : tail;
        // split drops trailing empty fields, so "1;;;" yields one part and is rejected by the
        // length check.
        String[] parts = payload.split(";");
        if (parts.length < 4) return null;
        // Example: "@s7;a;b;0A00000F" gives number 7, flags 0x0A (bit 3 set) and status 0x0F;
        // characters past the eighth are ignored.
        String hex = parts[3].trim();
        if (hex.length() < 8) return null;
        try {
            // A non-numeric first field yields 0 instead of failing the parse, unlike a bad hex
            // byte.
            int number = parseIntOrDefault(parts[0], 0);
            // Bajty 2 i 3 sa tylko sprawdzane pod katem poprawnego hex.
            int flags = Integer.parseInt(hex.substring(0, 2), 16);
            Integer.parseInt(hex.substring(2, 4), 16);
            Integer.parseInt(hex.substring(4, 6), 16);
            int byte3 = Integer.parseInt(hex.substring(6, 8), 16);
            return new Dle2Status(number, byte3, flags);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
