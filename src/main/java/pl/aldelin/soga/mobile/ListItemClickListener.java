/*
 * Routes list-row taps for four screens, with `kind` choosing how the owning `MyActivity` is cast.
 * Kind 0 picks set components in `ZamowienieZestaw`. It either edits the shared
 * `Constans.containerOrder` and returns a result, or adds one item per step. Kind 1 selects a hall
 * in `StolikiGrActivity` and reloads its tables. Kind 2 opens the tapped entry in
 * `ZamowienieArtykulyLista`. Every other kind toggles a comment's selection in
 * `ZamowienieKomentarz`. The wrong activity type for a kind causes a `ClassCastException`.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.DodatekType;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final MyActivity activity;
    public final int kind;

    public ListItemClickListener(final MyActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int pos, final long id) {
        final MyActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                final ZamowienieZestaw girls = (ZamowienieZestaw) activity;
                // In `changeMode`, the tap edits the item at `itemIndex` and the screen closes
                // with a result. Otherwise each tap adds an addition and moves the set forward by
                // one step.
                if (girls.changeMode) {
                    // A missing (null) flag for the row counts as false.
                    final boolean withoutWeightPlu = girls.weighedFlags.get(pos) != null && girls.weighedFlags.get(pos);
                    final boolean withoutPrice = girls.openPriceFlags.get(pos) != null && girls.openPriceFlags.get(pos);
                    // In change mode, the weighed and open-price flags map to `WAZONY`/`OTWARTA`.
                    // The step branch below maps them to the `_USUNIETY` variants instead.
                    final zn_wagaType weighed = (withoutWeightPlu ? zn_wagaType.WAZONY : zn_wagaType.NIE_WAZONY);
                    final zn_cenaType ceny = (withoutPrice ? zn_cenaType.OTWARTA : zn_cenaType.NIE_OTWARTA);
                    int newIndex;
                    // `addMode` adds the tapped article as a new `DODATEK_DODANY` addition, with
                    // `itemIndex` as the first argument, and leaves the existing item untouched.
                    if(girls.addMode) {
                        newIndex = Constans.containerOrder.addItem(
                                girls.itemIndex,
                                ItemType.ITEM_DODATEK,
                                1,
                                false,
                                girls.typeCodes.get(pos),
                                0,
                                girls.names.get(pos),
                                "1",
                                girls.prices.get(pos),
                                new ArrayList<>(),
                                "0",
                                "0",
                                0,
                                DodatekType.DODATEK_DODANY,
                                false,
                                "0",
                                weighed,
                                weighed,
                                ceny,
                                ceny,
                                false,
                                girls.priority,
                                "0",
                                "0",
                                "0");
                    } else {
                        // Old values of the item are copied first, because the lines below
                        // overwrite them in place and the copies are then used to add the replaced
                        // article back as its own item.
                        final int idTwTemp = Constans.containerOrder.items.get(girls.itemIndex).idTw;
                        final String nameTemp = girls.selectedArticle;
                        // `discountPercent` must be a parseable number, or `parseDouble` throws
                        // and the swap stops partway, with no item fields changed yet.
                        final double discountTemp = Double.parseDouble(Constans.containerOrder.items.get(girls.itemIndex).discountPercent);
                        final String discountPercentPop = Constans.containerOrder.items.get(girls.itemIndex).discountPercentPop;
                        final String priceTemp = Constans.containerOrder.items.get(girls.itemIndex).price;
                        final String quantityPopTemp = Constans.containerOrder.items.get(girls.itemIndex).quantityPop;
                        final String pricePopTemp = Constans.containerOrder.items.get(girls.itemIndex).pricePop;
                        final zn_cenaType priceSignTemp = Constans.containerOrder.items.get(girls.itemIndex).priceSign;
                        final zn_wagaType weightSignTemp = Constans.containerOrder.items.get(girls.itemIndex).weightSign;
                        Constans.containerOrder.items.get(girls.itemIndex).itemName = girls.names.get(pos);
                        Constans.containerOrder.items.get(girls.itemIndex).idTw = girls.typeCodes.get(pos);
                        Constans.containerOrder.items.get(girls.itemIndex).additionType = DodatekType.DODATEK_WYMIANA;
                        // An empty price string is replaced by "0" before `parseMoney`, so a row
                        // with no price gives a zero price rather than a parse of empty text.
                        Constans.containerOrder.items.get(girls.itemIndex).price = Functions.parseMoney(girls.prices.get(pos).isEmpty() ? "0" : girls.prices.get(pos));
                        Constans.containerOrder.items.get(girls.itemIndex).setQuantity("1");

                        // In place, the flags use the `_USUNIETY` variants, unlike the `weighed`
                        // and `ceny` values computed above for the re-added item.
                        if(girls.weighedFlags.get(pos) != null && girls.weighedFlags.get(pos))
                            Constans.containerOrder.items.get(girls.itemIndex).weightSign = zn_wagaType.WAZONY_USUNIETY;
                        else
                            Constans.containerOrder.items.get(girls.itemIndex).weightSign = zn_wagaType.NIE_WAZONY;
                        if(girls.openPriceFlags.get(pos) != null && girls.openPriceFlags.get(pos))
                            Constans.containerOrder.items.get(girls.itemIndex).priceSign = zn_cenaType.OTWARTA_USUNIETY;
                        else
                            Constans.containerOrder.items.get(girls.itemIndex).priceSign = zn_cenaType.NIE_OTWARTA;

                        // `idTwPop` keeps the replaced article's id on the swapped item, and
                        // `quantityPop` is reset to "0".
                        Constans.containerOrder.items.get(girls.itemIndex).idTwPop = idTwTemp;
                        Constans.containerOrder.items.get(girls.itemIndex).quantityPop = "0";
                        // The old discount is capped at `getMaxDiscount`, which runs on the item
                        // after it is overwritten. Example: old discount 15 with a maximum of 10
                        // stores "10"; old 5 with maximum 10 keeps 5.
                        final double maxReduction = Constans.containerOrder.items.get(girls.itemIndex).getMaxDiscount();
                        final double reduction = (discountTemp < maxReduction ? discountTemp : maxReduction);
                        Constans.containerOrder.items.get(girls.itemIndex).discountPercent = Functions.formatNumber(reduction);
                        // Re-adds the replaced article as `DODATEK_NORMAL` with its saved id,
                        // name, price and signs. It passes the uncapped old discount and `true`,
                        // where the other two `addItem` calls pass `false`.
                        newIndex = Constans.containerOrder.addItem(
                                girls.itemIndex,
                                ItemType.ITEM_DODATEK,
                                1,
                                false,
                                idTwTemp,
                                0,
                                nameTemp,
                                "0",
                                priceTemp,
                                new ArrayList<>(),
                                quantityPopTemp,
                                pricePopTemp,
                                0,
                                DodatekType.DODATEK_NORMAL,
                                false,
                                "0",
                                weighed,
                                weightSignTemp,
                                ceny,
                                priceSignTemp,
                                true,
                                girls.priority,
                                Functions.formatNumber(discountTemp),
                                discountPercentPop,
                                "0");
                    }
                    // Both change-mode paths converge here: the price is recomputed for the item
                    // that `addItem` returned, and the activity's own launch intent carries the
                    // refresh instruction back.
                    girls.itemAdded = true;
                    girls.pickedCount++;
                    Constans.containerOrder.updatePrice(newIndex);
                    final Intent returnIntent = girls.getIntent();
                    returnIntent.putExtra("todo", WhatToDo.DO_REFRESH_POZYCJA_ZESTAW);
                    returnIntent.putExtra("pozycja", girls.position);
                    // "dodaj" tells the caller whether the result came from an add or from a swap.
                    returnIntent.putExtra("dodaj", girls.addMode);
                    returnIntent.putExtra("id_r", girls.receiptId);
                    girls.setResult(Activity.RESULT_OK, returnIntent);
                    girls.finish();
                } else {
                    // The name is spoken on every tap, even after the set is done.
                    Constans.speak(girls.names.get(pos));
                    // Once `isDone` is set, taps no longer add items; they only speak and re-check
                    // the step.
                    if (!girls.isDone) {
                        girls.itemAdded = true;
                        girls.pickedCount++;
                        final String prodPrice = girls.prices.get(pos);
                        final String prodIds = girls.ids.get(pos);
                        final boolean withoutWeightPlu = girls.weighedFlags.get(pos) != null && girls.weighedFlags.get(pos);
                        final boolean withoutPrice = girls.openPriceFlags.get(pos) != null && girls.openPriceFlags.get(pos);
                        final zn_wagaType weighed = (withoutWeightPlu ? zn_wagaType.WAZONY_USUNIETY : zn_wagaType.NIE_WAZONY);
                        final zn_cenaType ceny = (withoutPrice ? zn_cenaType.OTWARTA_USUNIETY : zn_cenaType.NIE_OTWARTA);

                        // A parent index of -1 and `lastLevel` make this a free addition at the
                        // current level, not one tied to an existing item.
                        Constans.containerOrder.addItem(
                                -1,
                                ItemType.ITEM_DODATEK,
                                girls.lastLevel,
                                false,
                                girls.typeCodes.get(pos),
                                0,
                                girls.names.get(pos),
                                prodIds,
                                prodPrice,
                                new ArrayList<>(),
                                "0",
                                "0",
                                0,
                                DodatekType.DODATEK_NORMAL,
                                false,
                                "0",
                                weighed,
                                weighed,
                                ceny,
                                ceny,
                                false,
                                girls.priority,
                                "0",
                                "0",
                                "0");

                        // The last step finishes the set right after its item is added, passing a
                        // null view to `onClickKoniec`.
                        if (girls.currentStep == girls.maxLevel)
                            girls.onClickKoniec(null);
                    }
                    // Reaching or passing `maxLevel` sets `isDone`. Otherwise `loadCurrentStep`
                    // refills the list for the next pick.
                    if (girls.currentStep >= girls.maxLevel)
                        girls.isDone = true;
                    else
                        girls.loadCurrentStep();
                }
                break;
            }
            case 1: {
                // `selectedIndex`, name, id and status all come from parallel lists indexed by
                // `pos`, so those lists must stay the same length and order.
                final StolikiGrActivity table = (StolikiGrActivity) activity;
                table.selectedIndex = pos;
                table.selectedSaleName = table.saleNames.get(pos);
                table.selectedSaleId = table.saleIds.get(pos);
                table.selectedStatus = table.saleStatuses.get(pos);
                // `Parametry.hallStart` is static, so the chosen hall's colour is shared beyond
                // this activity.
                Parametry.hallStart = table.saleColors.get(pos);
                final ActionBar actionBar = table.getSupportActionBar();
                // A missing action bar throws here, before the subtitle, speech and table reload
                // run.
                Objects.requireNonNull(actionBar);
                ((TextView) actionBar.getCustomView().findViewById(R.id.ActionBarSubject))
                        .setText(table.selectedSaleName);
                Constans.speak(table.selectedSaleName);
                // Tables load for the new hall before the periodic refresh is scheduled.
                table.loadTables();
                table.scheduleSaleRefresh();
                break;
            }
            case 2: {
                final ZamowienieArtykulyLista article = (ZamowienieArtykulyLista) activity;
                article.chosenPosition = pos;
                // Every row is assumed to be as tall as the first visible child. Example: chosen
                // row 7, first visible 4, height 60 gives `topPosition` 180.
                final View firstChild = article.articleList.getChildAt(0);
                final int itemHeight = firstChild.getHeight();
                article.topPosition = (article.chosenPosition - article.articleList.getFirstVisiblePosition()) * itemHeight;
                article.articleList.setFocusable(true);
                // The "fun" value is an ordinal into `FunkcjaEkranu.values()`. A non-numeric value
                // throws `NumberFormatException`, and an out-of-range value throws
                // `ArrayIndexOutOfBoundsException`.
                final FunkcjaEkranu function = FunkcjaEkranu.values()[Integer.parseInt(article.getItemValue(article.chosenPosition, "fun"))];
                final int parentId = Integer.parseInt(article.getItemValue(article.chosenPosition, "id_tw"));
                final int level = Integer.parseInt(article.getItemValue(article.chosenPosition, "next"));
                final String articleName = article.getItemValue(article.chosenPosition, "artykul");
                final boolean result = article.navigateTo(function, parentId, level, articleName);
                // The list stays focusable only when `navigateTo` returns false.
                if (result)
                    article.articleList.setFocusable(false);
                // Tapping the first row also scrolls the list back to the very top.
                if (article.chosenPosition == 0)
                    article.articleList.setSelectionFromTop(0,0);
                break;
            }
            default: {
                final ZamowienieKomentarz comment = (ZamowienieKomentarz) activity;
                // Each row is a map whose "selected" key drives the checked state. The cast is
                // unchecked.
                final Map<String, Object> item = (Map<String, Object>) comment.commentList.getItemAtPosition(pos);
                final Object oldValue = item.get("selected");
                // A missing "selected" key counts as unselected, so the first tap sets it to true.
                if(oldValue != null) {
                    final boolean newValue = !((boolean) oldValue);
                    item.put("selected", newValue);
                } else {
                    item.put("selected", true);
                }
                // `invalidateViews` redraws the visible rows so the new selection state shows.
                comment.commentList.invalidateViews();
                break;
            }
        }
    }
}
