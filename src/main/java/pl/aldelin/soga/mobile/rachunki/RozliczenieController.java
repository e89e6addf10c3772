/*
 * Holds the Rachunki screen it was built with and has no behaviour of its own.
 */
package pl.aldelin.soga.mobile.rachunki;

import pl.aldelin.soga.mobile.Rachunki;

public class RozliczenieController {
    public final Rachunki rachunki;

    public RozliczenieController(Rachunki rachunki){
        this.rachunki = rachunki;
    }

}
