/*
 * Holds only Decyzja, a three-value enum; the class cannot be instantiated.
 */
package pl.aldelin.soga.mobile;

public final class RachunekPrzejmijLogic {

    private RachunekPrzejmijLogic() {}

    public enum Decyzja {
        MOZNA,
        BLOKADA_WLASNY,
        WYMAGA_USUNIECIA
    }
}
