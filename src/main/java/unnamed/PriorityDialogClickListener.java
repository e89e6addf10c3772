/*
 * Click handler for a priority dialog: it reads the entered text and stores it as the priority of
 * the order item at itemIndex. It copies the same text to the add-on items that directly follow
 * that item in Constans.containerOrder.items, then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.ZamowienieKontener;
import pl.aldelin.soga.mobile.datatype.ItemType;

public final class PriorityDialogClickListener implements View.OnClickListener
{
    public final Zamowienie priorytetManager;
    /**
     * Source of the priority text, whose contents are stored verbatim as the priority string.
     */
    public final TextView priceView;
    public final int itemIndex;
    public final MyDialog dialog;

    @Override
    public final void onClick(View view)
    {
        Zamowienie manager = this.priorytetManager;

        final String s = priceView.getText().toString();
        final Zamowienie.ListaTablica listaOper = manager.tablica;
        // A list position; getOrderIndex translates it to a position in
        // Constans.containerOrder.items for the loop below.
        final int index = this.itemIndex;
        final ZamowienieKontener.Item item = Constans.containerOrder.items.get(listaOper.getOrderIndex(index));
        item.priority = s;
        listaOper.refreshRow(index);
        // Apply the same priority to the add-on items that follow the item
        for (int i = listaOper.getOrderIndex(index) + 1; i < Constans.containerOrder.items.size(); i++)
        {
            // Deleted rows are skipped without ending the run, and the first non-deleted row that
            // is not ITEM_DODATEK ends it; for example, item, add-on, deleted, add-on, item
            // updates both add-ons.
            if (Constans.containerOrder.items.get(i).isDeleted()) {
                continue;
            }
            if (Constans.containerOrder.items.get(i).itemType != ItemType.ITEM_DODATEK) {
                break;
            }
            Constans.containerOrder.items.get(i).priority = s;
        }
        Dialog shownDialog = dialog;
        // Dismisses only while the dialog is still showing.
        if (shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
    }

    public PriorityDialogClickListener(Zamowienie priorytetManager, TextView textView, int n, MyDialog myDialog)
    {
        this.priorytetManager = priorytetManager;
        priceView = textView;
        itemIndex = n;
        dialog = myDialog;
    }
}
