/*
 * Lets the user browse article groups or configured screens and add the chosen article to the
 * shared order in Constans.containerOrder. loadRows fills rows from the local database for
 * currentScreen, turning each cursor row into a map with rowToMap, while navigateTo and
 * onClickPowrot move between screens through four parallel back-stack lists. Choosing an article
 * goes through handleItemSelected, which may first open price or weight dialogs; their launcher
 * callbacks then call addItemToOrder, which may open a set screen or add recipe components.
 * finishRequested carries across these asynchronous steps whether the screen closes with
 * DO_ADD_NEW_ITEM once the item is done, and onSaveInstanceState keeps this state across
 * recreation.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.ArtykulType;
import pl.aldelin.soga.mobile.datatype.DodatekType;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

/**
 * Screen that displays the article groups, the articles assigned to a given group or the configured screen buttons.
 * Each screen, group and article has its own number, through which it is possible to browse the menu structure.
 */
public class ZamowienieArtykuly extends MyActivity {
    public static final int ZERO_VALUE = 0;
    /**
     * Price and quantity are kept as text because addItem takes them as strings;
     * handleItemSelected resets them for every chosen article.
     */
    public String priceValue = "" + ZERO_VALUE;
    public String quantityValue = ZERO_VALUE + "";
    /**
     * Set when the weight or price dialog did not return a value, so addItemToOrder marks the item
     * with the USUNIETY flag.
     */
    public boolean weightCancelled;
    public boolean priceCancelled;
    /**
     * These four lists form one back stack: index k of each holds the screen, chosen position, top
     * position and header of the same earlier screen, so they must always be added to and removed
     * from together.
     */
    public ArrayList<Integer> screenStackIds = new ArrayList<>();
    public ArrayList<Integer> positionStack = new ArrayList<>();
    public ArrayList<Integer> topPositionStack = new ArrayList<>();
    public ArrayList<String> headerStack = new ArrayList<>();
    /**
     * Filled by loadRows with one map per cursor row, built by rowToMap.
     */
    public final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    public TextView positionCountView;
    public Bundle savedState;
    public String header = "";
    /**
     * In list mode -1 shows the group list and other values select articles; in screen mode it is
     * the EKRANY screen number.
     */
    public int currentScreen;
    public int chosenPosition = -1;
    public int topPosition = 0;
    public boolean isGroupMode = false;
    /**
     * Shared by all three launcher callbacks, because the dialogs return asynchronously and the
     * caller's request to close must survive until then.
     */
    public boolean finishRequested = false;
    public boolean itemAdded = false;
    public String receiptId;
    public final TowarInfo itemInfo = new TowarInfo();
    /**
     * Reset to -1 after an item is added; onSaveInstanceState stores it so a recreated screen
     * reloads itemInfo only while a choice is still pending.
     */
    public int itemId = -1;
    public ActivityResultLauncher<Intent> setLauncher;
    /**
     * True when the caller passed an article ID; the item then returns to the caller as soon as it
     * is added.
     */
    public boolean openedForItem = false;
    public ActivityResultLauncher<Intent> weightLauncher;
    public ActivityResultLauncher<Intent> priceLauncher;

    /**
     * Expects the column order used by loadRows: function, type, name, ID, price, next screen,
     * then seven button layout columns that are read only in screen mode.
     */
    public static HashMap<String, String> rowToMap(Cursor cur) {
        HashMap<String, String> m = new HashMap<>();
        ItemType typ = ArtykulType.parseItemType(cur.getString(1));
        m.put("fun", cur.getString(0));
        m.put("artykul", cur.getString(2));
        m.put("id_tw", cur.getString(3));
        String value = cur.getString(4);
        String priceText = "";
        // Ordinals 0 and 2 show the formatted price, ordinal 1 (the type that addItemToOrder opens
        // in the set screen) shows "Z", and any other type leaves the price empty.
        switch (typ.ordinal()) {
            case 0:
                priceText = Functions.parseMoney(value);
                break;
            case 1:
                priceText = "Z";
                break;
            case 2:
                priceText = Functions.parseMoney(value);
                break;
        }
        m.put("cena", priceText);
        m.put("next", cur.getString(5));
        if (Parametry.screenList) {
            m.put("X_KL", cur.getString(6));
            m.put("Y_KL", cur.getString(7));
            m.put("SZER_KL", cur.getString(8));
            m.put("WYS_KL", cur.getString(9));
            m.put("KOLOR_KL", cur.getString(10));
            m.put("KOLOR_NA", cur.getString(11));
            m.put("ROZ_FONT_KL", cur.getString(12));
        }
        return m;
    }

