/*
 * Holds one ProtocolPacketDefinition, created together with each instance.
 */
package pl.aldelin.soga.mobile.printer;

public class FiscalPrinterProtocol {
    public final ProtocolPacketDefinition packetDefinition = new ProtocolPacketDefinition();
}
