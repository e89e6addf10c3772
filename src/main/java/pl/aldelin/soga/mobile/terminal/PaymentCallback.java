/*
 * Callback with one method for a successful payment and one for a failed payment, each given a
 * message text.
 */
package pl.aldelin.soga.mobile.terminal;

public interface PaymentCallback {
    void onSuccess(String message);
    void onFailure(String errorMessage);
}
