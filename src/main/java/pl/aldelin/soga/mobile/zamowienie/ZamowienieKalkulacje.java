/*
 * Holds no members; the private constructor keeps it from being instantiated.
 */
package pl.aldelin.soga.mobile.zamowienie;

public final class ZamowienieKalkulacje {
    private ZamowienieKalkulacje() {}
}
