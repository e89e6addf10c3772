/*
 * Handles a click in one of two dialogs, chosen by kind. For kind 0 the clicked position indexes a
 * list of action codes, and the code picks an order action: set priority, comment, quantity, two
 * recipe variants, discount, or a refresh for any other code. Any other kind removes a server name
 * from a server selector, saves the list and updates its adapter. The kind 0 code list must be in
 * the same order as the dialog items, because the click index is used on it directly.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.PobierzWartosc;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Uprawnienia;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.ZamowienieKontener;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.tools.ServerSelector;
import pl.aldelin.soga.mobile.util.Ui;

public final class OrderMenuClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    /**
     * For kind 0 this is an ArrayList of Integer action codes; for other kinds it is the server
     * name to delete.
     */
    public final Serializable data;
    public final Object owner;

    public OrderMenuClickListener(Object owner, Serializable data, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        byte kind = this.kind;
        Object data = this.data;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                ArrayList arrayList = (ArrayList) data;
                Zamowienie zamowienie = (Zamowienie) owner;
                // The dialog position i maps to an action code; with codes [1, 6], for example,
                // clicking the second item starts the discount flow.
                switch (((Integer) arrayList.get(i)).intValue()) {
                    case 1:
                        int position;
                        ZamowienieKontener.Item item;
                        Intent intent;
                        // Shown when the selected row has no item; otherwise it is replaced by the
                        // item's current priority.
                        String priorityText = "0";
                        Zamowienie zamowienie2 = zamowienie;
                        position = zamowienie2.wybrana_pozycja;
                        // Add-on rows cannot carry a priority, so they are rejected before the
                        // item index is resolved.
                        if (zamowienie2.tablica.getItemType(position) == ItemType.ITEM_DODATEK) {
                            zamowienie2.showConfirmDialog("Nie można ustawić priorytetu dla dodatku", AlertIcon.ICON_INFO);
                            return;
                        }
                        // The row position is mapped to an index into the current order's items. A
                        // negative or too-large index gets the same warning as an item already
                        // sent, and the bounds checks run before get(), so get() cannot throw.
                        int itemIndex = zamowienie2.tablica.getOrderIndex(position);
                        ArrayList<ZamowienieKontener.Item> items = Constans.containerOrder.items;
                        // Only items not yet sent to the kitchen can get a priority
                        if (itemIndex < 0 || itemIndex >= items.size() || Double.parseDouble(items.get(itemIndex).quantityPop) != 0) {
                            zamowienie2.showConfirmDialog("Pozycja już została wysłana na kuchnię", AlertIcon.ICON_INFO);
                            return;
                        } else {
                            MyDialog myDialog = new MyDialog(zamowienie2, R.style.PauseDialog);
                            myDialog.requestWindowFeature(1);
                            myDialog.setContentView(((LayoutInflater) zamowienie2.getSystemService("layout_inflater")).inflate(R.layout.priorytet, (ViewGroup) zamowienie2.findViewById(R.id.priority_layout)));
                            TextView textView = (TextView) myDialog.findViewById(R.id.textPriority);
                            item = items.get(itemIndex);
                            if (item != null) {
                                priorityText = item.priority;
                            }
                            // The up and down buttons below share this text view with the OK
                            // listener, which also receives the row position and the dialog.
                            textView.setText(priorityText);
                            ((Button) myDialog.findViewById(R.id.priorityUP)).setOnClickListener(new PriorityStepClickListener(zamowienie2, textView, (byte) 0));
                            ((Button) myDialog.findViewById(R.id.priorityDOWN)).setOnClickListener(new PriorityStepClickListener(zamowienie2, textView, (byte) 1));
                            ((Button) myDialog.findViewById(R.id.priorityOK)).setOnClickListener(new PriorityDialogClickListener(zamowienie2, textView, position, myDialog));
                            myDialog.show();
                            // The width of 210 dp is converted to pixels and set after show(); a
                            // null window keeps the default size.
                            Window window = myDialog.getWindow();
                            if (window != null) {
                                window.setLayout(Ui.dpToPx(210.0f), -2);
                            }
                        }
                        return;
                    case 2:
                        zamowienie.openComment();
                        return;
                    case 3:
                        zamowienie.removeItem();
                        return;
                    case 4:
                        zamowienie.openSet(4);
                        return;
                    case 5:
                        zamowienie.openSet(5);
                        return;
                    case 6:
                        Zamowienie zamowienie3 = zamowienie;
                        // Without the per-item percent discount permission, a warning is shown and
                        // nothing else happens.
                        if (!Uprawnienia.hasPermission(Permission.UPR_RABAT_PROC_DO_RACHUNKU_POZ.code)) {
                            zamowienie3.showConfirmDialog("Nie masz uprawnie\u0144 do udzielania rabatu do pozycji", AlertIcon.ICON_WARNING);
                            return;
                        }
                        itemIndex = zamowienie3.tablica.getOrderIndex(zamowienie3.wybrana_pozycja);
                        // A negative index skips the packaging lookup through short-circuit
                        // evaluation, so items.get(-1) is never called. Such rows, and items that
                        // are not packaging, go straight to discount entry.
                        if (itemIndex < 0 || Constans.containerOrder.items.get(itemIndex).itemType != ItemType.ITEM_OPAK) {
                            // The value screen opens with an initial value of 0, mode 3, two
                            // decimal places and a title asking for the discount; it is started
                            // through rabatLauncher.
                            intent = new Intent(zamowienie3, PobierzWartosc.class);
                            intent.putExtra("wartosc", "0");
                            intent.putExtra("pobierz", 3);
                            intent.putExtra("precyzja", 2);
                            intent.putExtra("title", "Podaj rabat");
                            zamowienie3.rabatLauncher.launch(intent);
                            return;
                        }
                        zamowienie3.showConfirmDialog("Nie mo\u017cna udzieli\u0107 rabatu dla opakowania", AlertIcon.ICON_WARNING);
                        return;
                    default:
                        zamowienie.postRefresh();
                        return;
                }
            default:
                ServerSelector serverSelector = (ServerSelector) owner;
                String serverName = (String) data;
                // The deletion is saved before the list is redrawn; an empty list clears the
                // adapter directly instead of calling setupSpinner().
                serverSelector.servers.remove(serverName);
                serverSelector.saveServers();
                if (serverSelector.servers.isEmpty()) {
                    serverSelector.adapter.clear();
                    serverSelector.adapter.notifyDataSetChanged();
                    return;
                }
                serverSelector.setupSpinner();
        }
    }
}
