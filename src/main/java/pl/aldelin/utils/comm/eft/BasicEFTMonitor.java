/*
 * Monitor with a public handler-set field and an empty constructor; it declares no behaviour of
 * its own.
 */
package pl.aldelin.utils.comm.eft;

public class BasicEFTMonitor implements EFTMonitor {
    public EFTMessageHandlers handlers;

    public BasicEFTMonitor() {

    }
}
