/*
 * Plain holder for a connection kind, serial or TCP/IP, and its address.
 */
package pl.aldelin.utils.comm.eft;

public class EFTServiceConfig {

    public enum Type {
        SERIAL_PORT, TCPIP_PORT
    }

    public Type type;
    public String address;
}
