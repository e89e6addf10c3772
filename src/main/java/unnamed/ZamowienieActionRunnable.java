/*
 * Runnable that carries out one of many order-screen actions of Zamowienie, chosen by kind. Kinds
 * 2 and 4 lower or raise the quantity of the selected line by one through the IloscManager list,
 * then refresh the list, the adapter and the totals. Kind 0 opens value entry for a discount on
 * the whole bill, and kind 3 restores list focus and selection. Kinds 8 and 9 may open a recipe
 * screen and always schedule a refresh, and the other kinds each forward to a single Zamowienie
 * method. All state, including the selected position, is read when run executes, not when the
 * runnable is created.
 */
package unnamed;

import android.content.Intent;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.PobierzValue;
import pl.aldelin.soga.mobile.Uprawnienia;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.Kwoty;
import pl.aldelin.soga.mobile.zamowienie.EditRabat;
import pl.aldelin.soga.mobile.zamowienie.IloscManager;
import pl.aldelin.soga.mobile.zamowienie.ZamowieniaListaOper;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieItem;

public final class ZamowienieActionRunnable implements Runnable {
    public final byte kind;
    public final Zamowienie zamowienie;

    public ZamowienieActionRunnable(final Zamowienie zamowienie, final byte kind) {
        this.kind = kind;
        this.zamowienie = zamowienie;
    }

