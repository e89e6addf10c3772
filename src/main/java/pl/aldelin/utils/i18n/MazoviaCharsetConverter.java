/*
 * Decodes bytes with decodeWithTable, mapping each charCodes entry to the polishLetters entry at
 * that index.
 */
package pl.aldelin.utils.i18n;

public class MazoviaCharsetConverter extends BaseCharsetConverter {
    public static final Integer[] charCodes = new Integer[] { 0x86, 0x8d, 0x91, 0x92, 0xA4, 0xA2, 0x9e, 0xa7, 0xa6,
            0x8f, 0x95, 0x90, 0x9c, 0xa5, 0xa3, 0x98, 0xa1, 0xa0 };

    @Override
    public final String decode(byte[] data) {
        return decodeWithTable(data, charCodes);
    }
}
