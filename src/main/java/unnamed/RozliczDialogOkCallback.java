/*
 * Dialog OK handler that reports a Rozlicz outcome. It forwards the Rozlicz message to the Rozlicz
 * callback with ICON_OK when confirmed was true at construction, and with ICON_WARNING otherwise.
 */
package unnamed;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.rozliczenie.Rozlicz;

public final class RozliczDialogOkCallback implements DialogYesNo.DialogCallbackOK {
    public final Rozlicz rozliczenie;
    public final boolean confirmed;

    public RozliczDialogOkCallback(Rozlicz rozliczenie, boolean confirmed) {
        this.rozliczenie = rozliczenie;
        this.confirmed = confirmed;
    }

    @Override
    public final void onOk() {
        Rozlicz rozliczenie = this.rozliczenie;
        Rozlicz.RozliczenieCallback callback = rozliczenie.callback;
        // With no callback registered, the OK press does nothing further.
        if (callback != null) {
            callback.onRozliczenieResult(rozliczenie.message, confirmed ? AlertIcon.ICON_OK : AlertIcon.ICON_WARNING);
        }
    }
}
