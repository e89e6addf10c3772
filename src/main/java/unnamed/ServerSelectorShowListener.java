/*
 * When the server-selection AlertDialog is shown, this replaces its positive button's handler with
 * a ButtonClickHandler of kind 1. That handler is given the ServerSelector, the host and port
 * fields, and the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import pl.aldelin.soga.mobile.tools.ServerSelector;

public final class ServerSelectorShowListener implements DialogInterface.OnShowListener {
    public final ServerSelector serverSelector;
    public final AlertDialog dialog;
    public final EditText hostField;
    public final EditText portField;

    public ServerSelectorShowListener(ServerSelector serverSelector, AlertDialog dialog, EditText hostField, EditText portField) {
        this.serverSelector = serverSelector;
        this.dialog = dialog;
        this.hostField = hostField;
        this.portField = portField;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ServerSelector serverSelector = this.serverSelector;

        AlertDialog dialog = this.dialog;
        // getButton returns null until the dialog is shown, so the handler has to be attached
        // here. Setting it replaces AlertDialog's default handling, which would dismiss the dialog
        // on every press.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ButtonClickHandler(serverSelector, this.hostField, this.portField, dialog, (byte) 1));
    }
}