    /**
     * With the K17 service present, the last non-addon item and the order total are also printed
     * as a receipt line. Opened for one article (a scanned code), the screen has no counter.
     */
    public final void refreshPositionCount() {
        // Skipped when no counter view is set.
        if (positionCountView != null) positionCountView.setText("Pozycji: " + Constans.containerOrder.lastGroupNumber);
        if (Constans.hasK17Service) {
            int i = Constans.containerOrder.findLastNonAdd();
            // findLastNonAdd returns -1 when there is no such item, and then nothing is printed.
            if (i != -1) {
                ZamowienieKontener.Item ci = Constans.containerOrder.items.get(i);
                Functions.printReceiptLine(ci.itemName, Double.parseDouble(Constans.containerOrder.calcPriceText(i)), Functions.formatMoney(Constans.containerOrder.getTotal()));
            }
        }
    }

    public final void updateTitle() {
        ActionBar bar = getSupportActionBar();
        Objects.requireNonNull(bar);
        ((TextView) bar.getCustomView().findViewById(R.id.ActionBarSubject))
                .setText(header.isEmpty() ? "Wybierz artykuł" : header);
    }

    public final void addItemToOrder(boolean zakoncz) {
        // The order line uses the long name or the code, following the same setting that loadRows
        // uses for the list.
        String name = Parametry.longName ? itemInfo.name : itemInfo.code;
        Constans.speak(name);
        itemAdded = true;
        ItemType typ = itemInfo.type;
        // A cancelled dialog or a required scale marks the item as WAZONY_USUNIETY; otherwise a
        // weighed article is WAZONY and any other is NIE_WAZONY. The price flag on the next line
        // follows the same pattern.
        zn_wagaType waga = weightCancelled || itemInfo.scaleRequired ? zn_wagaType.WAZONY_USUNIETY : itemInfo.weighed ? zn_wagaType.WAZONY : zn_wagaType.NIE_WAZONY;
        zn_cenaType cena = priceCancelled || itemInfo.priceRequired ? zn_cenaType.OTWARTA_USUNIETY : itemInfo.priceEditable ? zn_cenaType.OTWARTA : zn_cenaType.NIE_OTWARTA;
        // The returned index of the new line is used below to link the set screen to it.
        int idx = Constans.containerOrder.addItem(-1, typ, 0, false, itemInfo.itemId, 0, name, quantityValue, priceValue,
                new ArrayList<>(), "0", "0", 0, DodatekType.DODATEK_NORMAL, false, "0",
                waga, waga, cena, cena, false, itemInfo.priority, "0", "0", "0");
        String sql;
        switch (typ.ordinal()) {
            case 1: {
                Intent inttegoSet = new Intent(this, ZamowienieZestaw.class);
                inttegoSet.putExtra("wyb_artykul", name);
                inttegoSet.putExtra("pozycja", -1);
                inttegoSet.putExtra("index", idx);
                inttegoSet.putExtra("priorytet", itemInfo.priority);
                // Sends the idTw of the group's main line, or -1 when findGroupMainIdx finds none.
                int parentIdx = Constans.containerOrder.findGroupMainIdx(idx);
                inttegoSet.putExtra("idasort", parentIdx != -1 ? Constans.containerOrder.items.get(parentIdx).idTw : -1);
                inttegoSet.putExtra("id_r", receiptId);
                // Closing happens in the setLauncher callback, after the set screen returns
                // RESULT_OK.
                finishRequested = zakoncz;
                setLauncher.launch(inttegoSet, null);
                break;
            }
            case 2: {
                // Goes two levels down RECEPTURY: REC1 rows whose ID_ASORT is this article give
                // their ID_SKLAD, and the REC2 rows under those give the components, joined to
                // TOWARY and sorted by POZIOM. The price column is chosen by the current
                // happy-hours suffix.
                sql = "select REC2.ID_SKLAD, REC2.ILOSC, REC2.POZIOM, TOWARY." + (Parametry.longName ? "NAZWA_TW" : "KOD_TW") + ", TOWARY.cena_sp_b_" + Functions.getHappyHours() + ","
                        + "TOWARY.zn_waga, TOWARY.zn_cena,TOWARY.id_tw from RECEPTURY REC2" +
                        " inner join RECEPTURY REC1 on REC2.ID_ASORT = REC1.ID_SKLAD" +
                        " inner join TOWARY on TOWARY.ID_TW=REC2.ID_SKLAD" +
                        " where REC1.ID_ASORT=" + itemInfo.itemId + " order by REC2.POZIOM";
                finishRequested = zakoncz;
                try (Cursor cur = MyLocalDB.database.rawQuery(sql, null)) {
                    while (cur.moveToNext()) {
                        int id_tw = cur.getInt(7);
                        int poziom = cur.getInt(2);
                        String ilosc = cur.getString(1);
                        String nazwa = cur.getString(3);
                        // Component price is the base price plus the exchange surcharge for this
                        // article and component, formatted back to money text.
                        String cenaTxt = Functions.formatMoney(cur.getDouble(4) + Functions.getExchangeSurcharge(itemInfo.itemId, id_tw));
                        zn_wagaType w = cur.getInt(5) == 1 ? zn_wagaType.WAZONY : zn_wagaType.NIE_WAZONY;
                        zn_cenaType c = cur.getInt(6) == 1 ? zn_cenaType.OTWARTA : zn_cenaType.NIE_OTWARTA;
                        Constans.containerOrder.addItem(-1, ItemType.ITEM_DODATEK, poziom, false, id_tw, 0, nazwa, ilosc, cenaTxt,
                                new ArrayList<>(), "0", "0", 0, DodatekType.DODATEK_NORMAL, true, cenaTxt,
                                w, w, c, c, false, "0", "0", "0", "0");
                    }
                }
            }
            // after adding the components the item is completed like any other one
            default:
                // Returns to the caller with DO_ADD_NEW_ITEM when the screen was opened for one
                // article, or when the setting asks to return and the caller requested finishing;
                // otherwise it stays open and refreshes the counter.
                if ((Parametry.returnToOrder && zakoncz) || openedForItem) {
                    Intent backIntent = getIntent();
                    backIntent.putExtra("todo", WhatToDo.DO_ADD_NEW_ITEM);
                    backIntent.putExtra("id_r", receiptId);
                    setResult(RESULT_OK, backIntent);
                    finish();
                } else {
                    refreshPositionCount();
                }
                // Cleared so a later onSaveInstanceState does not make a recreated screen reload
                // this article.
                itemId = -1;
                break;
        }
    }

