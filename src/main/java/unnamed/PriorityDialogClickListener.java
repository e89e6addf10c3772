/*
 * Click handler for a priority dialog: it reads the entered text and stores it as the priority of
 * the order item at itemIndex. It copies the same text to the add-on items that directly follow
 * that item in Constant.order.items, then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.zamowienie.PriorytetManager;
import pl.aldelin.soga.mobile.zamowienie.ZamowieniaListaOper;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieItem;

public final class PriorityDialogClickListener implements View.OnClickListener
{
    public final PriorytetManager priorytetManager;
    /**
     * Source of the priority text, whose contents are stored verbatim as the priority string.
     */
    public final TextView priceView;
    public final int itemIndex;
    public final MyDialog dialog;

    @Override
    public final void onClick(View view)
    {
        PriorytetManager manager = this.priorytetManager;

        final String s = priceView.getText().toString();
        final ZamowieniaListaOper listaOper = manager.listaOper;
        // An index into listaOper; getListPosition translates it to a position in
        // Constant.order.items for the loop below.
        final int index = this.itemIndex;
        final ZamowienieItem item = listaOper.getItem(index);
        if (item != null) {
            item.priority = s;
        }
        // Called even when no item was found at the index.
        listaOper.updateItem(index);
        // Apply the same priority to the add-on items that follow the item
        for (int i = listaOper.getListPosition(index) + 1; i < Constant.order.items.size(); i++)
        {
            // Deleted rows are skipped without ending the run, and the first non-deleted row that
            // is not ITEM_DODATEK ends it; for example, item, add-on, deleted, add-on, item
            // updates both add-ons.
            if (((ZamowienieItem) Constant.order.items.get(i)).isDeleted()) {
                continue;
            }
            if (((ZamowienieItem) Constant.order.items.get(i)).type != ItemType.ITEM_DODATEK) {
                break;
            }
            ((ZamowienieItem) Constant.order.items.get(i)).priority = s;
        }
        Dialog shownDialog = dialog;
        // Dismisses only while the dialog is still showing.
        if (shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
    }

    public PriorityDialogClickListener(PriorytetManager priorytetManager, TextView textView, int n, MyDialog myDialog)
    {
        this.priorytetManager = priorytetManager;
        priceView = textView;
        itemIndex = n;
        dialog = myDialog;
    }
}
