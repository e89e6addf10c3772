/*
 * Result callback for DialogParametry, serving both as a yes/no dialog callback and as a
 * CloudParametry callback. onDone shows a success or failure message: kind 1 first reloads the
 * parameters and reports a download, and every other kind reports a save. onResult starts terminal
 * deactivation with a progress message, but only when the user answered yes.
 */
package unnamed;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.terminal.StatusAction;
import pl.aldelin.soga.mobile.terminal.TerminalCyneBex;
import pl.aldelin.soga.mobile.tools.CloudParametry;

public final class ParametryCallback implements DialogYesNo.DialogCallback, CloudParametry.Callback {
    public final byte kind;
    public final DialogParametry dialog;

    public ParametryCallback(final DialogParametry dialog, final byte kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final void onDone(final Boolean result) {
        switch (kind) {
            case 1 -> {
                final DialogParametry instance = dialog;
                // The reload runs even when result is false, so the dialog holds reloaded values
                // whichever message follows.
                instance.loadSettings();
                final AlertIcon icon = result ? AlertIcon.ICON_OK : AlertIcon.ICON_WARNING;
                final String text = result ? "Pobrano parametry" : "Nie udało się pobrać parametrów";
                new DialogYesNo(instance).showOkDialog(text, icon, null);
            }
            default -> {
                final DialogParametry instance = dialog;
                final AlertIcon icon = result ? AlertIcon.ICON_OK : AlertIcon.ICON_WARNING;
                final String text = result ? "Zapisano parametry" : "Nie udało się zapisać parametrów";
                new DialogYesNo(instance).showOkDialog(text, icon, null);
            }
        }
    }

    @Override
    public final void onResult(final boolean ok) {
        final DialogParametry instance = dialog;
        // A "no" answer does nothing at all.
        if (ok) {
            TerminalCyneBex.runWithProgress(instance, "Dezaktywacja terminala…", null,
                    new StatusAction((byte) 1));
        }
    }
}
