/*
 * Lets a caller receive a message with an icon, or a plain error text.
 */
package pl.aldelin.soga.mobile.tools;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public interface PorzadkujCallback {
    void showMessage(String message, AlertIcon icon);
    void showError(String message);
}