    public final void handleItemSelected(boolean zakoncz) {
        // Every selection starts from the article's sell price and a quantity of one, with both
        // cancel flags cleared.
        priceValue = "" + itemInfo.sellPrice;
        quantityValue = "1.0";
        priceCancelled = weightCancelled = false;
        // A blocked article only shows a warning; nothing is added.
        if (itemInfo.blocked) {
            new DialogYesNo(this).showOkDialog("Artykuł zablokowany do sprzedaży!", AlertIcon.ICON_WARNING, null);
            return;
        }
        if (itemInfo.priceEditable && !itemInfo.priceRequired) {
            Intent i = new Intent(this, ZamowienieCenaOtwarta.class);
            i.putExtra("wartosc", priceValue);
            i.putExtra("pobierz", 1);
            i.putExtra("precyzja", 2);
            i.putExtra("title", "Podaj cenę");
            i.putExtra("id_r", receiptId);
            finishRequested = zakoncz;
            priceLauncher.launch(i, null);
        }
        // When both dialogs are needed both are launched; the weight callback then skips adding,
        // and the price callback adds the item once with both values.
        if (itemInfo.weighed && !itemInfo.scaleRequired) {
            Intent j = new Intent(this, ZamowienieTowarWazony.class);
            j.putExtra("wartosc", "1");
            j.putExtra("pobierz", 0);
            j.putExtra("precyzja", 3);
            j.putExtra("title", "Podaj wagę / ilość");
            j.putExtra("id_r", receiptId);
            finishRequested = zakoncz;
            weightLauncher.launch(j, null);
        }
        // When a dialog was launched, the item is added from its callback instead of here.
        if ((itemInfo.weighed && !itemInfo.scaleRequired) || (itemInfo.priceEditable && !itemInfo.priceRequired)) return;
        addItemToOrder(zakoncz);
    }

