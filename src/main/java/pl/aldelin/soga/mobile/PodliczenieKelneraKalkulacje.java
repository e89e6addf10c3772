/*
 * Non-instantiable class with no members beyond its private constructor.
 */
package pl.aldelin.soga.mobile;

public final class PodliczenieKelneraKalkulacje {
    private PodliczenieKelneraKalkulacje() {}
}
