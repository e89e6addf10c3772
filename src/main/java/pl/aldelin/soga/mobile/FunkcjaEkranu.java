/*
 * Declares four screen-function constants with no fields or behaviour of their own.
 */
package pl.aldelin.soga.mobile;

public enum FunkcjaEkranu {
    BRAK,
    ARTYKUL,
    ZMIANA_EKRANU,
    ARTYKUL_ZMIANA_EK
}
