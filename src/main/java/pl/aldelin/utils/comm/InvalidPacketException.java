package pl.aldelin.utils.comm;

/**
 * Raised when received bytes cannot be parsed into a packet.
 */
public class InvalidPacketException extends Exception {
    public InvalidPacketException(String reason) {
        super(reason);
    }
}