    /**
     * Handles a chosen screen button. An article is added to the order, a screen change opens the given screen
     * (or goes back when the same screen is chosen again).
     * @param funKey: function of the chosen button
     * @param chosenId: ID of the chosen article
     * @param nowySklep: number of the screen to open
     * @param naglowek: subtitle of the new screen
     * @return true if a different screen was opened
     */
    public final boolean navigateTo(FunkcjaEkranu funKey, int chosenId, int nowySklep, String naglowek) {
        // Stored first, so onSaveInstanceState can keep the pending article even for screen
        // changes.
        itemId = chosenId;
        if (funKey == FunkcjaEkranu.ARTYKUL) {
            // loadItem returning false leaves the order unchanged.
            if (itemInfo.loadItem(chosenId)) handleItemSelected(true);
            return false;
        }
        if (funKey != FunkcjaEkranu.ARTYKUL_ZMIANA_EK && funKey != FunkcjaEkranu.ZMIANA_EKRANU) {
            return false;
        }
        String prevHeader = header;
        Constans.speak(naglowek);
        if (funKey == FunkcjaEkranu.ZMIANA_EKRANU) header = naglowek.replace("\n", " ");
        else {
            header = "";
            // ARTYKUL_ZMIANA_EK adds the article without finishing and clears the header before
            // switching screens.
            if (itemInfo.loadItem(chosenId)) handleItemSelected(false);
        }
        int previouslyUsedScreen = currentScreen;
        // The current screen is pushed only if it is not already on the stack, so a screen never
        // appears twice. For example, moving from screen 5 to 7 pushes 5 with its position, top
        // and header, and the Back button later restores them.
        if (!screenStackIds.contains(previouslyUsedScreen)) {
            screenStackIds.add(previouslyUsedScreen);
            positionStack.add(chosenPosition);
            topPositionStack.add(topPosition);
            headerStack.add(prevHeader);
        }
        currentScreen = nowySklep;
        if (previouslyUsedScreen != nowySklep) {
            // A new screen starts at its first row.
            chosenPosition = 0;
            loadRows();
            return true;
        } else {
            // the same screen was chosen again, so its entry is dropped from the back stack
            int idx = screenStackIds.indexOf(previouslyUsedScreen);
            if (idx != -1) {
                screenStackIds.remove(idx);
                positionStack.remove(idx);
                topPositionStack.remove(idx);
                headerStack.remove(idx);
            }
            loadRows();
            return false;
        }
    }

    /**
     * Loads the displayed rows from the database - either the groups, the articles assigned to a group,
     * or the buttons of the current screen.
     */
    public void loadRows() {
        String sql;
        if (!Parametry.screenList) {
            if (currentScreen == -1) {
                // Group rows get function 2 and carry their group ID in the next column, so
                // choosing one opens that group.
                sql = "select 2, '', nazwa_gr, 0, 0, id_gr from grupy order by nazwa_gr";
            } else {
                // 999998 and 999999 select articles by type instead of by group; any other value
                // is a group ID, listing its articles of types A and H.
                String wherecond = currentScreen == 999998 ? "typ_tw='S'" :
                        currentScreen != 999999 ? "id_gr='" + currentScreen + "' and (typ_tw='A' or typ_tw='H')"
                                : "typ_tw='G'";
                // Article rows get function 1 and next value 1. The price column depends on the
                // happy-hours suffix, and sorting uses the same name or code column that is
                // displayed.
                sql = "select 1, typ_tw, " + (Parametry.longName ? "nazwa_tw" : "kod_tw") + ", id_tw, cena_sp_b_" + Functions.getHappyHours() + ", " +
                        "1 from towary where " + wherecond + " order by " + (Parametry.longName ? "nazwa_tw" : "kod_tw") + " COLLATE LOCALIZED";
            }
        } else {
            // Screen mode reads the buttons of the current screen from EKRANY, with their target
            // screen and layout. Only buttons linked to a TOWARY row are listed because of the
            // inner join.
            sql = "Select EK.FUN, TW.typ_tw, EK.NAZWA, TW.id_tw, TW.cena_sp_b_" + Functions.getHappyHours() + ", " +
                    "EK.NR_EK_NEXT, EK.X_KL, EK.Y_KL, EK.SZER_KL, EK.WYS_KL, EK.KOLOR_KL, EK.KOLOR_NA, EK.ROZ_FONT_KL " +
                    "from EKRANY EK inner join TOWARY TW on EK.ID_TW=TW.ID_TW " +
                    "where NR_EK=" + currentScreen + " order by EK.NAZWA COLLATE LOCALIZED";
        }
        // The title is updated before the query so the header set by the caller is shown.
        updateTitle();
        try (Cursor cur = MyLocalDB.database.rawQuery(sql, null)) {
            // Cleared inside the try, so a failing query throws before the old rows are dropped.
            rows.clear();
            while (cur.moveToNext()) rows.add(rowToMap(cur));
        }
    }

