/*
 * Holds only a private constructor, so it can never be instantiated.
 */
package pl.aldelin.soga.mobile.terminal;

final class TerminalPayMaxLogic {

    private TerminalPayMaxLogic() {
        // klasa statycznych funkcji
    }
}
