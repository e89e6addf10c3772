/*
 * Kinds of value a prompt asks the user for, each with a byte code from 0 to 5 matching its
 * ordinal.
 */
package pl.aldelin.soga.mobile.definition;

public enum PobierzWartoscEnum {
    POBIERZ_ILOSC(0, "Pobierz ilość"),
    POBIERZ_CENA(1, "Podaj cenę"),
    POBIERZ_PODZIAL(2, "Ilość do przeniesienia"),
    POBIERZ_RABAT(3, "Podaj rabat"),
    POBIERZ_ILOSC_OSOB(4, "Ilość osób"),
    POBIERZ_NIP(5, "Podaj NIP");
    public final byte code;

    PobierzWartoscEnum(int value, String description) {
        this.code = (byte) value;
    }
}