    /**
     * Go back to previous screen or category.
     */
    @SuppressWarnings("UnusedParameters")
    public void onClickPowrot(View v) {
        int currentLevelIdx = screenStackIds.size() - 1;
        // With an empty stack nothing is restored and the current screen is just reloaded.
        if (currentLevelIdx >= 0) {
            currentScreen = screenStackIds.get(currentLevelIdx);
            chosenPosition = positionStack.get(currentLevelIdx);
            topPosition = topPositionStack.get(currentLevelIdx);
            header = headerStack.get(currentLevelIdx);
            screenStackIds.remove(currentLevelIdx);
            positionStack.remove(currentLevelIdx);
            topPositionStack.remove(currentLevelIdx);
            headerStack.remove(currentLevelIdx);
        }
        loadRows();
    }

    /**
     * Closes the screen, telling the caller whether a new item was added.
     * @param v: reference to view that called this action
     */
    @SuppressWarnings("UnusedParameters")
    public void onClickZamknijArtykuly(View v) {
        Intent i = getIntent();
        // DO_ADD_NEW_ITEM is reported if any article was added while this screen was open,
        // otherwise the caller only refreshes the order.
        if (itemAdded) i.putExtra("todo", WhatToDo.DO_ADD_NEW_ITEM);
        else i.putExtra("todo", WhatToDo.DO_REFRESH_ZAM);
        setResult(RESULT_OK, i);
        i.putExtra("id_r", receiptId);
        finish();
    }

