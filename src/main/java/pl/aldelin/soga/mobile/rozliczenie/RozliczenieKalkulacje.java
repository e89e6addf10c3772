/*
 * Non-instantiable holder; the private constructor is its only member.
 */
package pl.aldelin.soga.mobile.rozliczenie;

public final class RozliczenieKalkulacje {
    private RozliczenieKalkulacje() {
    }
}
