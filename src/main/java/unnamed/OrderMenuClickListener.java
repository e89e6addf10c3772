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

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.PobierzValue;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Uprawnienia;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.tools.ServerSelector;
import pl.aldelin.soga.mobile.util.Ui;
import pl.aldelin.soga.mobile.zamowienie.EditRabat;
import pl.aldelin.soga.mobile.zamowienie.MenuOrderController;
import pl.aldelin.soga.mobile.zamowienie.PriorytetManager;
import pl.aldelin.soga.mobile.zamowienie.ZamowieniaListaOper;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieItem;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieKontener;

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
                MenuOrderController menuOrderController = (MenuOrderController) owner;
                ArrayList arrayList = (ArrayList) data;
                Zamowienie zamowienie = menuOrderController.order;
                // The dialog position i maps to an action code; with codes [1, 6], for example,
                // clicking the second item starts the discount flow.
                switch (((Integer) arrayList.get(i)).intValue()) {
                    case 1:
                        int position;
                        ZamowieniaListaOper zamowieniaListaOper;
                        ZamowienieItem item;
                        Intent intent;
                        // Shown when the selected row has no item; otherwise it is replaced by the
                        // item's current priority.
                        String priorityText = "0";
                        PriorytetManager priorytetManager = zamowienie.priorityManager;
                        Zamowienie zamowienie2 = priorytetManager.order;
                        position = zamowienie2.selectedPosition;
                        zamowieniaListaOper = priorytetManager.orderList;
                        // Add-on rows cannot carry a priority, so they are rejected before the
                        // item index is resolved.
                        if (zamowieniaListaOper.getItemType(position) == ItemType.ITEM_DODATEK) {
                            zamowienie2.showWarning("Nie można ustawić priorytetu dla dodatku", AlertIcon.ICON_INFO);
                            return;
                        }
                        // The row position is mapped to an index into the current order's items. A
                        // negative or too-large index gets the same warning as an item already
                        // sent, and the bounds checks run before get(), so get() cannot throw.
                        int itemIndex = zamowieniaListaOper.getItemIndex(position);
                        ArrayList items = Constant.current.items;
                        // Only items not yet sent to the kitchen can get a priority
                        if (itemIndex < 0 || itemIndex >= items.size() || !ZamowienieKontener.isPending((ZamowienieItem) items.get(itemIndex))) {
                            zamowienie2.showWarning("Pozycja już została wysłana na kuchnię", AlertIcon.ICON_INFO);
                            return;
                        } else {
                            MyDialog myDialog = new MyDialog(zamowienie2, R.style.PauseDialog);
                            myDialog.requestWindowFeature(1);
                            myDialog.setContentView(((LayoutInflater) zamowienie2.getSystemService("layout_inflater")).inflate(R.layout.priorytet, (ViewGroup) zamowienie2.findViewById(R.id.priority_layout)));
                            TextView textView = (TextView) myDialog.findViewById(R.id.textPriority);
                            item = zamowieniaListaOper.getItem(position);
                            if (item != null) {
                                priorityText = item.priority;
                            }
                            // The up and down buttons below share this text view with the OK
                            // listener, which also receives the row position and the dialog.
                            textView.setText(priorityText);
                            ((Button) myDialog.findViewById(R.id.priorityUP)).setOnClickListener(new PriorityStepClickListener(priorytetManager, textView, (byte) 0));
                            ((Button) myDialog.findViewById(R.id.priorityDOWN)).setOnClickListener(new PriorityStepClickListener(priorytetManager, textView, (byte) 1));
                            ((Button) myDialog.findViewById(R.id.priorityOK)).setOnClickListener(new PriorityDialogClickListener(priorytetManager, textView, position, myDialog));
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
                        zamowienie.applyQuantityAction();
                        return;
                    case 4:
                        zamowienie.openRecipe(4);
                        return;
                    case 5:
                        zamowienie.openRecipe(5);
                        return;
                    case 6:
                        EditRabat editRabat = zamowienie.rabatEditor;
                        Zamowienie zamowienie3 = editRabat.order;
                        // Without the per-item percent discount permission, a warning is shown and
                        // nothing else happens.
                        if (!Uprawnienia.hasPermission(Permission.UPR_RABAT_PROC_DO_RACHUNKU_POZ)) {
                            zamowienie3.showWarning("Nie masz uprawnie\u0144 do udzielania rabatu do pozycji", AlertIcon.ICON_WARNING);
                            return;
                        }
                        itemIndex = editRabat.orderList.getItemIndex(zamowienie3.selectedPosition);
                        // A negative index skips the packaging lookup through short-circuit
                        // evaluation, so items.get(-1) is never called. Such rows, and items that
                        // are not packaging, go straight to discount entry.
                        if (itemIndex < 0 || !MyApp.isPackaging(((ZamowienieItem) Constant.current.items.get(itemIndex)).productId)) {
                            // The value screen opens with an initial value of 0, mode 3, two
                            // decimal places and a title asking for the discount; it is started
                            // through rabatLauncher.
                            intent = new Intent(zamowienie3, PobierzValue.class);
                            intent.putExtra("wartosc", "0");
                            intent.putExtra("pobierz", 3);
                            intent.putExtra("precyzja", 2);
                            intent.putExtra("title", "Podaj rabat");
                            editRabat.rabatLauncher.a(intent, null);
                            return;
                        }
                        zamowienie3.showWarning("Nie mo\u017cna udzieli\u0107 rabatu dla opakowania", AlertIcon.ICON_WARNING);
                        return;
                    default:
                        zamowienie.scheduleRefresh();
                        return;
                }
            default:
                ServerSelector serverSelector = (ServerSelector) owner;
                String serverName = (String) data;
                // The deletion is saved before the list is redrawn; an empty list clears the
                // adapter directly instead of calling refreshList().
                serverSelector.servers.remove(serverName);
                serverSelector.saveServers();
                if (serverSelector.servers.isEmpty()) {
                    serverSelector.adapter.clear();
                    serverSelector.adapter.notifyDataSetChanged();
                    return;
                }
                serverSelector.refreshList();
        }
    }
}
