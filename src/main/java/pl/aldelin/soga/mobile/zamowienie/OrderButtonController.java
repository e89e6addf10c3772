/*
 * Holds a single, fixed reference to the order screen and has no behaviour of its own.
 */
package pl.aldelin.soga.mobile.zamowienie;

import pl.aldelin.soga.mobile.Zamowienie;

public class OrderButtonController {
        public final Zamowienie zamowienie;

        public OrderButtonController(Zamowienie zamowienie) {
                this.zamowienie = zamowienie;
        }
}
