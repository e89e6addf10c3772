/*
 * Plain constants with no fields; the trailing comma after the last one is legal Java.
 */
package pl.aldelin.soga.mobile.datatype;

public enum PobierzWartoscEnum {
    POBIERZ_ILOSC,
    POBIERZ_CENA,
    POBIERZ_PODZIAL,
    POBIERZ_RABAT,
    POBIERZ_ILOSC_OSOB,
    POBIERZ_NIP,
}
