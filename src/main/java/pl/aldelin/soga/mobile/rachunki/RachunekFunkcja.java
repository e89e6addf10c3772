/*
 * Three constants with no fields or behaviour of their own.
 */
package pl.aldelin.soga.mobile.rachunki;

public enum RachunekFunkcja {
    DO_NOTHING,
    DO_REFRESH_RACHUNKI,
    DO_ROZLICZ,
}
