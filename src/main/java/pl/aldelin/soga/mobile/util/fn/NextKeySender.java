/*
 * Callback that receives a KeyEvent to forward as the next key.
 */
package pl.aldelin.soga.mobile.util.fn;

import android.view.KeyEvent;

@FunctionalInterface
public interface NextKeySender {
    void sendNext(KeyEvent event);
}
