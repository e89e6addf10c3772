/*
 * Applies the value returned by each dialog or activity launched from the order screen to the
 * shared order in Constans.containerOrder and to the screen's row table. Branches that touch a row
 * first map the selected list position to an index in the order's items through
 * tablica.getOrderIndex and change the item there. They then either refresh that row or rebuild
 * the whole table, and most of them finish by recomputing totals. Discount branches check the
 * entered value against a permission before changing anything. The first and last branches can
 * finish the screen and hand a DO_NOTHING result back to the caller.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;

import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;
import pl.aldelin.soga.mobile.util.Wersje;

/**
 * Shared result handler for the order screen; the mode field picks the branch, and most branches
 * ignore the result unless it is RESULT_OK.
 */
public final class ZamowienieCallbacks
        implements Zamowienie.CustomConsumer, DialogYesNo.DialogCallbackOK {

    public final Zamowienie zamowienie;
    /**
     * Chooses the branch in accept. 0 stores the stolik extras, 1 discounts from the selected row,
     * 2 and 3 delegate to handleResult, 4 refreshes a row, 5 sets a price and 6 a quantity, 7
     * discounts the whole order, and any other value stores the guest count.
     */
    public final int mode;

    public ZamowienieCallbacks(Zamowienie zamowienie, int mode){
        this.zamowienie = zamowienie;
        this.mode = mode;
    }

    // ── Zamowienie.CustomConsumer ─────────────────────────────────────────
    @Override
    public void accept(Zamowienie.ActivityResultData data) {
        int zero = Zamowienie.IDGR;
        int mode0 = mode;
        switch(mode0) {
            case 0: {
                if(data.resultCode == Activity.RESULT_OK) {
                    // A missing intent gives 0 for all three values. The title is updated only
                    // after all three are stored.
                    ZamowienieKontener kontener = Constans.containerOrder;
                    Intent intent = data.data;
                    int stolik = intent != null ? intent.getIntExtra("stolik", 0) : 0;
                    kontener.orderNumber = stolik;
                    ZamowienieKontener kontener2 = Constans.containerOrder;
                    Intent intent2 = data.data;
                    int stolik_id = intent2 != null ? intent2.getIntExtra("stolik_id", 0) : 0;
                    kontener2.stationId = stolik_id;
                    ZamowienieKontener kontener3 = Constans.containerOrder;
                    Intent intent3 = data.data;
                    int stolik_poz = intent3 != null ? intent3.getIntExtra("stolik_poz", 0) : 0;
                    kontener3.seatPosition = stolik_poz;
                    zamowienie.updateTitle();
                } else {
                    // Cancelling hands back the screen's own intent with an empty id_r and
                    // DO_NOTHING, under result code 0 (RESULT_CANCELED), before finishing.
                    Intent intent4 = zamowienie.getIntent();
                    intent4.putExtra("id_r", "");
                    intent4.putExtra("todo", RachunekFunkcja.DO_NOTHING);
                    zamowienie.setResult(0, intent4);
                    MyActivity.sendStartCommand();
                    zamowienie.finish();
                }
                break;
            }
            case 1: {
                // The adapter is notified before the result code is checked, so the list redraws
                // even when the dialog is cancelled. A cancelled result only posts a refresh and
                // skips refreshTotals.
                ZamowieniaSimpleAdapter adapter = (ZamowieniaSimpleAdapter) zamowienie.listaView.getExpandableListAdapter();
                adapter.notifyDataSetChanged();
                if(data.resultCode != Activity.RESULT_OK) {
                    zamowienie.postRefresh();
                    break;
                }
                Intent intent = data.data;
                String wartosc = intent != null ? intent.getStringExtra("wartosc") : "0";
                int selPos = zamowienie.wybrana_pozycja;

                int permission;
                // The version is compared part by part, so "3.10" counts as at least "3.07".
                if(Wersje.isVersionNotOlder(Parametry.version, "3.07")) {
                    Constans.permissions.getClass();
                    permission = Uprawnienia.getPermission("POS_0025");
                } else {
                    Constans.permissions.getClass();
                    permission = Uprawnienia.getPermission("POS_0024");
                }
                // The permission is the largest accepted discount. With a permission of 10, an
                // entered 15 is refused and 10 is accepted.
                boolean permissionExceeded = permission < Double.parseDouble(wartosc);
                if(permissionExceeded) {
                    zamowienie.showMessageOnUiThread("Nie masz uprawnień do udzielania takiego rabatu");
                } else {
                    double discount = Double.parseDouble(wartosc);
                    Zamowienie.ListaTablica tablica = zamowienie.tablica;
                    // The walk starts at the order item behind the selected row and moves forward,
                    // skipping unnumbered and hidden items. It also ends when the items run out.
                    int index = tablica.getOrderIndex(selPos);
                    ItemType previousType = ItemType.ITEM_NO_DEFINED;
                    boolean stop = false;
                    boolean capped = false;
                    while(!stop && index < Constans.containerOrder.items.size()) {
                        ZamowienieKontener.Item item = Constans.containerOrder.items.get(index);
                        if(item.unnumbered() || !item.shown) {
                            index++;
                            continue;
                        }
                        ItemType itemType = item.itemType;
                        // after a set only its add-ons belong to the group
                        boolean skipItem = (previousType == ItemType.ITEM_ZESTAW
                                && itemType != ItemType.ITEM_DODATEK);
                        // Example: selecting a set followed by add-on D and article A leaves the
                        // set itself undiscounted, discounts D, and then stops at A, because a
                        // non-add-on follows the set.
                        if(skipItem) break;
                        if(itemType != ItemType.ITEM_ZESTAW) {
                            // The entered value is capped by the item's getMaxDiscount. For
                            // example, 20 entered against a maximum of 15 stores "15" and flags
                            // capped. An empty formatted number is stored as "0".
                            double maxPrice = item.getMaxDiscount();
                            if(discount > maxPrice) {
                                String s1 = Functions.formatNumber(maxPrice);
                                if(s1.isEmpty()) {
                                    s1 = "0";
                                }
                                item.discountPercent = s1;
                                capped = true;
                            } else {
                                String s2 = Functions.formatNumber(discount);
                                if(s2.isEmpty()) {
                                    s2 = "0";
                                }
                                item.discountPercent = s2;
                            }
                            ZamowienieKontener kontener = Constans.containerOrder;
                            // The price update uses the index that indexOf finds for this same
                            // item.
                            int itemIndex = kontener.items.indexOf(item);
                            kontener.updatePrice(itemIndex);
                        }
                        // An article or pizza is discounted and then ends the walk. Selecting one
                        // therefore changes only that item, not the add-ons after it.
                        if(itemType == ItemType.ITEM_ARTYKUL || itemType == ItemType.ITEM_PIZZA) {
                            stop = true;
                        }
                        if(itemType != ItemType.ITEM_DODATEK) {
                            previousType = itemType;
                        }
                        index++;
                    }
                    // The table is rebuilt once, after all items have changed. The capped message
                    // replaces the plain refresh post.
                    tablica.rebuild();
                    if(capped) {
                        String cappedAlert = "Udzielono mniejszego rabatu";
                        zamowienie.showMessageOnUiThread(cappedAlert);
                    } else {
                        zamowienie.postRefresh();
                    }
                }
                // Totals are recomputed after both a refused and an applied discount.
                zamowienie.refreshTotals();
                break;
            }
            case 2: {
                // Modes 2 and 3 pass the data on unchanged and differ only in the number given to
                // handleResult.
                zamowienie.handleResult(data, 6);
                break;
            }
            case 3: {
                zamowienie.handleResult(data, 5);
                break;
            }
            case 4: {
                ZamowieniaSimpleAdapter adapter = (ZamowieniaSimpleAdapter) zamowienie.listaView.getExpandableListAdapter();
                adapter.notifyDataSetChanged();
                if(data.resultCode == Activity.RESULT_OK) {
                    Intent intent = data.data;
                    // Without an intent, the row index is -1. The reselect and refresh below run
                    // whatever the result code.
                    int pozycja = intent != null ? intent.getIntExtra("pozycja", -1) : -1;
                    zamowienie.tablica.refreshRow(pozycja);
                }
                zamowienie.selectPosition(zamowienie.wybrana_pozycja);
                zamowienie.postRefresh();
                break;
            }
            case 5: {
                ZamowieniaSimpleAdapter adapter2 = (ZamowieniaSimpleAdapter) zamowienie.listaView.getExpandableListAdapter();
                adapter2.notifyDataSetChanged();
                if(data.resultCode == Activity.RESULT_OK) {
                    Intent intent = data.data;
                    String wartosc = intent != null ? intent.getStringExtra("wartosc") : "0";
                    int selPos = zamowienie.wybrana_pozycja;
                    Zamowienie.ListaTablica tablica = zamowienie.tablica;
                    int index = tablica.getOrderIndex(selPos);
                    // The price goes to the item behind the selected row, and an empty value
                    // parses as "0".
                    ZamowienieKontener.Item item = Constans.containerOrder.items.get(index);
                    item.getClass();
                    item.price = Functions.parseMoney(!wartosc.isEmpty() ? wartosc : "0");

                    int index2 = tablica.getOrderIndex(zamowienie.wybrana_pozycja);
                    ZamowienieKontener.Item item2 = Constans.containerOrder.items.get(index2);
                    // A price sign of OTWARTA_USUNIETY becomes OTWARTA unless the order status is
                    // -1 or 20. Every other case is set to NIE_OTWARTA.
                    boolean isOtwartUsz = (item2.priceSign == zn_cenaType.OTWARTA_USUNIETY);
                    if(isOtwartUsz && Constans.containerOrder.status != -1
                            && Constans.containerOrder.status != 20) {
                        int pos2 = zamowienie.wybrana_pozycja;
                        zn_cenaType cenaType = zn_cenaType.OTWARTA;
                        int idx3 = tablica.getOrderIndex(pos2);
                        Constans.containerOrder.items.get(idx3).priceSign = cenaType;
                    } else {
                        int pos2 = zamowienie.wybrana_pozycja;
                        zn_cenaType cenaType = zn_cenaType.NIE_OTWARTA;
                        int idx3 = tablica.getOrderIndex(pos2);
                        Constans.containerOrder.items.get(idx3).priceSign = cenaType;
                    }
                    // An add-on recalculates its price through updatePrice and the whole table is
                    // rebuilt, while any other item only refreshes its own row.
                    if(tablica.getItemType(zamowienie.wybrana_pozycja) == ItemType.ITEM_DODATEK) {
                        int dodIdx = tablica.getOrderIndex(zamowienie.wybrana_pozycja);
                        Constans.containerOrder.updatePrice(dodIdx);
                        tablica.rebuild();
                    } else {
                        tablica.refreshRow(zamowienie.wybrana_pozycja);
                    }
                }
                // Totals are recomputed whether or not the price dialog returned RESULT_OK.
                zamowienie.refreshTotals();
                break;
            }
            case 6: {
                ZamowieniaSimpleAdapter adapter3 = (ZamowieniaSimpleAdapter) zamowienie.listaView.getExpandableListAdapter();
                adapter3.notifyDataSetChanged();
                if(data.resultCode == Activity.RESULT_OK) {
                    Intent intent = data.data;
                    // Without an intent, the quantity defaults to "1". The raw string, not the
                    // parsed double, is what setQuantity stores.
                    String wartosc = intent != null ? intent.getStringExtra("wartosc") : "1";
                    double qty = wartosc != null ? Double.parseDouble(wartosc) : 1.0;
                    int selPos = zamowienie.wybrana_pozycja;
                    Zamowienie.ListaTablica tablica = zamowienie.tablica;
                    double currentQty = tablica.getQuantity(selPos);
                    zn_wagaType wazonyZnane = zn_wagaType.WAZONY_USUNIETY;

                    // Only a decrease is checked. Going from 3 to 2 is refused when isRestricted
                    // says so, unless the row's weight type is WAZONY_USUNIETY, while raising 3 to
                    // 4 is always applied.
                    if(qty < currentQty && tablica.isRestricted(qty, zamowienie.wybrana_pozycja)
                            && tablica.getWeightType(zamowienie.wybrana_pozycja) != wazonyZnane) {
                        zamowienie.showMessageOnUiThread("Nie masz uprawnień do tej operacji");
                    } else {
                        tablica.setQuantity(zamowienie.wybrana_pozycja, wartosc);
                        boolean isInactive = (Constans.containerOrder.status == -1
                                            || Constans.containerOrder.status == 20);
                        zn_wagaType wagaType;
                        // A WAZONY_USUNIETY row becomes WAZONY when the order status is neither -1
                        // nor 20. Every other row is set to NIE_WAZONY.
                        if(tablica.getWeightType(zamowienie.wybrana_pozycja) == wazonyZnane && !isInactive) {
                            wagaType = zn_wagaType.WAZONY;
                        } else {
                            wagaType = zn_wagaType.NIE_WAZONY;
                        }
                        tablica.setWeightType(zamowienie.wybrana_pozycja, wagaType);
                        // Same add-on rule as the price branch: an add-on triggers updatePrice and
                        // a full rebuild, and other rows refresh alone.
                        if(tablica.getItemType(zamowienie.wybrana_pozycja) == ItemType.ITEM_DODATEK) {
                            int dodIdx = tablica.getOrderIndex(zamowienie.wybrana_pozycja);
                            Constans.containerOrder.updatePrice(dodIdx);
                            tablica.rebuild();
                        } else {
                            tablica.refreshRow(zamowienie.wybrana_pozycja);
                        }
                        // Packaging is recalculated after the row change and before the selection
                        // and totals are refreshed. A refused decrease skips all three.
                        zamowienie.recalculatePackaging();
                        zamowienie.selectPosition(zamowienie.wybrana_pozycja);
                        zamowienie.refreshTotals();
                    }
                }
                break;
            }
            case 7: {
                ZamowieniaSimpleAdapter adapter4 = (ZamowieniaSimpleAdapter) zamowienie.listaView.getExpandableListAdapter();
                adapter4.notifyDataSetChanged();
                if(data.resultCode == Activity.RESULT_OK) {
                    Intent intent = data.data;
                    String wartosc = intent != null ? intent.getStringExtra("wartosc") : "0";
                    int permission;
                    if(Wersje.isVersionNotOlder(Parametry.version, "3.07")) {
                        Constans.permissions.getClass();
                        permission = Uprawnienia.getPermission("POS_0025");
                    } else {
                        Constans.permissions.getClass();
                        permission = Uprawnienia.getPermission("POS_0024");
                    }
                    if(permission < Double.parseDouble(wartosc)) {
                        zamowienie.showMessageOnUiThread("Nie masz uprawnień do udzielania takiego rabatu");
                    } else {
                        Zamowienie.ListaTablica tablica = zamowienie.tablica;
                        tablica.getClass();
                        double discount = Double.parseDouble(wartosc);
                        ItemType previousType = ItemType.ITEM_NO_DEFINED;
                        boolean capped = false;
                        // Unlike mode 1, every item in the order is visited. Unnumbered, hidden,
                        // ITEM_ZWROTNE and ITEM_OPAK items are skipped and take no part in
                        // tracking the previous type.
                        for(int i = 0; i < Constans.containerOrder.items.size(); i++) {
                            ItemType itemType = Constans.containerOrder.items.get(i).itemType;
                            if(Constans.containerOrder.items.get(i).unnumbered()
                                    || !Constans.containerOrder.items.get(i).shown
                                    || itemType == ItemType.ITEM_ZWROTNE
                                    || itemType == ItemType.ITEM_OPAK) {
                                continue;
                            }
                            // previousType is updated before the test, so for an add-on it holds
                            // the last non-add-on item before it.
                            if(itemType != ItemType.ITEM_DODATEK) {
                                previousType = itemType;
                            }
                            // add-ons of a pizza get no discount of their own
                            if(itemType != ItemType.ITEM_ZESTAW
                                    && (itemType != ItemType.ITEM_DODATEK || previousType != ItemType.ITEM_PIZZA)) {
                                // Example: 20 entered against a maximum of 10 stores "10" and
                                // flags capped. Both branches store the same formatted value and
                                // price update, and differ only in setting capped.
                                double dD = Math.min(discount,
                                        Constans.containerOrder.items.get(i).getMaxDiscount());
                                String s1 = Functions.formatNumber(dD);
                                if(dD < discount) {
                                    ZamowienieKontener.Item ci = Constans.containerOrder.items.get(i);
                                    ci.getClass();
                                    if(s1.isEmpty()) {
                                        s1 = "0";
                                    }
                                    ci.discountPercent = s1;
                                    Constans.containerOrder.updatePrice(i);
                                    capped = true;
                                } else {
                                    ZamowienieKontener.Item ci = Constans.containerOrder.items.get(i);
                                    ci.getClass();
                                    if(s1.isEmpty()) {
                                        s1 = "0";
                                    }
                                    ci.discountPercent = s1;
                                    Constans.containerOrder.updatePrice(i);
                                }
                            }
                        }
                        // There is one rebuild after the loop, and the capped alert replaces the
                        // plain refresh post. A refused discount skips both the rebuild and
                        // refreshTotals.
                        tablica.rebuild();
                        if(capped) {
                            String cappedAlert = "Do niektórych pozycji udzielono mniejszego rabatu";
                            zamowienie.showMessageOnUiThread(cappedAlert);
                        } else {
                            zamowienie.postRefresh();
                        }
                        zamowienie.refreshTotals();
                    }
                } else {
                    // A cancelled dialog only posts a refresh.
                    zamowienie.postRefresh();
                }
                break;
            }
            default: {
                if(data.resultCode == Activity.RESULT_OK) {
                    Intent intent = data.data;
                    // Without an intent, the guest count becomes "2". It is stored as a string,
                    // not parsed.
                    Constans.containerOrder.guestCount = intent != null
                            ? intent.getStringExtra("wartosc") : "2";
                    // The grouped table screen is used only when both tableSales and tableGrouping
                    // are on. The order id goes along as id_r.
                    boolean useGrouping = Parametry.tableSales && Parametry.tableGrouping;
                    Class<?> stClass = useGrouping ? StolikiGrActivity.class : StolikiActivity.class;
                    Intent intent2 = new Intent(zamowienie, stClass);
                    intent2.putExtra("id_r", Constans.containerOrder.orderId);
                    zamowienie.stolikiLauncher.launch(intent2, null);
                } else {
                    // Cancelling returns the current orderId, unlike mode 0, which returns an
                    // empty id_r. It also returns DO_NOTHING and result code 0 before finishing.
                    Intent intent3 = zamowienie.getIntent();
                    intent3.putExtra("id_r", Constans.containerOrder.orderId);
                    intent3.putExtra("todo", RachunekFunkcja.DO_NOTHING);
                    zamowienie.setResult(0, intent3);
                    MyActivity.sendStartCommand();
                    zamowienie.finish();
                }
                break;
            }
        }
    }

    // ── DialogYesNo.DialogCallbackOK ─────────────────────────────────────
    @Override
    public void onConfirmed() {
        int zero = Zamowienie.IDGR;
        // Confirming the yes/no dialog only posts a refresh of the order screen.
        zamowienie.postRefresh();
    }
}
