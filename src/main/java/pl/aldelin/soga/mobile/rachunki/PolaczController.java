/*
 * Holds the linking state for the Rachunki screen: linked number, linked name and current step.
 * notifyLinking posts a UiUpdateRunnable tagged 2 to the main looper, so it can be called from any
 * thread.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.os.Handler;
import android.os.Looper;

import pl.aldelin.soga.mobile.Rachunki;

import unnamed.UiUpdateRunnable;

public class PolaczController {
    public final Rachunki rachunki;
    public String linkedNumber = "";
    public String linkedName = "";
    public LinkingStep step = LinkingStep.NOTHING;

    public PolaczController(Rachunki rachunki) {
        this.rachunki = rachunki;
    }

    public final void notifyLinking(boolean isReceipt) {
        new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this, isReceipt, (byte) 2));
    }
}
