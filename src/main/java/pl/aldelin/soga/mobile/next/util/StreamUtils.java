/*
 * Non-instantiable class whose only constructor is private; it declares no other members.
 */
package pl.aldelin.soga.mobile.next.util;

public final class StreamUtils {


    private StreamUtils() {
        // Utility class
    }

}
