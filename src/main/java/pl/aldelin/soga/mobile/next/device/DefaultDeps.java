/*
 * An empty class that carries the four marker interfaces; start() passes a separate instance for
 * each Deps slot.
 */
package pl.aldelin.soga.mobile.next.device;

public final class DefaultDeps implements VirtualFiscalStatusPoller.TransportFactory,
        VirtualFiscalStatusPoller.ContextProvider,
        VirtualFiscalStatusPoller.DialogShower,
        VirtualFiscalStatusPoller.PasswordProvider {
}
