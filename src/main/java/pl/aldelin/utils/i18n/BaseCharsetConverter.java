package pl.aldelin.utils.i18n;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class BaseCharsetConverter implements CharsetConverter {
    static public final String[] polishLetters = { "ą", "ć", "ę", "ł", "ń", "ó", "ś", "ż", "ź", "Ą", "Ć", "Ę", "Ł",
            "Ń", "Ó", "Ś", "Ż", "Ź" };

    // Bytes listed in charCodes become the Polish letter at the same position; others are copied as chars.
    static public String decodeWithTable(byte[] bytes, Integer[] charCodes) {
        StringBuffer retval = new StringBuffer();

        // byteValue makes codes above 0x7F negative, so they match Java's signed bytes. For
        // example, 0xB1 becomes -79.
        Byte[] byteCharCodes = new Byte[charCodes.length];
        for (int i = 0; i < charCodes.length; i++) {
            byteCharCodes[i] = charCodes[i].byteValue();
        }

        List<Byte> charCodesList = Arrays.asList(byteCharCodes);

        for (int i = 0; i < bytes.length; i++) {
            Byte b = bytes[i];
            // indexOf returns the first match, so a repeated code always maps to its earlier
            // letter. The table must not be longer than polishLetters, or the lookup overflows the
            // array.
            int charPos = charCodesList.indexOf(b);

            if (charPos != -1) {
                retval.append(polishLetters[charPos]);
            } else {
                // The byte is masked before the cast, so byte 0x80 becomes char U+0080.
                retval.append((char) (b.byteValue() & 0xFF));
            }
        }

        return retval.toString();
    }

    /**
     * ISO-8859-1 maps each char 0 to 255 to one equal byte, so the raw bytes come back unchanged.
     */
    public final String decodeString(String string) {
        return decode(string.getBytes(StandardCharsets.ISO_8859_1));
    }

    public String decode(byte[] data) {
        // new String(byte[]) uses the platform default charset.
        return new String(data);
    }
}