    /**
     * Creates the screen. When an article ID is passed, that article is added directly.
     * @param savedInstanceState: used to restore values after the activity was recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Closes only when the set screen confirmed and finishing was requested;
                    // otherwise the counter and receipt line are refreshed.
                    if (result.getResultCode() == RESULT_OK && finishRequested) {
                        Intent backIntent = getIntent();
                        backIntent.putExtra("todo", WhatToDo.DO_ADD_NEW_ITEM);
                        backIntent.putExtra("id_r", receiptId);
                        setResult(RESULT_OK, backIntent);
                        finish();
                    } else refreshPositionCount();
                });

        weightLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    ActivityResultData data1 = new ActivityResultData(result.getResultCode(), result.getData());
                    // This field holds the activity result code, not a request code. The weight
                    // screen returns RESULT_OK on cancel too, with czyAnuluj set.
                    if (data1.requestCode() == RESULT_OK && !data1.data().getBooleanExtra("czyAnuluj", false)) {
                        quantityValue = data1.data().getStringExtra("wartosc");
                    } else {
                        weightCancelled = true;
                    }
                    // an open price dialog still pending adds the item when it returns
                    if (!itemInfo.priceEditable || itemInfo.priceRequired) {
                        addItemToOrder(finishRequested);
                    }
                });

        priceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A non-OK result keeps the sell price but marks the price as cancelled; the
                    // item is still added.
                    if (result.getResultCode() == RESULT_OK) priceValue = result.getData().getStringExtra("wartosc");
                    else priceCancelled = true;
                    addItemToOrder(finishRequested);
                });

        Intent i = getIntent();
        int passedItemId = i.getIntExtra("id_tw", -1);
        String naglowek = getIntent().getStringExtra("artykul");
        // With an article ID the layout is never set; the article is added at once, and
        // addItemToOrder or a launcher callback closes the screen.
        if (passedItemId != -1) {
            openedForItem = true;
            receiptId = getIntent().getStringExtra("id_r");
            navigateTo(FunkcjaEkranu.ARTYKUL, passedItemId, 0, naglowek);
            return;
        }
        // isGroupMode chooses which layout is shown.
        if (!isGroupMode) setContentView(R.layout.zamowienie_artykul);
        else setContentView(R.layout.zamowienie_artykul_gr);
        setupFullscreen();
        // The restartActivity marker written by onSaveInstanceState tells a recreated screen from
        // a fresh start; the keys below mirror those written there.
        if (savedInstanceState != null && savedInstanceState.getBoolean("restartActivity")) {
            weightCancelled = savedInstanceState.getBoolean("waga_czyAnuluj");
            priceCancelled = savedInstanceState.getBoolean("cena_czyAnuluj");
            priceValue = savedInstanceState.getString("cena");
            quantityValue = savedInstanceState.getString("ilosc");
            header = savedInstanceState.getString("naglowek");
            currentScreen = savedInstanceState.getInt("cur_ekran");
            chosenPosition = savedInstanceState.getInt("chosenPos");
            topPosition = savedInstanceState.getInt("top_position");
            itemAdded = savedInstanceState.getBoolean("dodano");
            screenStackIds = savedInstanceState.getIntegerArrayList("cur_ekran_pop_nr");
            positionStack = savedInstanceState.getIntegerArrayList("cur_ekran_pop_pozycja");
            topPositionStack = savedInstanceState.getIntegerArrayList("cur_ekran_pop_top");
            headerStack = savedInstanceState.getStringArrayList("cur_ekran_head");
            int id = savedInstanceState.getInt("id_tw");
            finishRequested = savedInstanceState.getBoolean("zakonczyc");
            receiptId = savedInstanceState.getString("id_r");
            // Reloads the article whose dialog was still pending, so its callback can finish
            // adding it.
            if (id != -1) itemInfo.loadItem(id);
        } else {
            // A fresh screen starts on the screen returned by getScreenHours in screen mode, or on
            // the group list otherwise.
            currentScreen = Parametry.screenList ? Functions.getScreenHours() : -1;
            receiptId = getIntent().getStringExtra("id_r");
        }
        updateTitle();
        ActionBar bar = getSupportActionBar();
        Objects.requireNonNull(bar);
        ImageView close = bar.getCustomView().findViewById(R.id.ToolBarMenu);
        close.setImageResource(R.drawable.ico_zamknij_small_dark);
        // The toolbar icon is the visible way to close this screen, because the hardware back key
        // is consumed in onKeyDown.
        close.setOnClickListener(v -> onClickZamknijArtykuly(null));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen cannot be left without reporting its
        // result through onClickZamknijArtykuly.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("restartActivity", true);
        state.putBoolean("waga_czyAnuluj", weightCancelled);
        state.putBoolean("cena_czyAnuluj", priceCancelled);
        state.putString("cena", priceValue);
        state.putString("ilosc", quantityValue);
        state.putString("naglowek", header);
        state.putInt("cur_ekran", currentScreen);
        state.putInt("id_tw", itemId);
        state.putInt("chosenPos", chosenPosition);
        state.putInt("top_position", topPosition);
        state.putBoolean("dodano", itemAdded);
        state.putBoolean("zakonczyc", finishRequested);
        state.putString("id_r", receiptId);
        state.putIntegerArrayList("cur_ekran_pop_nr", screenStackIds);
        state.putIntegerArrayList("cur_ekran_pop_pozycja", positionStack);
        state.putIntegerArrayList("cur_ekran_pop_top", topPositionStack);
        state.putStringArrayList("cur_ekran_head", headerStack);
        // Kept so onTrimMemory can update the receipt ID in the bundle after saving.
        savedState = state;
    }

    /**
     * Saves the current order into TEMP when memory is trimmed.
     */
    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Saves only when something was added. save returns the receipt ID, and TEMP stores it, or
        // -1 when it is empty.
        if (itemAdded) {
            receiptId = Constans.containerOrder.save(receiptId);
            if (savedState != null) savedState.putString("id_r", receiptId);
            MyLocalDB.execute("Update TEMP set ID_R = " + (receiptId.isEmpty() ? -1 : receiptId));
        }
    }

    /**
     * Reacts to an action code; code 20 closes the screen.
     * @param v: action code
     */
    @Override
    public final void onKeyboardEvent(int v) {
        // Any other code is ignored.
        if (v == 20) onClickZamknijArtykuly(null);
    }

    /**
     * Built in the weight-dialog callback from the launcher's result code and returned Intent.
     */
    public record ActivityResultData(int requestCode, Intent data) {
    }
}