    @Override
    public final void run() {
        final Zamowienie instance = zamowienie;
        final ItemType localItemAddon;
        final zn_wagaType localNotWeighed;
        final zn_wagaType localWeightedDeleted;
        final ItemType localItemSet;
        localItemAddon = ItemType.ITEM_DODATEK;
        localItemSet = ItemType.ITEM_ZESTAW;
        localNotWeighed = zn_wagaType.NIE_WAZONY;
        localWeightedDeleted = zn_wagaType.WAZONY_USUNIETY;
        switch (kind) {
            case 0 -> {
                // This branch works on the Zamowienie held by editRabat, which may differ from
                // instance.
                final EditRabat editRabat = instance.editRabat;
                final Zamowienie order = editRabat.zamowienie;
                // Without the UPR_RABAT_PROC_DO_RACHUNKU permission only a warning is shown and
                // nothing is launched.
                if (!Uprawnienia.hasPermission(Permission.UPR_RABAT_PROC_DO_RACHUNKU)) {
                    order.showWarning("Nie masz uprawnie\u0144 do udzielania rabatu do ca\u0142ego rachunku",
                            AlertIcon.ICON_WARNING);
                } else {
                    // The PobierzValue screen gets an initial value of "0", the title and two
                    // other extras, and is launched through editRabat.launcher with no options.
                    final Intent intent = new Intent(order, PobierzValue.class);
                    intent.putExtra("wartosc", "0");
                    intent.putExtra("pobierz", 3);
                    intent.putExtra("precyzja", 2);
                    intent.putExtra("title", "Podaj rabat");
                    editRabat.launcher.a(intent, null);
                }
            }
            case 1 -> instance.resetOrderManager();
            case 2 -> {
                final IloscManager iloscManager = instance.iloscManager;
                // aDapter and addonState are the same listOper object under two names.
                final ZamowieniaListaOper aDapter = iloscManager.listOper;
                final ZamowieniaListaOper addonState = iloscManager.listOper;
                final Zamowienie order = iloscManager.order;
                final int selected = order.wybrana_pozycja;
                // A negative selectedPosition means no line is selected, so only a prompt is
                // shown.
                if (selected < 0) {
                    order.showSelectItemMessage();
                } else {
                    // An addon line may change only when Constant.products reports its product as
                    // ITEM_ZESTAW. Otherwise the action stops after scheduling a refresh.
                    if (aDapter.getItemType(selected) == localItemAddon) {
                        final int id_p = aDapter.getProductId(selected);
                        if (Constant.products.typeOfProduct(id_p) != localItemSet) {
                            order.postRefresh();
                            return;
                        }
                    }
                    // A line at 1 or less would drop to zero or below, so it is removed instead.
                    // For example, 1.0 gives 0.0 and removeItem runs, while 2.5 becomes 1.5 and
                    // goes on to the checks below.
                    if ((aDapter.getIlosc(selected) - 1.0) <= 0.0) {
                        iloscManager.removeItem();
                    } else {
                        final double ilosc = aDapter.getIlosc(selected) - 1.0;
                        // The permission check uses the new quantity and runs before anything
                        // changes, so a forbidden change leaves the line untouched.
                        if (aDapter.isChangeForbidden(ilosc, selected)) {
                            order.showWarning("Brak uprawnie\u0144 do tej operacji", AlertIcon.ICON_WARNING);
                        } else {
                            final ZamowienieItem item = addonState.getItem(selected);
                            // A missing item counts as NIE_WAZONY. WAZONY_USUNIETY is kept, and
                            // every other status is reset to NIE_WAZONY.
                            final zn_wagaType status = ((null != item) ? item.wagaStatus : localNotWeighed);
                            if (status == localWeightedDeleted) {
                                final ZamowienieItem current = addonState.getItem(selected);
                                if (current != null) {
                                    current.wagaStatus = localWeightedDeleted;
                                }
                            } else {
                                final ZamowienieItem current = addonState.getItem(selected);
                                if (current != null) {
                                    current.wagaStatus = localNotWeighed;
                                }
                            }
                            // The new quantity is written back as text formatted by
                            // Kwoty.formatAmount.
                            final String iloscText = Kwoty.formatTwoDecimals(ilosc);
                            final ZamowienieItem edited = aDapter.getItem(selected);
                            if (null != edited) {
                                edited.setIlosc(iloscText);
                            }
                            // Addon lines mark their product as not modified and refresh the whole
                            // list; any other line refreshes only its own row.
                            if (addonState.getItemType(selected) == localItemAddon) {
                                final int id_p = addonState.getProductId(selected);
                                Constant.products.setModified(id_p, false);
                                addonState.refreshAll();
                            } else {
                                addonState.refreshItem(selected);
                            }
                            // The adapter and the order totals are refreshed after every change
                            // that gets this far.
                            iloscManager.listAdapter.refresh();
                            order.refreshTotals();
                        }
                    }
                } // if selected<0
            }
            case 3 -> {
                instance.listaView.requestFocusFromTouch();
                // Moves the list back to the row stored in selectedPosition, after taking focus in
                // touch mode.
                instance.listaView.setSelection(instance.wybrana_pozycja);
            }
            case 4 -> {
                final IloscManager iloscManager = instance.iloscManager;
                final ZamowieniaListaOper aDapter = iloscManager.listOper;
                final ZamowieniaListaOper addonState = iloscManager.listOper;
                final Zamowienie order = iloscManager.order;
                final int selected = order.wybrana_pozycja;
                if (selected < 0) {
                    order.showSelectItemMessage();
                } else {
                    if (aDapter.getItemType(selected) == localItemAddon) {
                        final int id_p = aDapter.getProductId(selected);
                        if (Constant.products.typeOfProduct(id_p) != localItemSet) {
                            order.postRefresh();
                            return;
                        }
                    }
                    // The increment writes String.valueOf of the new quantity, so 2.0 becomes
                    // "3.0" rather than Kwoty.formatAmount text.
                    final String iloscValue = String.valueOf(aDapter.getIlosc(selected) + 1.0);
                    final ZamowienieItem edited = aDapter.getItem(selected);
                    if (null != edited) {
                        edited.setIlosc(iloscValue);
                    }

                    final ZamowienieItem item = addonState.getItem(selected);
                    // Status handling matches the decrement: WAZONY_USUNIETY is kept and anything
                    // else becomes NIE_WAZONY.
                    final zn_wagaType status = ((null != item) ? item.wagaStatus : localNotWeighed);
                    if (status == localWeightedDeleted) {
                        final ZamowienieItem current = addonState.getItem(selected);
                        if (current != null) {
                            current.wagaStatus = localWeightedDeleted;
                        }
                    }
                    if (status != localWeightedDeleted) {
                        final ZamowienieItem current = addonState.getItem(selected);
                        if (current != null) {
                            current.wagaStatus = localNotWeighed;
                        }
                    }

                    if (addonState.getItemType(selected) == localItemAddon) {
                        final int id_p = addonState.getProductId(selected);
                        Constant.products.setModified(id_p, false);
                        addonState.refreshAll();
                    } else {
                        addonState.refreshItem(selected);
                    }
                    iloscManager.listAdapter.refresh();
                    order.refreshTotals();
                } // if selected<0
            }
            case 5 -> instance.applyQuantityAction();
            case 6 -> instance.openComment();
            case 7 -> instance.clearSelectedItemComment();
            case 8 -> {
                if (instance.canReplaceItem()) {
                    instance.openRecipe(4);
                }
                // The refresh is scheduled whether or not the recipe screen opened; the same holds
                // for kind 9.
                instance.postRefresh();
            }
            case 9 -> {
                if (instance.isPizzaSelected()) {
                    instance.openRecipe(5);
                }
                instance.postRefresh();
            }
            case 10 -> instance.finishOrder();
            case 11 -> instance.changeQuantity();
            case 12 -> instance.handleServiceFee();
            // Every kind above 12 ends here.
            default -> instance.handleAction();
        }
    }
}
