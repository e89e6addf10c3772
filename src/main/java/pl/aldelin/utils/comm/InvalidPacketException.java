/*
 * Unchecked exception whose only content is a reason text used as its message.
 */
package pl.aldelin.utils.comm;

public class InvalidPacketException extends RuntimeException {
    public InvalidPacketException(String reason) {
        super(reason);
    }
}
