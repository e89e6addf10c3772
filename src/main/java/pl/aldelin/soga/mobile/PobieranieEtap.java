/*
 * Marks a download's stage: in progress, failed, or finished.
 */
package pl.aldelin.soga.mobile;

public enum PobieranieEtap {
    POBIERANIE, POBIERANIE_ERROR, POBIERANIE_KONIEC;
}
