/*
 * Lets a background reader report progress or cancellation to its owner.
 */
package pl.aldelin.soga.mobile;

public interface ConnectionHandler {
    void onProgress(int percentage);
    void onCancel();
}
