/*
 * Handles a button click in one of two roles, chosen by mode. In mode 0 it syncs the brightness
 * dialog: it records the auto checkbox, rejects auto mode when the device has no light sensor, and
 * enables either the radio buttons or the seek bar. In any other mode it validates a server name
 * and IPv4 address, stores them in the selector's ordered map, persists and reloads the list,
 * selects the new entry and closes the dialog. The four constructor slots are reused with
 * different types per mode.
 */
package unnamed;

import android.app.AlertDialog;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Set;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.ServerSelector;

// Click handler for the brightness settings checkbox (mode 0) and the server entry dialog (other modes).
public final class ButtonClickHandler implements View.OnClickListener {
    /**
     * 0 selects the brightness branch; any other value selects the server branch.
     */
    public final byte mode;
    public final Object owner;
    public final TextView view;
    public final Object extra;
    /**
     * Typed as KeyEvent.Callback because it holds either an AlertDialog or a SeekBar, and both
     * implement that interface.
     */
    public final KeyEvent.Callback callback;

    public ButtonClickHandler(Object owner, TextView view, Object extra, KeyEvent.Callback callback, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            ServerSelector selector = (ServerSelector) this.owner;
            EditText nameField = (EditText) this.view;
            EditText addressField = (EditText) this.extra;
            AlertDialog dialog = (AlertDialog) this.callback;
            String name = nameField.getText().toString().trim();
            String address = addressField.getText().toString().trim();
            // On either validation error the dialog stays open and only the offending field shows
            // its error.
            if (name.isEmpty()) {
                nameField.setError("Podaj nazwę");
            } else if (address.matches("^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)(\\s(\\d{4}))?$")) {
                LinkedHashMap servers = selector.servers;
                String existing = null;
                // Names are matched case-insensitively, so "Kasa" is replaced when "KASA" is
                // entered.
                for (String key : (Set<String>) servers.keySet()) {
                    if (key.equalsIgnoreCase(name)) {
                        existing = key;
                        break;
                    }
                }

                if (existing != null) {
                    servers.remove(existing);
                }

                // The old key is removed before put, so the entry moves to the end of the
                // LinkedHashMap order and keeps the newly typed spelling.
                servers.put(name, address);
                selector.saveServers();
                selector.refreshList();
                // Finds the new name in the refreshed adapter by exact match; -1 means it is
                // absent and the selection is left unchanged.
                int index = 0;

                while (true) {
                    if (index >= selector.adapter.getCount()) {
                        index = -1;
                        break;
                    }

                    if (name.equals(selector.adapter.getItem(index))) {
                        break;
                    }

                    ++index;
                }

                if (index >= 0) {
                    selector.spinner.setSelection(index);
                }

                // The dialog is dismissed only after the map has been saved and the list
                // refreshed.
                DialogYesNo.dismissOnMainThread(dialog);
            } else {
                addressField.setError("Nieprawidłowy adres IP");
            }
        } else {
            DialogParametry parameters = (DialogParametry) this.owner;
            CheckBox checkBox = (CheckBox) this.view;
            RadioButton[] buttons = (RadioButton[]) this.extra;
            SeekBar seekBar = (SeekBar) this.callback;
            // The checkbox state is stored first and may be reverted below if no light sensor
            // exists.
            parameters.autoBrightness = checkBox.isChecked();
            if (parameters.autoBrightness) {
                SensorManager sensorManager = (SensorManager) parameters.getSystemService("sensor");
                // 5 is the light sensor type
                if (sensorManager.getDefaultSensor(5) == null) {
                    (new DialogYesNo(parameters)).showOkDialog("Brak jest czujnika światła", AlertIcon.ICON_WARNING, null);
                    checkBox.setChecked(false);
                    parameters.autoBrightness = false;
                }
            }

            // Manual brightness uses the radio buttons and auto uses the seek bar; the two are
            // never enabled together.
            for (RadioButton button : buttons) {
                button.setEnabled(!parameters.autoBrightness);
            }

            seekBar.setEnabled(parameters.autoBrightness);

            boolean anyChecked = false;
            for (int i = 0; i < buttons.length; ++i) {
                if (buttons[i].isChecked()) {
                    anyChecked = true;
                    break;
                }
            }

            // In manual mode one radio button must be checked, so the first one is checked when
            // none is; this needs a non-empty button array.
            if (!parameters.autoBrightness && !anyChecked) {
                buttons[0].setChecked(true);
            }

        }
    }
}
