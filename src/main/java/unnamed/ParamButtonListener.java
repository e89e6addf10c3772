/*
 * Handles every button of the DialogParametry screen through one listener class, with the action
 * byte fixed at construction picking the branch in onClick. Some branches forward to
 * DialogParametry's own click methods. Others build dialogs in place: an options menu, add and
 * remove server dialogs over the dialog's ServerSelector, and terminal activation, status and
 * deactivation. Follow-up work goes to ParamMenuClickListener, AddServerShowListener,
 * SelectorDialogClickListener or ParamConfirmListener, each given the state it needs as
 * constructor arguments.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyAlertDialog;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyMenuAdapter;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.terminal.ActivationAction;
import pl.aldelin.soga.mobile.terminal.StatusAction;
import pl.aldelin.soga.mobile.terminal.TerminalCyneBex;
import pl.aldelin.soga.mobile.tools.ServerSelector;
import pl.aldelin.soga.mobile.util.Ui;

// Click handlers for the buttons of the parameters dialog; action selects which one runs.
public final class ParamButtonListener implements View.OnClickListener {
    /**
     * Values 0 to 7 each have their own branch; every other value, negative bytes included, runs
     * the deactivation question.
     */
    public final byte action;
    public final DialogParametry dialog;
    public ParamButtonListener(DialogParametry dialog, byte action) {
  this.action = action;
  this.dialog = dialog;
}
    @Override
    public final void onClick(View view) {
  switch (this.action) {
    case 0: {
      DialogParametry dialog = this.dialog;
      boolean flag = DialogParametry.classFlag;
      // Items and icons are matched by index, so both arrays must keep the same length and order;
      // the first row has an empty label with the close icon, and row clicks go to
      // ParamMenuClickListener with kind 0.
      String[] items = {"", "Pobierz parametry", "Zapisz parametry", "Zamknij"};
      int[] icons = {R.drawable.ico_zamknij_small_dark, R.drawable.ico_cloud_out_dark,
              R.drawable.ico_cloud_in_dark, R.drawable.ico_wyloguj_dark};
      AlertDialog.Builder builder = new MyAlertDialog(dialog);
      builder.setCancelable(true);
      Dialog menuDialog = builder.setAdapter(new MyMenuAdapter(dialog, items, icons),
              new ParamMenuClickListener(dialog, (byte) 0)).show();
      // getWindow can be null, and then all window styling is skipped rather than failing.
      if (menuDialog.getWindow() != null) {
        menuDialog.getWindow().setBackgroundDrawableResource(R.color.menu);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        menuDialog.getWindow().addFlags(Integer.MIN_VALUE);
        // From API 30 the bars are set up through the WindowInsetsController when one exists;
        // older versions only get a black navigation bar.
        if (Build.VERSION.SDK_INT >= 30) {
          WindowInsetsController insetsController = menuDialog.getWindow().getInsetsController();
          if (insetsController != null) {
            InsetsCompat.configure(insetsController);
          }
        } else {
          menuDialog.getWindow().setNavigationBarColor(ContextCompat.getColor(dialog, R.color.black));
        }
        // full screen (MATCH_PARENT)
        WindowManager.LayoutParams attributes = menuDialog.getWindow().getAttributes();
        attributes.width = -1;
        attributes.height = -1;
        menuDialog.getWindow().setAttributes(attributes);
      }
      break;
    }
    case 1:
      dialog.onClickSale(view);
      break;
    case 2:
      dialog.onClickByScreen(view);
      break;
    case 3:
      dialog.onClickKDS(view);
      break;
    case 4: {
      DialogParametry dialog = this.dialog;
      boolean flag = DialogParametry.classFlag;
      ServerSelector selector = dialog.serverSelector;
      DialogParametry activity = selector.activity;
      View layout = LayoutInflater.from(activity).inflate(R.layout.servers_add, null);
      EditText nameField = (EditText) layout.findViewById(R.id.server_name);
      EditText ipField = (EditText) layout.findViewById(R.id.server_ip);
      String selectedItem = (String) selector.spinner.getSelectedItem();
      String selectedIp;
      // With no spinner selection, or a name missing from the servers map, selectedIp stays null
      // and the address field starts empty.
      if (selectedItem != null) {
        selectedIp = (String) selector.servers.get(selectedItem);
      } else {
        selectedIp = null;
      }
      // pre-fill the address up to and including its last dot
      String prefix = "";
      // Keeps everything up to the last dot, so an address x.y.z becomes x.y. ready for the final
      // part; a value with no dot is copied whole.
      if (selectedIp != null && !selectedIp.isEmpty()) {
        int lastDot = selectedIp.lastIndexOf('.');
        prefix = lastDot != -1 ? selectedIp.substring(0, lastDot + 1) : selectedIp;
      }
      ipField.setText(prefix);
      AlertDialog addDialog = new AlertDialog.Builder(activity, R.style.DialogTcpIp).setTitle("Dodaj serwer")
              .setView(layout).setPositiveButton("Dodaj", null).setNegativeButton("Anuluj", null).create();
      // Buttons are created without listeners; the show listener receives the selector, the dialog
      // and both fields once the dialog is shown.
      addDialog.setOnShowListener(new AddServerShowListener(selector, addDialog, nameField, ipField));
      addDialog.show();
      break;
    }
    case 5: {
      DialogParametry dialog = this.dialog;
      boolean flag = DialogParametry.classFlag;
      ServerSelector selector = dialog.serverSelector;
      LinkedHashMap servers = selector.servers;
      // At least one server must remain, so with one or zero entries the user only gets a warning
      // on the current activity.
      if (servers.size() <= 1) {
        new DialogYesNo(Constans.appContext)
                .showMessage("Nie mo\u017cna usun\u0105\u0107 ostatniego serwera", AlertIcon.ICON_WARNING, null);
      } else {
        String selectedItem = (String) selector.spinner.getSelectedItem();
        if (selectedItem != null) {
          String ip = (String) servers.get(selectedItem);
          // Runs only with a spinner selection and labels it as name (ip); on confirm,
          // SelectorDialogClickListener with kind 1 gets the selected name.
          String label = new StringBuilder(selectedItem).append(" (").append(ip).append(")").toString();
          new AlertDialog.Builder(selector.activity, R.style.DialogTcpIp).setTitle("Usu\u0144 serwer")
                  .setMessage("Na pewno usun\u0105\u0107: " + label + "?")
                  .setPositiveButton("Usu\u0144", new SelectorDialogClickListener(selector, selectedItem, (byte) 1))
                  .setNegativeButton("Anuluj", null).show();
        }
      }
      break;
    }
    case 6: {
      AppCompatActivity activity = this.dialog;
      boolean flag = DialogParametry.classFlag;
      String key = ((EditText) activity.findViewById(R.id.merchatnkey)).getText().toString();
      // Whitespace-only keys count as empty and only raise a warning; ActivationAction receives
      // the untrimmed text.
      if (key != null && !key.trim().isEmpty()) {
        TerminalCyneBex.runWithProgress(activity, "Aktywacja terminala\u2026", null, new ActivationAction(key));
      } else {
        Ui.showAlert("Wpisz klucz integracyjny przed aktywacj\u0105", AlertIcon.ICON_WARNING);
      }
      break;
    }
    case 7: {
      DialogParametry dialog = this.dialog;
      boolean flag = DialogParametry.classFlag;
      TerminalCyneBex.runWithProgress(dialog, "Sprawdzanie stanu terminala\u2026", null, new StatusAction((byte) 0));
      break;
    }
    // Deactivation is not started here: this only asks a yes/no question, and ParamConfirmListener
    // with kind 0 acts on the answer.
    default: {
      DialogParametry dialog = this.dialog;
      boolean flag = DialogParametry.classFlag;
      new DialogYesNo(dialog)
              .showQuestion("Dezaktywowa\u0107 terminal CyneBex?\nSkasuje klucze i histori\u0119 transakcji.",
              AlertIcon.ICON_QUESTION, new ParamConfirmListener(dialog, (byte) 0));
      break;
    }
  }
}
}
