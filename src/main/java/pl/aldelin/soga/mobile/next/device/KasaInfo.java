/*
 * Turns device replies into value objects. splitResponse cuts the text after the first $I, up to
 * ESC, into carriage-return separated fields, and parseFiskalizacjaParams maps eight of them to
 * ParametryFiskalizacji. The nested InformacjeOgolne and Dane hold the general data and the
 * combined result. Each value class compares and hashes all its fields, and its toString labels
 * the values with short letters in field order. KasaInfoReader builds InformacjeOgolne and Dane
 * from the same split fields.
 */
package pl.aldelin.soga.mobile.next.device;

import java.util.Objects;
import java.util.regex.Pattern;

import unnamed.CommonUtils;
import unnamed.ValueObject;

/** Parsowanie odpowiedzi kasy z danymi identyfikacyjnymi i parametrami. */
public final class KasaInfo {

    private KasaInfo() {}

    /** 2-3 wielkie litery i 8-10 cyfr. */
    public static final Pattern UNIQUE_NUMBER_PATTERN =
            Pattern.compile("[A-Z]{2,3}[0-9]{8,10}");

    /** Wymaga co najmniej 8 pol; pola 0, 5, 6 i 7 musza byc liczbami, inaczej {@code null}. */
    public static ParametryFiskalizacji parseFiskalizacjaParams(String message) {
        // Fields map in order: 0 is a number, 1 to 4 are trimmed text, and 5 to 7 are numbers;
        // fields past the eighth are ignored. For example, "$I1\ra\rb\rc\rd\r2\r3\rx" fails on x
        // and gives null.
        String[] parts = splitResponse(message);
        if (parts == null || parts.length < 8) return null;
        try {
            return new ParametryFiskalizacji(
                    Integer.parseInt(parts[0].trim()),
                    parts[1].trim(),
                    parts[2].trim(),
                    parts[3].trim(),
                    parts[4].trim(),
                    Integer.parseInt(parts[5].trim()),
                    Integer.parseInt(parts[6].trim()),
                    Integer.parseInt(parts[7].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Immutable holder of the eight fields read by parseFiskalizacjaParams, in reply order.
     */
    public static final class ParametryFiskalizacji extends ValueObject {
        public final int number;
        public final String cashier;
        public final String nip;
        public final String address;
        public final String location;
        public final int modeFlag;
        public final int limit;
        public final int timeout;

        public ParametryFiskalizacji(int number, String cashier, String nip, String address,
                                     String location, int modeFlag, int limit, int timeout) {
            this.number = number;
            this.cashier = cashier;
            this.nip = nip;
            this.address = address;
            this.location = location;
            this.modeFlag = modeFlag;
            this.limit = limit;
            this.timeout = timeout;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof ParametryFiskalizacji) {
                ParametryFiskalizacji other = (ParametryFiskalizacji) o;
                // instanceof also rejects null; int fields are compared first, then strings with
                // Objects.equals, so two nulls count as equal.
                return number == other.number && modeFlag == other.modeFlag && limit == other.limit
                        && timeout == other.timeout && Objects.equals(cashier, other.cashier)
                        && Objects.equals(nip, other.nip) && Objects.equals(address, other.address)
                        && Objects.equals(location, other.location);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Uses the same fields as equals, so equal objects hash alike; int overflow simply
            // wraps.
            int result = ((number * 31 + modeFlag) * 31 + limit) * 31 + timeout;
            result = result * 31 + Objects.hashCode(cashier);
            result = result * 31 + Objects.hashCode(nip);
            result = result * 31 + Objects.hashCode(address);
            return result * 31 + Objects.hashCode(location);
        }

        @Override
        public final String toString() {
            // The values and the letter keys must keep the same length and order: a shorter key
            // list drops trailing values from the output, and a longer one throws
            // ArrayIndexOutOfBoundsException.
            Object[] values = {number, cashier, nip, address, location, modeFlag, limit, timeout};
            // Pola opisane skroconymi nazwami, w kolejnosci wartosci.
            String names = "a;b;c;d;e;f;g;h";
            String[] keys = names.length() == 0 ? new String[0] : names.split(";");
            StringBuilder builder = new StringBuilder(ParametryFiskalizacji.class.getSimpleName());
            builder.append("[");
            for (int i = 0; i < keys.length; i++) {
                // Gives e.g. ParametryFiskalizacji[a=1, b=x, ..., h=30], with the separator
                // omitted after the last key.
                builder.append(keys[i]).append("=").append(values[i]);
                if (i != keys.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }

    public static final class InformacjeOgolne extends ValueObject {
        public final String model;
        public final String serial;
        public final String firmware;
        public final String date;
        public final String registry;

        public InformacjeOgolne(String model, String serial, String firmware,
                                String date, String registry) {
            this.model = model;
            this.serial = serial;
            this.firmware = firmware;
            this.date = date;
            this.registry = registry;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof InformacjeOgolne) {
                InformacjeOgolne other = (InformacjeOgolne) o;
                return Objects.equals(model, other.model) && Objects.equals(serial, other.serial)
                        && Objects.equals(firmware, other.firmware) && Objects.equals(date, other.date)
                        && Objects.equals(registry, other.registry);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Null fields hash as 0 through Objects.hashCode, matching the null-tolerant equals.
            int result = Objects.hashCode(model);
            result = result * 31 + Objects.hashCode(serial);
            result = result * 31 + Objects.hashCode(firmware);
            result = result * 31 + Objects.hashCode(date);
            return result * 31 + Objects.hashCode(registry);
        }

        @Override
        public final String toString() {
            Object[] values = {model, serial, firmware, date, registry};
            // Pola opisane skroconymi nazwami, w kolejnosci wartosci.
            String names = "a;b;c;d;e";
            String[] keys = names.length() == 0 ? new String[0] : names.split(";");
            StringBuilder builder = new StringBuilder(InformacjeOgolne.class.getSimpleName());
            builder.append("[");
            for (int i = 0; i < keys.length; i++) {
                builder.append(keys[i]).append("=").append(values[i]);
                if (i != keys.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }

    /**
     * Combined result of KasaInfoReader; any of the three parts may be null when its query failed,
     * and equals, hashCode and toString accept that.
     */
    public static final class Dane extends ValueObject {
        public final String uniqueNumber;
        public final InformacjeOgolne general;
        public final ParametryFiskalizacji fiskalizacja;

        public Dane(String uniqueNumber, InformacjeOgolne general,
                    ParametryFiskalizacji fiskalizacja) {
            this.uniqueNumber = uniqueNumber;
            this.general = general;
            this.fiskalizacja = fiskalizacja;
        }

        /**
         * Writes "label: value" plus a newline and skips null or empty values entirely, so absent
         * data leaves no blank line.
         */
        public static void appendLine(StringBuilder sb, String label, String value) {
            if (value != null && !value.isEmpty()) {
                sb.append(label).append(": ").append(value).append('\n');
            }
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof Dane) {
                Dane other = (Dane) o;
                return Objects.equals(uniqueNumber, other.uniqueNumber)
                        && Objects.equals(general, other.general)
                        && Objects.equals(fiskalizacja, other.fiskalizacja);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            int result = Objects.hashCode(uniqueNumber);
            result = result * 31 + Objects.hashCode(general);
            return result * 31 + Objects.hashCode(fiskalizacja);
        }

        @Override
        public final String toString() {
            // general and fiskalizacja print through their own toString, so the output nests, e.g.
            // Dane[a=..., b=InformacjeOgolne[a=...], c=null].
            Object[] values = {uniqueNumber, general, fiskalizacja};
            // Pola opisane skroconymi nazwami, w kolejnosci wartosci.
            String names = "a;b;c";
            String[] keys = names.length() == 0 ? new String[0] : names.split(";");
            StringBuilder builder = new StringBuilder(Dane.class.getSimpleName());
            builder.append("[");
            for (int i = 0; i < keys.length; i++) {
                builder.append(keys[i]).append("=").append(values[i]);
                if (i != keys.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }

    /**
     * Bounds-checked access: an index below 0 or at least parts.length returns the text that
     * CommonUtils.concatIntAndString builds from "nieznany (", the index and ")", instead of throwing.
     */
    public static String fieldOrUnknown(String[] parts, int index) {
        if (index >= 0 && index < parts.length) {
            return parts[index];
        }
        return CommonUtils.concatIntAndString("nieznany (", index, ")");
    }

    /**
     * Wyciaga tekst po znaczniku {@code $I} do pierwszego ESC i dzieli go na pola.
     *
     * @return pola oddzielone {@code \r}, albo {@code null} gdy brak komunikatu lub znacznika
     */
    public static String[] splitResponse(String message) {
        if (message == null) return null;
        int payloadStart = message.indexOf("$I");
        if (payloadStart < 0) return null;
        String payload = message.substring(payloadStart + "$I".length());
        int end = payload.indexOf('\u001B');
        if (end >= 0) payload = payload.substring(0, end);
        // The -1 limit keeps trailing empty fields, so "$Ia\rb\r" yields [a, b, ""] and a bare
        // "$I" yields one empty field, not null.
        return payload.split("\r", -1);
    }
}
