/*
 * Runs one order-screen action on the Zamowienie owner, chosen by position. The actions are
 * opening a pizza or replacement set, lowering or raising the selected row's quantity, scrolling
 * to the selection, asking for a whole-bill discount, or calling one of the owner's fee, weight,
 * price, comment, remove or article-list methods. Quantity changes are written through
 * owner.tablica and, for add-ons, also through Constans.containerOrder; packaging and totals are
 * then recalculated. Positions above 10, and negative ones, open the article list.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

/**
 * Actions of the order screen, selected by position.
 */
public final class ZamowienieRunnable implements Runnable {

    public final int position;
    public final Zamowienie activity;

    public ZamowienieRunnable(Zamowienie owner, int position) {
        this.position = position;
        this.activity = owner;
    }

    @Override
    public void run() {
        Zamowienie owner = activity;

        switch (position) {
            case 0 -> {
                // A value of -1 means no row is selected. openSet(5) runs only when the selected
                // row's order entry is a pizza, and the refresh is posted either way.
                if (owner.wybrana_pozycja != -1)
                    if (Constans.containerOrder.getTypeAt(owner.tablica.getOrderIndex(owner.wybrana_pozycja)) == ItemType.ITEM_PIZZA) // pizza
                        owner.openSet(5);
                owner.postRefresh();
            }
            case 1 -> { // ITEM_REDUCE
                if (owner.wybrana_pozycja < 0) {
                    owner.showSelectItemWarning();
                } else {
                    // An add-on whose order entry is not a set cannot change quantity, so the
                    // screen is refreshed and break leaves the switch.
                    if (owner.tablica.getItemType(owner.wybrana_pozycja) == ItemType.ITEM_DODATEK)
                        if (Constans.containerOrder.getTypeAt(owner.tablica.getOrderIndex(owner.wybrana_pozycja)) != ItemType.ITEM_ZESTAW) {
                            owner.postRefresh();
                            break;
                        }
                    // Rows above one unit are reduced, for example 3 becomes 2 and 1.5 becomes
                    // 0.5. A row at 1 or less would drop to zero or below, so it is removed
                    // instead.
                    if (owner.tablica.getQuantity(owner.wybrana_pozycja) - 1 > 0) {
                        double newPrice = owner.tablica.getQuantity(owner.wybrana_pozycja) - 1;
                        // The permission check receives the new quantity; a restricted drop shows
                        // a warning and changes nothing.
                        if (owner.tablica.isRestricted(newPrice, owner.wybrana_pozycja))
                            owner.showConfirmDialog("Brak uprawnień do tej operacji", AlertIcon.ICON_WARNING);
                        else {
                            // A WAZONY_USUNIETY row keeps that weight type, and any other row
                            // becomes NIE_WAZONY.
                            if (owner.tablica.getWeightType(owner.wybrana_pozycja) == zn_wagaType.WAZONY_USUNIETY) // usuniety
                                owner.tablica.setWeightType(owner.wybrana_pozycja, zn_wagaType.WAZONY_USUNIETY); // waz + usun
                            else // waz
                                owner.tablica.setWeightType(owner.wybrana_pozycja, zn_wagaType.NIE_WAZONY); // niewaz

                            owner.tablica.setQuantity(owner.wybrana_pozycja, Functions.formatPlain3(newPrice));

                            // An add-on changes its parent order entry's price, so the whole table
                            // is rebuilt; any other row only needs its own row refreshed.
                            if (owner.tablica.getItemType(owner.wybrana_pozycja) == ItemType.ITEM_DODATEK) {
                                int ii = owner.tablica.getOrderIndex(owner.wybrana_pozycja);
                                Constans.containerOrder.updatePrice(ii);
                                owner.tablica.rebuild();
                            } else
                                owner.tablica.refreshRow(owner.wybrana_pozycja);

                            // Packaging is recalculated after the quantity change, and totals are
                            // refreshed last.
                            owner.recalculatePackaging();
                            owner.refreshTotals();

                        }
                    } else {
                        owner.removeItem();
                    }
                }
            }
            case 2 -> { // ITEM_ADD
                if (owner.wybrana_pozycja < 0)
                    owner.showSelectItemWarning();
                else {
                    if (owner.tablica.getItemType(owner.wybrana_pozycja) == ItemType.ITEM_DODATEK)
                        if (Constans.containerOrder.getTypeAt(owner.tablica.getOrderIndex(owner.wybrana_pozycja)) != ItemType.ITEM_ZESTAW) {
                            owner.postRefresh();
                            break;
                        }
                    // There is no upper limit here. The quantity is stored as the double's text,
                    // so 2 becomes "3.0".
                    double newPrice = owner.tablica.getQuantity(owner.wybrana_pozycja) + 1;
                    owner.tablica.setQuantity(owner.wybrana_pozycja, "" + newPrice);

                    if (owner.tablica.getWeightType(owner.wybrana_pozycja) == zn_wagaType.WAZONY_USUNIETY) // usuniety
                        owner.tablica.setWeightType(owner.wybrana_pozycja, zn_wagaType.WAZONY_USUNIETY); // waz + usun
                    else
                        owner.tablica.setWeightType(owner.wybrana_pozycja, zn_wagaType.NIE_WAZONY); // niewaz

                    if (owner.tablica.getItemType(owner.wybrana_pozycja) == ItemType.ITEM_DODATEK) {
                        int ii = owner.tablica.getOrderIndex(owner.wybrana_pozycja);
                        Constans.containerOrder.updatePrice(ii);
                        owner.tablica.rebuild();
                    } else
                        owner.tablica.refreshRow(owner.wybrana_pozycja);

                    owner.recalculatePackaging();
                    owner.refreshTotals();

                }
            }
            case 3 -> {
                // isReplaceable decides whether the replacement set opens, and the refresh is
                // posted in both cases.
                if (owner.isReplaceable())
                    owner.openSet(4);
                owner.postRefresh();
            }
            case 4 -> {
                // Touch focus is requested before setSelection moves the list to the selected row.
                owner.listaView.requestFocusFromTouch();
                owner.listaView.setSelection(owner.wybrana_pozycja);
            }
            case 5 -> {
                // Without permission POS_0023, only a warning is shown.
                if (!Uprawnienia.hasPermission("POS_0023")) {
                    owner.showConfirmDialog("Nie masz uprawnień do udzielania rabatu do całego rachunku", AlertIcon.ICON_WARNING);
                } else {
                    Intent intent = new Intent(owner, PobierzWartosc.class);
                    intent.putExtra("wartosc", "0");
                    intent.putExtra("pobierz", 3);
                    intent.putExtra("precyzja", 2);
                    intent.putExtra("title", "Podaj rabat");
                    // The value screen starts at "0" and receives the current order id; its result
                    // comes back through odbiorLauncher.
                    intent.putExtra("id_r", Constans.containerOrder.orderId);
                    owner.odbiorLauncher.launch(intent, null);
                }
            }
            case 6 -> owner.applyServiceFee();
            case 7 -> owner.changeWeight();
            case 8 -> owner.changePrice();
            case 9 -> owner.openComment();
            case 10 -> owner.removeItem();
            // Any position outside 0 to 10 opens the article list.
            default -> owner.openArticleList();
        }
    }
}
