/*
 * Common contract for terminal payment methods: start a payment and release resources.
 */
package pl.aldelin.soga.mobile.terminal;

import pl.aldelin.soga.mobile.Rozliczenie;

public interface TerminalStrategy {
    void pay(Rozliczenie.FormaPlatP paymentForm);
    void close();
}
