/*
 * Marker interface with no methods; ProtocolPacketDefinition implements it.
 */
package pl.aldelin.soga.mobile.printer;

public interface IPrinterProtocol {
}
