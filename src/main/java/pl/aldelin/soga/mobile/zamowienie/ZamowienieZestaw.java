/*
 * Drives a step-by-step picker for a set or pizza item: each recipe level is shown as a list, and
 * each tap counts toward that level's limits until the level is left. onCreate restores its
 * parameters from the intent or the saved state into a ZestawBuilder, which holds the level, count
 * and limit state that every other method reads and writes. On a fresh start, level-zero recipe
 * items are added to Constant.INSTANCE as defaults before the first level is loaded. loadNextLevel
 * reads each level's settings, fills the list through loadItems, and then stays on the level,
 * skips it or finishes through finishWithResult; updateButtons and updateLabels then show the
 * builder state. In change mode a single pick ends the activity.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.Functions;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.FunctionsDb;
import pl.aldelin.soga.mobile.util.Kwoty;
import pl.aldelin.soga.mobile.util.Ui;

public class ZamowienieZestaw extends MyActivity {

    /**
     * Immutable row shown by ZamowienieZestawAdapter. Equality and hash cover all six fields, so
     * two rows built separately with identical values compare equal.
     */
    static final class PozycjaTowaru {
        public final String code, price, name;
        public final boolean weighed, open;
        public final int itemId;

        public PozycjaTowaru(String code, String price, String name, boolean weighed, boolean open, int itemId) {
            this.code = code;
            this.price = price;
            this.name = name;
            this.weighed = weighed;
            this.open = open;
            this.itemId = itemId;
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof PozycjaTowaru) && (weighed == ((PozycjaTowaru) o).weighed) && (open == ((PozycjaTowaru) o).open) && (itemId == ((PozycjaTowaru) o).itemId) && Objects.equals(code, ((PozycjaTowaru) o).code) && Objects.equals(price, ((PozycjaTowaru) o).price) && Objects.equals(name, ((PozycjaTowaru) o).name);
        }

        @Override
        public int hashCode() {
            int result = Boolean.hashCode(weighed);
            result = result * 31 + Boolean.hashCode(open);
            result = result * 31 + itemId;
            result = result * 31 + Objects.hashCode(code);
            result = result * 31 + Objects.hashCode(price);
            result = result * 31 + Objects.hashCode(name);
            return result;
        }

        @Override
        public String toString() {
            final Object[] values = {code, price, name, weighed, open, itemId};
            // Labels a to f stand for the fields in constructor order, giving text such as
            // "PozycjaTowaru[a=..., b=..., c=..., d=..., e=..., f=...]".
            final String[] names = "a;b;c;d;e;f".split(";");
            final StringBuilder text = new StringBuilder(PozycjaTowaru.class.getSimpleName());
            text.append("[");
            for (int i = 0; i < names.length; i++) {
                text.append(names[i]);
                text.append("=");
                text.append(values[i]);
                if (i != names.length - 1)
                    text.append(", ");
            }
            return text.append("]").toString();
        }
    }
    /**
     * changing selects single-ingredient mode: both limits are treated as one, the level buttons
     * are hidden, and the first tap finishes.
     */
    public boolean changing = false, adding;
    public int position;
    /**
     * itemIndex selects the item type through Constant.INSTANCE.getItemType, while position is
     * only carried across saved state.
     */
    public int itemIndex;
    public String selectedItemName;

    public TextView levelDescription, levelCounter;
    public Button finishButton, backButton, nextButton;
    public final ArrayList<PozycjaTowaru> items = new ArrayList<>();
    public final RecepturyRepository recipeRepository = new RecepturyRepository();
    public boolean addedDefaults = false;

    public ListView itemList;
    public ZestawBuilder builder;
    /**
     * Zero is used as the starting addedCount, as the floor of the displayed counter and as the
     * last argument of the default addItem calls.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Builds the prompt and the counter from the builder's limits. For example, min 2 and max 5
     * give "Wybierz od 2 do 5 składników" and, after one pick, "1 / 5"; equal limits such as 3 and
     * 3 give "Wybierz 3 składniki".
     */
    public final void updateLabels() {
        int
                minCount = changing ? 1 : builder.minCount;
        final int
                maxCount = changing ? 1 : builder.maxCount;
        // Clamps the minimum into 0..max, so a min of 7 with a max of 4 is shown as 4. With no
        // positive max, both texts stay empty.
        if (maxCount > 0)
            minCount = Math.min(Math.max(minCount, 0), maxCount);
        levelDescription.setText(
                maxCount <= 0 ? "" :
                        minCount != maxCount && maxCount != 1
                                ? minCount == 0 ? "Wybierz do " + maxCount + " składników"
                                : "Wybierz od " + minCount + " do " + maxCount + " składników"
                                : "Wybierz " + (maxCount == 1
                                ? "jeden składnik"
                                // Polish plural: 2-4 (except 12-14) take "składniki"
                                : maxCount + (maxCount % 10 >= 2 && maxCount % 10 <= 4 && (maxCount % 100 < 12 || maxCount % 100 > 14) ? " składniki" : " składników")));
        // A negative addedCount is shown as 0. The counter is blank in change mode.
        levelCounter.setText(changing || maxCount <= 0 ? "" : Math.max(builder.addedCount, DEFAULT_FLAG) + " / " + maxCount);
    }

    /**
     * Replaces the list contents with one row per record and returns true only if at least one
     * record was present, which callers use to tell an empty level. The adapter must already be
     * attached to itemList, because it is notified at the end.
     */
    public final boolean loadItems(ArrayList<RecepturyRepository.ZestawPoz> cursor, boolean recalculate) {

        boolean loaded = false;

        items.clear();

        for (RecepturyRepository.ZestawPoz rec: cursor) {
            // For pizza with recalculation, a price such as "12,50" is parsed as 12.5, rounded to
            // two places and raised by the replacement price for this assortment and item before
            // formatting. Otherwise the stored price is only normalized.
            items.add(new PozycjaTowaru(
                    rec.nazwa,
                    recalculate && builder.itemType == ItemType.ITEM_PIZZA
                            ? Kwoty.format(Kwoty.round(Double.parseDouble(rec.cena.replace(",", ".")), 2) + FunctionsDb.getReplacementPrice(builder.idAsort, rec.id_tw))
                            : Kwoty.normalize(rec.cena),
                    rec.opis,
                    rec.zn_waga,
                    rec.zn_cena,
                    rec.id_tw));
            loaded = true;
        }

        ((ZamowienieZestawAdapter) itemList.getAdapter()).notifyDataSetChanged();

        return loaded;
    }

    public final void finishWithResult() {
        if(ensureTaskRoot()) {
            Constant.INSTANCE.closeSet(Activity.RESULT_OK, false);
            final Intent intent = getIntent();
            intent.putExtra("todo", addedDefaults ? WhatToDo.DO_ADD_NEW_ITEM : WhatToDo.DO_REFRESH_ZAM);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    public final void loadNextLevel() {

        // In change mode, set items show the first non-empty level from the current one onward,
        // and pizza shows the replacements from the assortment's group with recalculated prices.
        // The level counters are left untouched.
        if(changing) {
            if(builder.itemType == ItemType.ITEM_ZESTAW) {
                for(int i = builder.currentLevel; i <= builder.maxLevel; ++i)
                    if (loadItems(
                            recipeRepository.getLevelItems(builder.idAsort, i),
                            false))
                        break;
            } else if(builder.itemType == ItemType.ITEM_PIZZA)
                loadItems(
                        recipeRepository.query(
                                "SELECT TW.NAZWA_TW, TW.cena_sp_b_" + FunctionsDb.getPriceLevel() + ", TW.zn_waga, TW.zn_cena, TW.id_tw, 0 FROM ZAMIENNIKI ZAM INNER JOIN TOWARY TW ON ZAM.ID_TW = TW.ID_TW INNER JOIN TOWARY TW2 on ZAM.ID_GRZA = TW2.ID_GRZA WHERE TW2.ID_TW=" + builder.idAsort + " ORDER BY TW.NAZWA_TW"),
                        true);
            updateLabels();
            return;
        }

        // Walks upward from the current level until a level with items to show is found. Each
        // level passed over increments currentLevel and resets addedCount.
        for(int i = builder.currentLevel; i <= builder.maxLevel; ++i) {
            // the level's items are shown when it has no settings or still needs a choice
            boolean show = false;
            try (Cursor cursor = MyLocalDB.rawQuery("SELECT POMIN, KONIEC, WIELE FROM POZZEST WHERE ID_TW = ? AND POZIOM = ?",
                    new String[]{String.valueOf(builder.idAsort), String.valueOf(builder.currentLevel)})) {
                if(!cursor.moveToFirst())
                    show = true;
                else {
                    // POMIN is the minimum number of picks, WIELE the maximum, and KONIEC whether
                    // the level lets the user finish.
                    builder.minCount = cursor.getInt(0);
                    final int
                            finish = cursor.getInt(1),
                            qty = cursor.getInt(2);
                    builder.maxCount = qty;
                    // A level that allows no picks, or whose maximum is below its minimum (for
                    // example min 2 and max 1), can never be satisfied, so it is recorded as
                    // skipped and left.
                    boolean next = qty == 0 || qty < builder.minCount;
                    if(!next) {
                        // Reached once the picks on this level meet its maximum, for example after
                        // the third tap on a level with WIELE 3.
                        if(builder.addedCount >= qty) {
                            next = true;
                        }
                        if(!next) {
                            // canFinish changes only when a level is actually shown, so it keeps
                            // its last value while levels are passed over.
                            builder.canFinish = finish == 1;
                            show = true;
                        } else {
                            builder.currentLevel++;
                            builder.addedCount = 0;
                        }
                    }else{
                        builder.skippedLevels.add(builder.currentLevel);
                        builder.currentLevel++;
                        builder.addedCount = 0;
                    }
                }
            }
            // A level with no items is also recorded as skipped, so the back button will not
            // return to it.
            if(show) {
                if (loadItems(
                        recipeRepository.getLevelItems(builder.idAsort, i),
                        false))
                    break;
                builder.skippedLevels.add(i);
                builder.currentLevel++;
                builder.addedCount = 0;
            }
        }

        // Passing the last level ends the activity with a result; otherwise the buttons reflect
        // the level just loaded.
        if(builder.currentLevel > builder.maxLevel)
            finishWithResult();
        else
            updateButtons();
    }

    public final void updateButtons() {

        if(finishButton != null)
            Ui.setEnabled(finishButton, builder.canFinish);

        if(nextButton != null)
            Ui.setEnabled(nextButton, builder.addedCount >= builder.minCount);

        // Back is enabled only if some earlier level was not skipped. For example, at level 3 with
        // skipped levels {1}, level 2 makes back available.
        boolean back = false;
        if(builder.currentLevel > 1)
            for(int i = 1; i <= builder.currentLevel - 1; ++i)
                if(!builder.skippedLevels.contains(i)) {
                    back = true;
                    break;
                }
        if(backButton != null)
            Ui.setEnabled(backButton, back);

        updateLabels();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zamowienie_zestaw);

        setupSystemBars();

        levelDescription = findViewById(R.id.poziom_opis);
        levelCounter = findViewById(R.id.poziom_licznik);

        int ileDodano = 0, startLevel = 0, asort;
        String priority;

        // A fresh start reads the launch extras, including the start level "poziom". A recreation
        // reads what onSaveInstanceState stored, including the current level and the pick count.
        if (savedInstanceState == null) {
            selectedItemName = getIntent().getStringExtra("wyb_artykul");
            asort = getIntent().getIntExtra("idasort", 0);
            changing = getIntent().getBooleanExtra("zmiana", false);
            adding = getIntent().getBooleanExtra("dodaj", false);
            position = getIntent().getIntExtra("pozycja", -1);
            itemIndex = getIntent().getIntExtra("index", -1);
            priority = getIntent().getStringExtra("priorytet");
            startLevel = getIntent().getIntExtra("poziom", 0);
        }else{
            priority = savedInstanceState.getString("priorytet");
            selectedItemName = savedInstanceState.getString("wyb_artykul");
            asort = savedInstanceState.getInt("idasort", 0);
            changing = savedInstanceState.getBoolean("zmiana", false);
            adding = savedInstanceState.getBoolean("dodaj", false);
            position = savedInstanceState.getInt("pozycja", -1);
            itemIndex = savedInstanceState.getInt("index", -1);
            startLevel = savedInstanceState.getInt("currentLevel", 0);
            ileDodano = savedInstanceState.getInt("ileDodano", 0);
            addedDefaults = savedInstanceState.getBoolean("addedDefaults", false);
        }

        builder = new ZestawBuilder(
                asort,
                priority,
                Constant.INSTANCE.getItemType(itemIndex),
                startLevel,
                ileDodano);

        finishButton = findViewById(R.id.Koniec);
        nextButton = findViewById(R.id.Dalej);
        backButton = findViewById(R.id.Cofnij);

        final ActionBar actionBar = getSupportActionBar();
        View customView;
        final TextView title;
        if (actionBar != null && (customView = actionBar.getCustomView()) != null)
            title = customView.findViewById(R.id.ActionBarSubject);
        else
            title = null;
        // The three level buttons are hidden in change mode only inside this branch, that is, when
        // the action bar title view was found.
        if (title != null)
            if (changing) {
                title.setText(adding ? "Dodaj składnik" : "Zmień składnik");
                finishButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
            } else
                title.setText(selectedItemName);

        itemList = findViewById(R.id.listaArtykuly);
        itemList.setFocusable(false);
        itemList.setAdapter(new ZamowienieZestawAdapter(this, items));
        // A tap only counts a pick. loadNextLevel then re-reads the current level and moves on
        // once its maximum is reached.
        itemList.setOnItemClickListener((parent, view, pos, id) -> {
            builder.addedCount++;
            if (changing)
                finishWithResult();
            else
                loadNextLevel();
        });

        final ActionBar menuBar = getSupportActionBar();
        if (menuBar != null && menuBar.getCustomView() != null) {
            final ImageView iconMenu = menuBar.getCustomView().findViewById(R.id.ToolBarMenu);
            if (iconMenu != null)
                iconMenu.setVisibility(View.INVISIBLE);
        }

        Ui.setClickListeners(this, Map.of(
                R.id.Koniec, _view -> finishWithResult(),
                R.id.Cofnij, _view -> {

                    // Steps back at least one level and keeps going past skipped levels, stopping
                    // at zero. The pick count on the level returned to starts over.
                    do
                        builder.currentLevel--;
                    while (builder.currentLevel > 0 && builder.skippedLevels.contains(builder.currentLevel));

                    builder.addedCount = 0;
                    loadNextLevel();
                },
                R.id.Dalej, _view -> {
                    // Repeats the condition that enables the next button, so leaving a level below
                    // its minimum is refused here as well.
                    if (builder.addedCount >= builder.minCount) {
                        builder.currentLevel++;
                        builder.addedCount = 0;
                        loadNextLevel();
                    }
                },
                R.id.Anuluj, _view -> {

                    // Cancelling reports RESULT_CANCELED to closeSet together with the adding
                    // flag, and sets no result intent of its own.
                    Constant.INSTANCE.closeSet(RESULT_CANCELED, adding);

                    finish();
                }
        ), false);

        // Only a fresh set at level zero gets defaults. A restored level above zero skips this
        // block, so defaults are not added again after recreation.
        if (builder.currentLevel == 0 && !changing) {

            // add default items from asort

            final Constant constant = Constant.INSTANCE;

            boolean any = false;

            // Level-zero recipe rows are the fixed contents. The price column depends on the
            // current price level, and rows follow the recipe position order.
            try (Cursor cursor = MyLocalDB.rawQuery("select id_sklad, receptury.ilosc, TOWARY.cena_sp_b_" + FunctionsDb.getPriceLevel() + ", TOWARY.NAZWA_TW,TOWARY.ZN_WAGA, TOWARY.ZN_CENA, TOWARY.id_tw from receptury inner join towary on receptury.id_sklad=towary.id_tw where id_asort = ? and poziom=0 order by receptury.nr_poz", new String[]{String.valueOf(builder.idAsort)})) {

                while (cursor.moveToNext()) {

                    final String nazwa = cursor.getString(3);
                    final String ilosc = cursor.getString(1);
                    final String cena = cursor.getString(2);
                    // Any positive weighed flag maps to the weighed-removed type, while only a
                    // price flag of exactly 1 maps to the open-removed type. Each type is passed
                    // twice to addItem.
                    final zn_wagaType zn_Waga_Towaru = cursor.getInt(4) >= 1 ? zn_wagaType.WAZONY_USUNIETY : zn_wagaType.NIE_WAZONY;
                    final zn_cenaType zn_Cena_Towaru = cursor.getInt(5) == 1 ? zn_cenaType.OTWARTA_USUNIETY : zn_cenaType.NIE_OTWARTA;
                    final int id_tw = cursor.getInt(6);

                    constant.addItem(
                            -1,
                            ItemType.ITEM_DODATEK,
                            0,
                            false,
                            id_tw,
                            0,
                            nazwa,
                            ilosc,
                            cena,
                            new ArrayList<>(),
                            "0",
                            "0",
                            0,
                            DodatekType.DODATEK_NORMAL,
                            false,
                            "0",
                            zn_Waga_Towaru,
                            zn_Waga_Towaru,
                            zn_Cena_Towaru,
                            zn_Cena_Towaru,
                            false,
                            builder.priority,
                            "0",
                            "0",
                            "0",
                            DEFAULT_FLAG
                    );

                    any = true;
                }
            }

            // Picking starts at level 1 with no picks counted, whether or not any default row was
            // found.
            builder.currentLevel = 1;
            builder.addedCount = DEFAULT_FLAG;

            if (any)
                addedDefaults = true;
        }

        // Runs only after the adapter is attached, because loadItems notifies it.
        loadNextLevel();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("priorytet", builder.priority);
        outState.putString("wyb_artykul", selectedItemName);
        outState.putInt("idasort", builder.idAsort);
        outState.putBoolean("zmiana", changing);
        outState.putBoolean("dodaj", adding);
        outState.putInt("pozycja", position);
        outState.putInt("index", itemIndex);
        outState.putInt("currentLevel", builder.currentLevel);
        outState.putInt("ileDodano", builder.addedCount);
        outState.putBoolean("addedDefaults", addedDefaults);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Functions.trimMemory(level);
    }
}
