/*
 * Declares no members but a private constructor, so it cannot be instantiated.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

public final class PodzielRachunekKalkulacje {

    private PodzielRachunekKalkulacje() {
    }
}
