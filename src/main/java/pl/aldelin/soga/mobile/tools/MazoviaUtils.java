/*
 * Converts a Java string into a list of single bytes in the Mazovia code page. Characters found in
 * the static Unicode-to-byte map take their mapped byte, and every other character is cast
 * straight to a byte.
 */
package pl.aldelin.soga.mobile.tools;

import java.util.ArrayList;
import java.util.HashMap;

public class MazoviaUtils {

    // mapowanie polskich znaków Unicode na bajty kodowania Mazovia
    public static final HashMap<Integer, Byte> mazoviaByteMap = new HashMap<>();

    static {
        // Nie polskie bez zmian
        // ! " # $ % & ' ( ) * + , - . / 0 1 2 3 4 5 6 7 8 9 : ; < = > ? @
        // A B C D E F G H I J K L M N O P Q R S T U V W X Y Z [ \ ] ^ _ ` a b c d e f g h i j k l m n o p q r s t u v w x y z { | } ~

        // Polskie znaki
        mazoviaByteMap.put(260, (byte) 0x8F); // Ą
        mazoviaByteMap.put(261, (byte) 0x86); // ą
        mazoviaByteMap.put(262, (byte) 0x95); // Ć
        mazoviaByteMap.put(263, (byte) 0x8D); // ć
        mazoviaByteMap.put(280, (byte) 0x90); // Ę
        mazoviaByteMap.put(281, (byte) 0x91); // ę
        mazoviaByteMap.put(321, (byte) 0x9C); // Ł
        mazoviaByteMap.put(322, (byte) 0x92); // ł
        mazoviaByteMap.put(323, (byte) 0xA5); // Ń
        mazoviaByteMap.put(324, (byte) 0xA4); // ń
        mazoviaByteMap.put(211, (byte) 0xA3); // Ó
        mazoviaByteMap.put(243, (byte) 0xA2); // ó
        mazoviaByteMap.put(346, (byte) 0x98); // Ś
        mazoviaByteMap.put(347, (byte) 0x9E); // ś
        mazoviaByteMap.put(377, (byte) 0xA0); // Ź
        mazoviaByteMap.put(378, (byte) 0xA6); // ź
        mazoviaByteMap.put(379, (byte) 0xA1); // Ż
        mazoviaByteMap.put(380, (byte) 0xA7); // ż
    }

    /**
     * The output always has exactly one byte per UTF-16 char of the input, in the same order; a
     * null input throws on input.length().
     */
    public static ArrayList<Byte> toMazoviaBytes(String input) {
        ArrayList<Byte> result = new ArrayList<>(input.length());
        for (char c : input.toCharArray()) {
            // rzutowanie na int, aby klucz był typu Integer
            Byte mapped = mazoviaByteMap.get((int) c);
            // Unmapped chars are narrowed with a plain cast that keeps only the low eight bits, so
            // 'A' (65) gives byte 65 while chars above 255 wrap.
            result.add(mapped != null ? mapped : (byte) c);
        }
        return result;
    }

}
