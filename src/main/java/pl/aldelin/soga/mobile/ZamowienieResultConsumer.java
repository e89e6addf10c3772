/*
 * Applies the results returned to the order screen, with the branch chosen by the step byte. Each
 * branch checks the result code, reads Intent extras, and changes the shared bill in
 * Constant.kontener or the handler's list. It ends by refreshing totals, launching the table
 * picker, or closing the screen. Steps 1 and 7 cap an entered value by the user's permission level
 * and each item's price. Steps 4, 5 and 6 edit or remove the selected position, 0 and the default
 * handle table choice, and 2 and 3 forward the result to the handler.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;

import java.util.Objects;

import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.rachunki.RachunekFunkcja;
import pl.aldelin.soga.mobile.util.Kwoty;
import pl.aldelin.soga.mobile.util.Wersje;
import pl.aldelin.soga.mobile.zamowienie.RabatManager;
import pl.aldelin.soga.mobile.zamowienie.ZamowieniaListaOper;
import pl.aldelin.soga.mobile.zamowienie.ZamowieniaSimpleAdapter;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieActivityResultHandler;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieItem;

public final class ZamowienieResultConsumer implements Zamowienie.CustomConsumer {

    public final ZamowienieActivityResultHandler handler;
    /**
     * Selects the branch in onResult. Values outside 0–7 run the table-number branch.
     */
    public final byte step;

    public ZamowienieResultConsumer(ZamowienieActivityResultHandler zamowienieActivityResultHandler, byte step) {
        this.step = step;
        this.handler = zamowienieActivityResultHandler;
    }

    @Override
    public final void onResult(Zamowienie.ActivityResultData result) {
        switch (this.step) {
            case 0: {
                ZamowienieActivityResultHandler zamowienieActivityResultHandler = this.handler;

                Zamowienie zamowienieOnActivityResult = zamowienieActivityResultHandler.zamowienie;

                int resultCode = result.code;
                Intent selectedIntent = result.intent;

                // With RESULT_OK the three table values are copied from extras, each 0 when the
                // Intent is null. Any other code abandons the order.
                if (resultCode == Activity.RESULT_OK) {
                    Constant.kontener.tableNumber = selectedIntent != null ? selectedIntent.getIntExtra("stolik", 0) : 0;
                    Constant.kontener.tableId = selectedIntent != null ? selectedIntent.getIntExtra("stolik_id", 0) : 0;
                    Constant.kontener.tablePos = selectedIntent != null ? selectedIntent.getIntExtra("stolik_poz", 0) : 0;

                    zamowienieOnActivityResult.updateTableHeader();
                } else {
                    Intent intent2 = zamowienieOnActivityResult.getIntent();

                    intent2.putExtra("todo", RachunekFunkcja.DO_NOTHING);
                    zamowienieOnActivityResult.setResultSafe(intent2, Activity.RESULT_CANCELED);

                    zamowienieOnActivityResult.saveState();

                    zamowienieOnActivityResult.finish();
                }
                return;
            }

            case 1: {
                ZamowienieActivityResultHandler zamowienieActivityResultHandler3 = this.handler;

                Zamowienie zamowienie7 = zamowienieActivityResultHandler3.zamowienie;

                ((ZamowieniaSimpleAdapter) zamowienieActivityResultHandler3.listView.getExpandableListAdapter()).notifyDataSetChanged();

                int resultCode2 = result.code;
                Intent selectedIntent2 = result.intent;

                if (resultCode2 == Activity.RESULT_OK) {
                    String rawRabatStr = selectedIntent2 != null ? selectedIntent2.getStringExtra("wartosc") : "0";
                    String inputStr = rawRabatStr;
                    RabatManager rabatManager = zamowienie7.rabatManager;
                    int selectedPosition = zamowienie7.selectedPosition;

                    Zamowienie zamowienie17 = rabatManager.owner;

                    Permission permission;
                    // Servers from 3.07 on use UPR_MAX_RABAT_NEW for the limit and older ones
                    // UPR_MAX_RABAT. An entry above the user's level is refused with a toast and
                    // no line changes, though totals are still refreshed.
                    if (Wersje.isVersionAtLeast(Parametry.version, "3.07")) {
                        permission = Permission.UPR_MAX_RABAT_NEW;
                    } else {
                        permission = Permission.UPR_MAX_RABAT;
                    }

                    int maxRabat = Uprawnienia.getPermissionLevel(permission);

                    if (maxRabat < Double.parseDouble(inputStr)) {
                        zamowienie17.showToast("Nie masz uprawnień do udzielania takiego rabatu");
                    } else {
                        double rawNewPrice = Double.parseDouble(inputStr);
                        ZamowieniaListaOper listaOper = rabatManager.listaOper;
                        int changed = 0;
                        boolean stop = false;
                        ItemType lastAppliedType = ItemType.ITEM_NO_DEFINED;

                        // The walk starts at the first bill index of the selected list position.
                        int i = listaOper.firstIndexOf(selectedPosition);

                        // the discount covers the selected position and the add-ons that follow it
                        while (!stop && i < Constant.kontener.items.size()) {
                            ZamowienieItem item = (ZamowienieItem) Constant.kontener.items.get(i);

                            // Excluded or non-editable lines are stepped over without touching the
                            // stop rules or lastAppliedType.
                            if (item.isExcluded() || !item.editable) {
                                i++;
                            } else {
                                ItemType itemType2 = item.type;

                                // Once a ZESTAW was the last reference type, the walk ends at the
                                // first line that is not a DODATEK, so only that set's add-ons
                                // follow it.
                                boolean inZestaw = lastAppliedType == ItemType.ITEM_ZESTAW;

                                if (inZestaw && itemType2 != ItemType.ITEM_DODATEK) {
                                    stop = true;
                                } else {
                                    // A ZESTAW line keeps its price, and every other line gets the
                                    // entered value capped at its own priceValue(). Example: entry
                                    // 15 on a line priced 10 writes "10" and marks changed, while
                                    // entry 5 writes "5".
                                    if (itemType2 != ItemType.ITEM_ZESTAW) {
                                        double maxPrice = item.priceValue();
                                        int hadRabat2;
                                        if (rawNewPrice > maxPrice) {
                                            hadRabat2 = 1;
                                            String formatted2 = Kwoty.formatNumber(maxPrice);
                                            item.priceText = formatted2.isEmpty() ? "0" : formatted2;
                                            Constant.kontener.refreshItem(Constant.kontener.items.indexOf(item), false);
                                        } else {
                                            hadRabat2 = 0;
                                            String formatted3 = Kwoty.formatNumber(rawNewPrice);
                                            item.priceText = formatted3.isEmpty() ? "0" : formatted3;
                                            Constant.kontener.refreshItem(Constant.kontener.items.indexOf(item), false);
                                        }

                                        changed |= hadRabat2;
                                    }

                                    // An ARTYKUL or PIZZA ends the walk right after it is priced,
                                    // so later lines are not reached.
                                    if (itemType2 == ItemType.ITEM_ARTYKUL || itemType2 == ItemType.ITEM_PIZZA)
                                        stop = true;

                                    // DODATEK lines never replace lastAppliedType, so a set stays
                                    // the reference across all its add-ons.
                                    if (itemType2 != ItemType.ITEM_DODATEK) {
                                        lastAppliedType = itemType2;
                                    }
                                    i++;
                                }
                            }
                        }

                        listaOper.notifyChanged();

                        // A non-zero value means at least one line was capped, which brings the
                        // smaller-discount toast instead of a scheduled refresh.
                        if (changed != 0) {
                            zamowienie17.showToast("Udzielono mniejszego rabatu");
                        } else {
                            zamowienie17.scheduleRefresh();
                        }
                    }
                    zamowienie17.refreshTotals();
                } else {
                    zamowienie7.refreshTotals();
                }
                return;
            }

            // Steps 2 and 3 do no work here and hand the result to the handler's dispatch with 6
            // and 5 respectively.
            case 2:
                handler.dispatch(result, 6);
                return;

            case 3:
                handler.dispatch(result, 5);
                return;

            case 4: {
                // The adapter is notified before the code is checked, so the list redraws even on
                // cancel.
                ZamowieniaSimpleAdapter zamowienieBaseExpandableListAdapter3 = (ZamowieniaSimpleAdapter) handler.listView.getExpandableListAdapter();

                zamowienieBaseExpandableListAdapter3.notifyDataSetChanged();

                if (result.code == Activity.RESULT_OK) {
                    Intent selectedIntent = result.intent;
                    // Without an Intent or a pozycja extra, -1 is what reaches removeAt.
                    int position = -1;

                    if (selectedIntent != null)
                        position = selectedIntent.getIntExtra("pozycja", -1);

                    handler.listaOper.removeAt(position);
                }

                handler.zamowienie.refreshTotals();
                return;
            }

            case 5: {
                ZamowieniaListaOper listaOper2 = handler.listaOper;
                Zamowienie zamowienie6 = handler.zamowienie;

                ZamowieniaSimpleAdapter zamowienieBaseExpandableListAdapter6 = (ZamowieniaSimpleAdapter) handler.listView.getExpandableListAdapter();
                zamowienieBaseExpandableListAdapter6.notifyDataSetChanged();

                if (result.code == Activity.RESULT_OK) {
                    Intent selectedIntent = result.intent;
                    // The new price comes from wartosc. It defaults to "0" without an Intent and
                    // is read as "0" when empty.
                    String str2 = "0";

                    if (selectedIntent != null)
                        str2 = selectedIntent.getStringExtra("wartosc");

                    ZamowienieItem item4 = listaOper2.itemAt(zamowienie6.selectedPosition);

                    if (item4 != null) {
                        item4.price = Kwoty.parseAmount(!str2.isEmpty() ? str2 : "0");
                    }

                    RachStatus rachStatus4 = Constant.kontener.rachStatus;

                    // n is true while the bill is in either of the two not-sent states.
                    boolean n = (rachStatus4 == RachStatus.NIGDY_NIE_WYSLANY) || (rachStatus4 == RachStatus.ROZLICZ_NIE_WYSLANY);

                    ZamowienieItem item3 = listaOper2.itemAt(zamowienie6.selectedPosition);
                    zn_cenaType obj = (item3 != null) ? item3.cenaType : zn_cenaType.NIE_OTWARTA;

                    // The flag becomes OTWARTA only when it was OTWARTA_USUNIETY on a bill that
                    // has been sent. In every other case it becomes NIE_OTWARTA.
                    if (obj != zn_cenaType.OTWARTA_USUNIETY || n) {
                        ZamowienieItem item2 = listaOper2.itemAt(zamowienie6.selectedPosition);

                        if (item2 != null) {
                            item2.cenaType = zn_cenaType.NIE_OTWARTA;
                        }
                    } else {
                        ZamowienieItem item2 = listaOper2.itemAt(zamowienie6.selectedPosition);

                        if (item2 != null) {
                            item2.cenaType = zn_cenaType.OTWARTA;
                        }
                    }

                    // For a DODATEK, the bill item at firstIndexOf is refreshed and the list
                    // notified. Any other type goes through removeAt with the selected position.
                    ItemType itemType4 = listaOper2.typeAt(zamowienie6.selectedPosition);
                    int pos2 = zamowienie6.selectedPosition;
                    if (itemType4 == ItemType.ITEM_DODATEK) {
                        int itemPos = listaOper2.firstIndexOf(pos2);
                        Constant.kontener.refreshItem(itemPos, false);
                        listaOper2.notifyChanged();
                    } else {
                        listaOper2.removeAt(pos2);
                    }
                }
                zamowienie6.refreshTotals();
                return;
            }

            case 6: {
                ZamowieniaListaOper zamowieniaListaOper = handler.listaOper;
                Zamowienie zamowienie8 = handler.zamowienie;

                if (result.code == Activity.RESULT_OK) {
                    ZamowieniaSimpleAdapter zamowienieBaseExpandableListAdapter8 = (ZamowieniaSimpleAdapter) handler.listView.getExpandableListAdapter();
                    zamowienieBaseExpandableListAdapter8.notifyDataSetChanged();

                    Intent selectedIntent = result.intent;
                    // The quantity stays 1.0 when the extra is missing, and a null Intent supplies
                    // "1".
                    double newQtyVal = 1.0d;
                    String newQtyStr = selectedIntent != null ? selectedIntent.getStringExtra("wartosc") : "1";

                    if (newQtyStr != null) {
                        newQtyVal = Double.parseDouble(newQtyStr);
                    }

                    double rawBasePrice2 = zamowieniaListaOper.valueAt(zamowienie8.selectedPosition);

                    // Lowering below the current value when wouldExceed is true is refused with a
                    // toast and an early return that skips refreshTotals, unless the item is
                    // WAZONY_USUNIETY.
                    if (newQtyVal < rawBasePrice2 && zamowieniaListaOper.wouldExceed(newQtyVal, zamowienie8.selectedPosition)) {

                        ZamowienieItem zamowienieItem = zamowieniaListaOper.itemAt(zamowienie8.selectedPosition);

                        zn_wagaType wagaType = (zamowienieItem != null) ? zamowienieItem.wagaType : zn_wagaType.NIE_WAZONY;

                        if (wagaType != zn_wagaType.WAZONY_USUNIETY) {
                            zamowienie8.showToast("Nie masz uprawnień do tej operacji");
                            return;
                        }
                    }

                    ZamowienieItem selected = zamowieniaListaOper.itemAt(zamowienie8.selectedPosition);
                    if (selected != null) {
                        selected.setWeight(newQtyStr);
                    }

                    RachStatus rachStatus6 = Constant.kontener.rachStatus;

                    // hasRachunek is the inverse of the not-sent check used in step 5.
                    boolean hasRachunek = (rachStatus6 != RachStatus.NIGDY_NIE_WYSLANY) && (rachStatus6 != RachStatus.ROZLICZ_NIE_WYSLANY);

                    boolean c = hasRachunek;

                    ZamowienieItem zamowienieItem = zamowieniaListaOper.itemAt(zamowienie8.selectedPosition);
                    // The flag becomes WAZONY only when it was WAZONY_USUNIETY on a bill already
                    // sent, and NIE_WAZONY otherwise. For example, a bill in NIGDY_NIE_WYSLANY
                    // always ends with NIE_WAZONY.
                    zn_wagaType wagaType = (zamowienieItem != null) ? zamowienieItem.wagaType : zn_wagaType.NIE_WAZONY;

                    zn_wagaType wagaType2 = zn_wagaType.NIE_WAZONY;
                    if (wagaType == zn_wagaType.WAZONY_USUNIETY && c) {
                        wagaType2 = zn_wagaType.WAZONY;
                    }

                    zamowienieItem = zamowieniaListaOper.itemAt(zamowienie8.selectedPosition);

                    if (zamowienieItem != null) {
                        zamowienieItem.wagaType = wagaType2;
                    }

                    ItemType itemType = zamowieniaListaOper.typeAt(zamowienie8.selectedPosition);
                    int targetItemIndex;

                    if (itemType == ItemType.ITEM_DODATEK) {
                        targetItemIndex = zamowieniaListaOper.firstIndexOf(zamowienie8.selectedPosition);
                        Constant.kontener.refreshItem(targetItemIndex, false);
                        zamowieniaListaOper.notifyChanged();
                    } else {
                        targetItemIndex = zamowienie8.selectedPosition;
                        zamowieniaListaOper.removeAt(targetItemIndex);
                    }

                    // After the list changes, the adapter is notified and the same index
                    // reselected, so the selection does not move.
                    handler.notifyAdapter();

                    zamowienie8.selectPosition(zamowienie8.selectedPosition);

                    zamowienie8.refreshTotals();
                } else {
                    zamowienie8.refreshTotals();
                }
                return;
            }

            case 7: {
                ZamowienieActivityResultHandler zamowienieActivityResultHandler2 = this.handler;

                Zamowienie zamowienie16 = zamowienieActivityResultHandler2.zamowienie;

                ((ZamowieniaSimpleAdapter) zamowienieActivityResultHandler2.listView.getExpandableListAdapter()).notifyDataSetChanged();

                if (result.code == Activity.RESULT_OK) {
                    Intent selectedIntent = result.intent;
                    String rawVal = selectedIntent != null ? selectedIntent.getStringExtra("wartosc") : "0";

                    String inputVal = rawVal;
                    Permission permission;
                    if (Wersje.isVersionAtLeast(Parametry.version, "3.07")) {
                        permission = Permission.UPR_MAX_RABAT_NEW;
                    } else {
                        permission = Permission.UPR_MAX_RABAT;
                    }

                    // Uses the same version-dependent limit as step 1, but an accepted value
                    // applies to every line of the bill instead of one position.
                    if (Uprawnienia.getPermissionLevel(permission) < Double.parseDouble(inputVal)) {
                        zamowienie16.showToast("Nie masz uprawnień do udzielania takiego rabatu");
                    } else {
                        ZamowieniaListaOper listaOper3 = handler.listaOper;
                        double v3 = Double.parseDouble(inputVal);
                        boolean modified = false;
                        ItemType lastItemType = ItemType.ITEM_NO_DEFINED;

                        for (int j = 0; j < Constant.kontener.items.size(); j++) {
                            ItemType itemType3 = ((ZamowienieItem) Constant.kontener.items.get(j)).type;
                            // Excluded, non-editable and MyApp.isSpecialType lines are skipped
                            // before lastItemType is updated, so they never become the reference
                            // for the add-ons after them.
                            if (!((ZamowienieItem) Constant.kontener.items.get(j)).isExcluded()
                                    && ((ZamowienieItem) Constant.kontener.items.get(j)).editable) {
                                if (MyApp.isSpecialType(itemType3)) continue;

                                if (itemType3 != ItemType.ITEM_DODATEK) {
                                    lastItemType = itemType3;
                                }

                                // sets and pizza add-ons keep their prices
                                if (itemType3 == ItemType.ITEM_ZESTAW || (itemType3 == ItemType.ITEM_DODATEK && lastItemType == ItemType.ITEM_PIZZA))
                                    continue;

                                // Each line's text gets the lower of the entry and its price.
                                // Example: entry 20 on a line priced 12 writes "12" and sets
                                // modified, while entry 8 writes "8".
                                double v2 = Math.min(v3, ((ZamowienieItem) Constant.kontener.items.get(j)).priceValue());
                                String str5 = Kwoty.formatNumber(v2);

                                String temp = str5.isEmpty() ? "0" : str5;

                                if (v2 < v3) {
                                    modified = true;
                                    ((ZamowienieItem) Constant.kontener.items.get(j)).priceText = temp;
                                    Constant.kontener.refreshItem(j, false);
                                } else {
                                    ((ZamowienieItem) Constant.kontener.items.get(j)).priceText = temp;
                                    Constant.kontener.refreshItem(j, false);
                                }
                            }
                        }

                        listaOper3.notifyChanged();

                        if (modified) {
                            zamowienie16.showToast("Do niektórych pozycji udzielono mniejszego rabatu");
                        } else {
                            zamowienie16.scheduleRefresh();
                        }
                        // Here totals are refreshed only after an accepted entry. A refused one
                        // shows its toast without refreshing, unlike step 1.
                        zamowienie16.refreshTotals();
                    }
                } else {
                    zamowienie16.refreshTotals();
                }
                return;
            }

            default: {
                ZamowienieActivityResultHandler zamowienieActivityResultHandler4 = this.handler;
                Zamowienie zamowienieWykonajTransakcjeAkcja = zamowienieActivityResultHandler4.zamowienie;

                if (result.code == Activity.RESULT_OK) {
                    // This branch reads result.intent without a null check, so an OK result must
                    // carry an Intent. wartosc must be present, or requireNonNull throws, and must
                    // be integer text, or parseInt throws.
                    String tableIdText = result.intent.getStringExtra("wartosc");
                    Objects.requireNonNull(tableIdText);
                    int tableIdValue = Integer.parseInt(tableIdText);
                    Constant.kontener.selectedTable = tableIdValue;

                    Intent stolikiIntent;

                    // The graphic picker is chosen only when both graphicTables and tablesEnabled
                    // are set, and either picker is started through tableLauncher with no options.
                    if (Parametry.graphicTables && Parametry.tablesEnabled) {
                        stolikiIntent = new Intent(zamowienieWykonajTransakcjeAkcja, StolikiGrActivity.class);
                    } else {
                        stolikiIntent = new Intent(zamowienieWykonajTransakcjeAkcja, StolikiActivity.class);
                    }

                    zamowienieWykonajTransakcjeAkcja.tableLauncher.launch(stolikiIntent, null);
                } else {
                    // A cancel here leaves the order the same way as step 0.
                    Intent todoIntent = zamowienieWykonajTransakcjeAkcja.getIntent();
                    todoIntent.putExtra("todo", RachunekFunkcja.DO_NOTHING);
                    zamowienieWykonajTransakcjeAkcja.setResultSafe(todoIntent, Activity.RESULT_CANCELED);
                    zamowienieWykonajTransakcjeAkcja.saveState();
                    zamowienieWykonajTransakcjeAkcja.finish();
                }
            }
        }
    }
}
