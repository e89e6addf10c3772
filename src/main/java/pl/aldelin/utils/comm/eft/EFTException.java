/*
 * Checked exception that carries only a message text.
 */
package pl.aldelin.utils.comm.eft;

public class EFTException extends Exception {
    public EFTException(String message) {
        super(message);
    }
}
