/*
 * Decodes bytes with decodeWithTable, mapping each charCodes entry to the polishLetters entry at
 * that index.
 */
package pl.aldelin.utils.i18n;

public class Latin2CharsetConverter extends BaseCharsetConverter {
    public static final Integer[] charCodes = new Integer[] { 0xB1, 0xE6, 0xEA, 0xB3, 0xF1, 0xF3, 0xB6, 0xBF, 0xBC,
            0xA1, 0xC6, 0xCA, 0xA3, 0xD1, 0xD3, 0xA6, 0xAF, 0xAC };

    @Override
    public final String decode(byte[] data) {
        return decodeWithTable(data, charCodes);
    }
}
