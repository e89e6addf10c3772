/*
 * Holds one compiled character-class pattern and has no other members.
 */
package pl.aldelin.soga.mobile.next.util;

import java.util.regex.Pattern;

/**
 * Each \xNN escape matches the character with that code point, and the whole set is one bracket
 * class without a quantifier, so each match is a single character. Characters in 0x80-0xFE that
 * are left out of the list, such as 0xA3 or 0xB9, are not matched. Neither are 0xFF and everything
 * above it.
 */
public class Cleaner {

    /**
     * Dopasowuje znaki sterujące oraz znaki z zakresu 0x80-0xFF inne niż polskie litery w Windows-1250
     */
    public static final Pattern CONTROL_CHAR_PATTERN = Pattern.compile(
            "[" +
                    "\\x00-\\x1F" + // Standardowe ASCII control characters (0x00-0x1F)
                    "\\x7F" +       // Delete character (0x7F)
                    "\\x80\\x81\\x82\\x83\\x84\\x85\\x86\\x87\\x88\\x89\\x8A\\x8B" +  // Extended control chars
                    "\\x8D\\x8E" +
                    "\\x90\\x91\\x92\\x93\\x94\\x95\\x96\\x97\\x98\\x99\\x9A\\x9B" +
                    "\\x9D\\x9E" +
                    "\\xA0\\xA1\\xA2" + // xA0 No-Break Space
                    "\\xA4" +
                    "\\xA6\\xA7\\xA8\\xA9\\xAA\\xAB\\xAC\\xAD\\xAE" + //xAD Soft Hyphen
                    "\\xB0\\xB1\\xB2" +
                    "\\xB4\\xB5\\xB6\\xB7\\xB8" +
                    "\\xBA\\xBB\\xBC\\xBD\\xBE" +
                    "\\xC0\\xC1\\xC2\\xC3\\xC4\\xC5" +
                    "\\xC7\\xC8\\xC9" +
                    "\\xCB\\xCC\\xCD\\xCE\\xCF" +
                    "\\xD0" +
                    "\\xD2\\xD4\\xD5\\xD6\\xD7\\xD8\\xD9\\xDA\\xDB\\xDC\\xDD\\xDE\\xDF" +
                    "\\xE0\\xE1\\xE2\\xE3\\xE4\\xE5" +
                    "\\xE7\\xE8\\xE9" +
                    "\\xEB\\xEC\\xED\\xEE\\xEF" +
                    "\\xF0" +
                    "\\xF2\\xF4\\xF5\\xF6\\xF7\\xF8\\xF9\\xFA\\xFB\\xFC\\xFD\\xFE" +
                    "]"
    );
}
