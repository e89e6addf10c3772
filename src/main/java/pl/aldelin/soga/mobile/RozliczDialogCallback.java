/*
 * When the settlement dialog is confirmed, passes `Rozlicz.resultMessage` to its callback with an
 * OK icon if `success` is true, or a warning icon if it is false. A null callback means nothing is
 * shown.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class RozliczDialogCallback implements DialogYesNo.DialogCallbackOK {
    public final Rozlicz rozlicz;
    public final boolean success;

    public RozliczDialogCallback(final Rozlicz rozlicz, boolean success) {
        this.rozlicz = rozlicz;
        this.success = success;
    }

    @Override
    public final void onConfirmed() {
        final Rozlicz rozlicz = this.rozlicz;
        Rozlicz.RozliczenieCallback callback = rozlicz.callback;
        if (callback != null) {
            callback.showMessage(rozlicz.resultMessage, success ? AlertIcon.ICON_OK : AlertIcon.ICON_WARNING);
        }
    }
}
