/*
 * Holds only a private constructor, so it cannot be instantiated.
 */
package pl.aldelin.soga.mobile.util;

public final class PackageUtils {
    private PackageUtils() {
    }
}
