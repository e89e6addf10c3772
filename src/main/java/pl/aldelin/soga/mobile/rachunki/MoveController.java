/*
 * Holds a reference to the Rachunki activity and defines no behaviour of its own.
 */
package pl.aldelin.soga.mobile.rachunki;

import pl.aldelin.soga.mobile.Rachunki;

public class MoveController {
    public final Rachunki rachunki;

    public MoveController(Rachunki rachunki) {
        this.rachunki = rachunki;
    }
}
