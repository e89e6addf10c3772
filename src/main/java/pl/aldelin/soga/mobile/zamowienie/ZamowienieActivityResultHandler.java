/*
 * Handles results returned to the order screen and keeps the packaging rows in the shared order
 * container in step with the goods in it. handleResult reads a WhatToDo value from the result
 * intent and branches on its ordinal. Each branch reloads the list through listaOper, moves the
 * selection in Zamowienie and refreshes the view. updatePackagingItems walks
 * Constant.kontener.items and sums the packaging each row needs, per packaging product id. It then
 * updates, adds or deletes packaging rows, and reloads the list so the adapter shows the result.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Intent;
import android.os.Build;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.TowarInfo;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.ZamowieniaSimpleAdapter;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.OpakowanieSUP;
import pl.aldelin.soga.mobile.definition.TypZamowienia;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.Kwoty;

import unnamed.IntentExtras;

public class ZamowienieActivityResultHandler {

    public final Zamowienie zamowienie;
    public final ExpandableListView listView;

    public final ZamowieniaListaOper listaOper;

    /**
     * Keeps the given order screen, list operations and list view, and uses them for every later
     * result and packaging update.
     */
    public ZamowienieActivityResultHandler(
            final Zamowienie zamowienie,
            final ZamowieniaListaOper listaOper,
            final ExpandableListView listView) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
        this.listView = listView;
    }

    public final void handleResult(Zamowienie.ActivityResultData aResultData, int requestCode) {

        Intent intent = aResultData.data;
        if (intent != null) {
            WhatToDo whatToDo;
            if (Build.VERSION.SDK_INT >= 33) {
                whatToDo = (WhatToDo) IntentExtras.getTodo(intent);
            } else {
                whatToDo = (WhatToDo) intent.getSerializableExtra("todo");
            }

            if (whatToDo != null) {
                // akcja rozpoznawana po kolejności stałej w WhatToDo
                switch (whatToDo.ordinal()) {
                    case 2: {
                        // Defaults to -1 when the extra is missing, so reloadFrom gets -1 and the
                        // selection walk starts at row 0.
                        int pozycja = intent.getIntExtra("pozycja", -1);
                        boolean czyDodajKolejna = intent.getBooleanExtra("dodaj", false);

                        // 6 - kod żądania zmiany opakowania
                        if (requestCode == 6) {
                            // A packaging change can touch any row, so the whole list is reloaded
                            // and the packaging rows are rebuilt, instead of reloading only from
                            // pozycja.
                            listaOper.reload();
                            zamowienie.onPackagingChanged();
                            updatePackagingItems();
                        } else {
                            listaOper.reloadFrom(pozycja);
                        }

                        if (czyDodajKolejna) {
                            // Example: pozycja 4 with add-on rows at 5 and 6 stops the walk at 7
                            // and selects 6. With no add-ons after it, the row itself is selected.
                            int i = pozycja + 1;
                            // wskocz na ostatni dodatek z zestawu
                            while (i < listaOper.adapter.getCount() && listaOper.getItemType(i) == ItemType.ITEM_DODATEK)
                                i += 1;
                            // korekta na ostatni dodatek
                            i -= 1;
                            zamowienie.setSelectedPosition(i);
                        }

                        zamowienie.refreshView();
                        break;
                    }
                    case 3: {
                        // Does a full reload and recalculates packaging. It then selects the last
                        // row, or -1 on an empty list, and scrolls back to the first item.
                        listaOper.reload();
                        updatePackagingItems();
                        final int itemsCount = listaOper.adapter.getCount();
                        zamowienie.setSelectedPosition((itemsCount != 0) ? itemsCount - 1 : -1);
                        zamowienie.refreshView();
                        listView.setSelectionAfterHeaderView();
                        break;
                    }
                    case 0: {
                        zamowienie.onCancelResult();
                        break;
                    }
                    case 1: {
                        // przerysowanie listview
                        ((ZamowieniaSimpleAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
                        // Only the adapter is redrawn here; nothing is reloaded and the selection
                        // is unchanged.
                        zamowienie.refreshView();
                        break;
                    }
                    case 5: {
                        // Clears the selection before the redraw.
                        zamowienie.setSelectedPosition(-1);
                        zamowienie.refreshView();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs three passes over the shared container. The first collects the needed quantity per
     * packaging id, the second writes it into existing rows or new ones, and the third deletes
     * packaging rows whose id was not collected.
     */
    public final void updatePackagingItems() {
        Map<Integer, ZamowieniaListaOper.DaneOpakowania> dataMap = new HashMap<>();
        // Takeaway orders enable packaging set to NA_WYNOS, both in the global parameter and in a
        // product's own setting.
        boolean isToGo = (Constant.kontener.typ == TypZamowienia.NA_WYNOS);

        for (int index = 0; index < Constant.kontener.items.size(); index++) {
            ZamowienieItem kontenerRow = Constant.kontener.items.get(index);
            ItemType kontenerRowType = kontenerRow.type;
            // Deleted rows add no packaging. Only add-ons, articles and pizzas are counted.
            if (!(kontenerRow.isDeleted())) {
                if ((kontenerRowType == ItemType.ITEM_DODATEK) || (kontenerRowType == ItemType.ITEM_ARTYKUL) || (kontenerRowType == ItemType.ITEM_PIZZA)) {
                    int indexZestaw = -1;
                    if (kontenerRowType == ItemType.ITEM_DODATEK) {
                        // An add-on needs the index of its set row, because the package count
                        // follows the set's quantity.
                        indexZestaw = ZamowienieZestawZakres.findZestawIndex(index, Constant.kontener.items);
                    }

                    TowarInfo towar = new TowarInfo();
                    towar.load(kontenerRow.towarId);
                    // An opakowanieId of zero is treated as no packaging, and the row is skipped.
                    if (towar.opakowanieId != 0) {
                        // The global rule applies unless it is JAK_NA_POS. In that case the
                        // product's own opakowanieSup decides, with the same takeaway check.
                        if ((Parametry.opakowanieSup == OpakowanieSUP.ZAWSZE) ||
                                ((Parametry.opakowanieSup == OpakowanieSUP.NA_WYNOS) && isToGo) ||
                                ((Parametry.opakowanieSup == OpakowanieSUP.JAK_NA_POS) &&
                                        (
                                                (towar.opakowanieSup == OpakowanieSUP.ZAWSZE) ||
                                                        ((towar.opakowanieSup == OpakowanieSUP.NA_WYNOS) && isToGo)
                                        )
                                )
                        ) {
                            if (indexZestaw != -1) {
                                // For an add-on, the quantity is taken from its set row instead of
                                // the add-on row.
                                kontenerRow = Constant.kontener.items.get(indexZestaw);
                            }

                            double quantity = kontenerRow.getQuantity();

                            // Fractional quantities count as one package: 0.5 becomes 1, while 2.0
                            // stays 2.
                            if (quantity != Math.round(quantity)) {
                                quantity = 1;
                            }

                            final int packageId = towar.opakowanieId;
                            final ItemType packageItemType = towar.opakowanieTyp;
                            // Rows that share a packaging id add up. Rows of 2 and 3 give an ilosc
                            // of 5 for one package row.
                            ZamowieniaListaOper.DaneOpakowania dane = dataMap.get(packageId);
                            if (dane == null) {
                                dane = new ZamowieniaListaOper.DaneOpakowania(packageItemType);
                            }
                            dane.ilosc += quantity;
                            dataMap.put(packageId, dane);

                        }
                    }
                }
            }
        }

        // aktualizacja ilości istniejących pozycji opakowań lub dodanie nowych
        for(Map.Entry<Integer, ZamowieniaListaOper.DaneOpakowania> entry: dataMap.entrySet()) {
            int pluValue = entry.getKey();
            ItemType itemType = entry.getValue().typ;
            // Existing rows take the quantity as a formatted string, just as new rows do.
            String quantityLabel = Kwoty.formatIlosc(entry.getValue().ilosc);

            boolean isPositionExists = false;
            // Only the first live packaging row with a matching product id is updated. Later
            // duplicates keep their old quantity.
            for (int index = 0; index < Constant.kontener.items.size(); index++) {
                if ((Constant.kontener.items.get(index).packagingFlag != 0) && !(Constant.kontener.items.get(index).isDeleted()) &&
                        (Constant.kontener.items.get(index).towarId == pluValue)) {
                    Constant.kontener.items.get(index).setQuantity(quantityLabel);
                    isPositionExists = true;
                    break;
                }
            }

            if (!isPositionExists) {
                TowarInfo packageItem = new TowarInfo();
                packageItem.load(pluValue);
                String productName = Parametry.uzyjNazwyAlternatywnej ? packageItem.nazwaAlternatywna : packageItem.nazwa;
                String priceLabel = Kwoty.formatCena(packageItem.cena);
                // Adds a packaging row with the product's name and formatted price, the summed
                // quantity and fixed defaults for all other fields. Its name is the alternative
                // one when Parametry asks for it.
                Constant.kontener.dodajPozycje(
                        -1,
                        itemType,
                        0,
                        false,
                        pluValue,
                        0,
                        productName,
                        quantityLabel,
                        priceLabel,
                        new ArrayList<Integer>(),
                        "0",
                        "0", 0, DodatekType.DODATEK_NORMAL,
                        false,
                        "0",
                        zn_wagaType.NIE_WAZONY,
                        zn_wagaType.NIE_WAZONY,
                        zn_cenaType.NIE_OTWARTA,
                        zn_cenaType.NIE_OTWARTA,
                        false,
                        "0",
                        "0",
                        "0",
                        "0",
                        1
                );

            }
        }

        // usunięcie pozycji opakowań, które nie są już potrzebne
        for (int index = 0; index < Constant.kontener.items.size(); index++) {
            // Only live rows that have packagingFlag set and a packaging type are candidates for
            // removal. Ordinary goods are never deleted here.
            if (!(Constant.kontener.items.get(index).isDeleted()) && (Constant.kontener.items.get(index).packagingFlag != 0)) {
                if (MyApp.isOpakowanie(Constant.kontener.items.get(index).type)) {
                    if (!dataMap.containsKey(Constant.kontener.items.get(index).towarId)) {
                        Constant.kontener.usunPozycje(index, false);
                    }
                }
            }
        }

        // Reloads the list so the updated, added and deleted packaging rows appear in the adapter.
        listaOper.reload();
    }
}
