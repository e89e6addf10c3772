/*
 * Removes the selected order row after checking the selection and the result of canRemoveItem,
 * then either marks a pizza topping as removed or deletes the item from the shared order
 * container. Either way, grouping and totals are refreshed afterwards.
 */
package pl.aldelin.soga.mobile.zamowienie;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.ItemType;

public class IloscManager {

    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;

    public final ZamowienieActivityResultHandler resultHandler;

    public IloscManager(Zamowienie zamowienie, ZamowieniaListaOper listaOper, ZamowienieActivityResultHandler resultHandler) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
        this.resultHandler = resultHandler;
    }

    public final void removeSelectedItem() {
        // A negative selectedPosition means no row is selected; the user is told and nothing
        // changes.
        if (zamowienie.wybrana_pozycja < 0) {
            zamowienie.showNoSelection();
            return;
        }
        // When canRemoveItem returns true for this position, a warning is shown and the order is
        // left as it is.
        if (listaOper.canRemoveItem(0.0, zamowienie.wybrana_pozycja)) {
            zamowienie.showMessage("Nie masz uprawnień do tej operacji", AlertIcon.ICON_WARNING);
        } else if (listaOper.getItemType(zamowienie.wybrana_pozycja) == ItemType.ITEM_DODATEK) {
            if (Constant.orderContainer.getItemType(listaOper.getItemIndex(zamowienie.wybrana_pozycja)) == ItemType.ITEM_PIZZA) {
                // pizza toppings are only marked as removed, not deleted from the order
                int itemIndex = listaOper.getItemIndex(zamowienie.wybrana_pozycja);
                ZamowienieKontener container = Constant.orderContainer;
                ArrayList items = container.items;
                // The index comes from the list mapping, so it is checked against the container's
                // item count before the item is changed.
                if (itemIndex >= 0 && itemIndex < items.size()) {
                    ((ZamowienieItem) items.get(itemIndex)).dodatekType = DodatekType.DODATEK_USUNIETY;
                    ((ZamowienieItem) items.get(itemIndex)).quantity = "0";
                    container.refreshItem(itemIndex, false);
                }
                listaOper.rebuildGroups();
                zamowienie.refreshTotals();
            } else {
                zamowienie.showMessage("Nie można usunąć składnika zestawu", AlertIcon.ICON_WARNING);
            }
        } else {
            // Order matters: packaging items are recalculated after the removal, groups are
            // rebuilt from the new contents, and the selection is cleared because the removed
            // row's position no longer applies.
            Constant.orderContainer.removeItem(listaOper.getItemIndex(zamowienie.wybrana_pozycja), false);
            resultHandler.addPackagingItems();
            listaOper.rebuildGroups();
            zamowienie.setSelectedPosition(-1);
            zamowienie.refreshTotals();
        }
    }
}
