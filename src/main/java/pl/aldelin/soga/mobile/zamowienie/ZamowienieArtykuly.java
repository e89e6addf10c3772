/*
 * Lets the operator pick articles for the current order held in Constant.zamowienie, browsing
 * either configured screens or the group and article lists, and adds each pick as an order
 * position. loadItems fills items for curEkran. openScreen either moves to another screen, pushing
 * a ScreenState onto screenStack that popScreen later undoes, or loads towarInfo and calls
 * handleItemSelected. handleItemSelected may launch price or weight entry before addItemToOrder
 * writes the position and, for recipe items, its components. cen, iloscTxt, the cancel flags and
 * zakonczyc carry the pending item across those launched screens, and all navigation state
 * survives recreation through the instance Bundle.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Functions;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.TowarInfo;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.ArtykulType;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.FunkcjaEkranu;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.FunctionsDb;
import pl.aldelin.soga.mobile.util.Kwoty;
import pl.aldelin.soga.mobile.util.Ui;

import unnamed.ActivityResultHandler;
import unnamed.BackButtonListener;
import unnamed.CallbackWrapper;
import unnamed.ClickHandler;
import unnamed.MapBuilder;

public class ZamowienieArtykuly extends MyActivity {
    /**
     * Set when weighing or price entry is cancelled; addItemToOrder then marks the position's
     * weight or price flag as removed, and handleItemSelected clears both before each new pick.
     */
    public boolean czyAnulujWage = false;
    public boolean czyAnulujCene = false;

    /**
     * Price and quantity of the pending item as strings, passed unchanged to dodajPozycje;
     * handleItemSelected resets them to the catalogue price and "1.0".
     */
    public String cen = "0";
    public String iloscTxt = "0";

    /**
     * Becomes true once any position was added, which makes finishWithResult report
     * DO_ADD_NEW_ITEM instead of DO_REFRESH_ZAM.
     */
    public boolean czyDodaj = false;
    public boolean zakonczyc = false;

    /**
     * True when the activity was started with an "id_tw" extra; addItemToOrder then always
     * finishes after adding, whatever the parameters say.
     */
    public boolean czyOtworzonoByIdTwAutoClose = false;
    public boolean groupLayout = false;

    public final TowarInfo towarInfo = new TowarInfo();

    /**
     * Id passed to the last openScreen call; it is saved as "id_tw" so towarInfo can be reloaded
     * after recreation, and addItemToOrder resets it to -1.
     */
    public int itemID = -1;

    /**
     * -1 means the group list when screens are not used; any other value is a screen number or a
     * group id, depending on Parametry.uzyjEkranow.
     */
    public int curEkran = -1;
    public final ArrayList<Artykul> items = new ArrayList<>();
    public String naglowek = "";
    public int chosenPos=-1;
    public int top_position = 0;

    public final ArtykulyRepository artykulyRepository = new ArtykulyRepository();

    /**
     * Screens the user came from, most recent at the head; openScreen pushes and popScreen pops.
     */
    public final ArrayDeque<ScreenState> screenStack = new ArrayDeque<>();

    public TextView itemCountView;

    public static final int DEFAULT_CODE = 0;

    public ActivityResultLauncher<Intent> wagaLauncher;
    public ActivityResultLauncher<Intent> cenaLauncher;
    public ActivityResultLauncher<Intent> zestawLauncher;


    /**
     * Snapshot of one navigation level, with the screen, its selection, its scroll position and
     * its header, so popScreen can restore it and the stack can be written into the instance
     * Bundle.
     */
    private static class ScreenState implements Parcelable {
        public final int curEkran;
        public final int chosenPos;
        public final int top_position;
        public final String naglowek;

        public ScreenState(int curEkran, int chosenPos, int top_position, String naglowek) {
            this.curEkran = curEkran;
            this.chosenPos = chosenPos;
            this.top_position = top_position;
            this.naglowek = naglowek;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one without the
         * other corrupts restored stacks.
         */
        public ScreenState(Parcel in) {
            curEkran = in.readInt();
            chosenPos = in.readInt();
            top_position = in.readInt();
            naglowek = in.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(curEkran);
            dest.writeInt(chosenPos);
            dest.writeInt(top_position);
            dest.writeString(naglowek);
        }

        /**
         * Used by getParcelableArrayList in onCreate to rebuild stack entries.
         */
        public static final Creator<ScreenState> CREATOR = new Creator<>() {
            @Override
            public ScreenState createFromParcel(Parcel in) {
                return new ScreenState(in);
            }

            @Override
            public ScreenState[] newArray(int size) {
                return new ScreenState[size];
            }
        };
    }

    /**
     * Replaces the toolbar menu icon with a close icon and sets its click handler, but only when
     * an action bar and its custom view exist.
     */
    public final void setupToolbarMenu() {
        if (t() != null) {
            if (((WindowDecorActionBar) t()).e_2.j() != null) {
                ImageView b = ((WindowDecorActionBar) t()).e_2.j().findViewById(R.id.ToolBarMenu);
                b.setImageResource(R.drawable.ico_zamknij_small_dark);
                b.setOnClickListener(new ClickHandler(this, (byte) 14));
            }
        }
    }

    /**
     * Shows the position count and, with a customer display enabled and a position selected, sends
     * that position's name, its quantity parsed as a double and the formatted order total to the
     * display.
     */
    public final void refreshItemInfo(){
        itemCountView.setText("Pozycji: " + Constant.zamowienie.liczbaPozycji);
        if (MyApp.config.customerDisplay) {
            // -1 means no selected position, so nothing is sent to the display.
            int selectedIndex = Constant.zamowienie.getSelectedIndex() ;
            if (selectedIndex != -1) {
                ZamowienieItem zi = Constant.zamowienie.pozycje.get(selectedIndex);
                Functions.showOnDisplay(zi.nazwa, Double.parseDouble(Constant.zamowienie.getIlosc(selectedIndex)), Kwoty.format(Constant.zamowienie.getSuma()));
            }
        }
    }

    /**
     * Writes the current screen header into the action bar subject view, falling back to a prompt
     * when the header is empty, for example at the top-level group list.
     */
    public final void updateTitle() {
        //Ustaw tytuł okna
        ActionBar actionBar = t();
        // Throws if the activity has no action bar, rather than failing later on the cast.
        Objects.requireNonNull(actionBar);
        ((TextView) ((WindowDecorActionBar) actionBar).e_2.j().findViewById(R.id.ActionBarSubject))
                .setText(naglowek.isEmpty() ? "Wybierz artykuł" : naglowek);
    }

    /**
     * Adds towarInfo as a new order position, using the name or the code as its label per
     * Parametry.pokazNazwy, with the pending cen and iloscTxt. Sets, zestaw items hand over to
     * ZamowienieZestaw and return early. Recipe items also add their components. Otherwise the
     * activity finishes or the display is refreshed, depending on finishAfter and how it was
     * opened.
     */
    public final void addItemToOrder(boolean finishAfter){
        boolean addNazwaTw = Parametry.pokazNazwy;
        String nazwa;
        if(addNazwaTw){
            nazwa = towarInfo.nazwa;
        }else {
            nazwa = towarInfo.kod;
        }
        MyApp.log(nazwa);
        czyDodaj = true;
        int index;
        ItemType itemType = towarInfo.typ;
        zn_wagaType znWagaType;
        // Cancellation wins over the item's own flag. For example, a weighed item whose weighing
        // was cancelled becomes WAZONY_USUNIETY, and one that was not becomes WAZONY. The same
        // pattern applies to price below.
        if (czyAnulujWage || towarInfo.wagaUsunieta) {
            znWagaType = zn_wagaType.WAZONY_USUNIETY;
        } else if (towarInfo.wazony) {
            znWagaType = zn_wagaType.WAZONY;
        } else {
            znWagaType = zn_wagaType.NIE_WAZONY;
        }
        zn_cenaType znCenaType;
        if (czyAnulujCene || towarInfo.cenaUsunieta) {
            znCenaType = zn_cenaType.OTWARTA_USUNIETY;
        } else if (towarInfo.cenaOtwarta) {
            znCenaType = zn_cenaType.OTWARTA;
        } else {
            znCenaType = zn_cenaType.NIE_OTWARTA;
        }

        // The returned index identifies the new position, and the zestaw branch uses it to read
        // the assortment id and pass it to the next screen.
        index = Constant.zamowienie.dodajPozycje(
                -1,
                itemType,
                0,
                false,
                 towarInfo.id,
                0,
                nazwa,
                iloscTxt,
                cen,
                new ArrayList<>(),
                "0",
                "0",
                0,
                DodatekType.DODATEK_NORMAL,
                false,
                "0",
                znWagaType,
                znWagaType,
                znCenaType,
                znCenaType,
                false,
                towarInfo.priorytet,
                "0",
                "0",
                "0",
                0
        );

        switch(itemType.ordinal()){
            // zestaw: składniki wybierane w osobnym ekranie
            case 1 -> {
                Intent intent = new Intent(this, ZamowienieZestaw.class);
                intent.putExtra("wyb_artykul", nazwa);
                intent.putExtra("index", index);
                intent.putExtra("priorytet", towarInfo.priorytet);
                // The assortment id is read back from the order rather than from towarInfo, so the
                // zestaw screen gets what the order stored for this index.
                String idAsortStr = Constant.zamowienie.getIdAsort(index);
                intent.putExtra("idasort", idAsortStr);
                zakonczyc = finishAfter;
                zestawLauncher.launch(intent, null);
                return;
            }
            // składniki z receptur dodawane jako dodatki
            case 2 -> {
                // Remembers finishAfter so the decision can still be made after the launched entry
                // returns, since zakonczyc is also kept in saved state.
                zakonczyc = finishAfter;

                int idAsort = towarInfo.id;
                int nr_poz;
                int id_tw;
                String ilosc;
                String nazwa_tw;
                String cena_sp;
                zn_wagaType fvat;
                zn_cenaType cnadl;

                // Two-level recipe lookup: REC1 lists what the picked item consists of, and REC2
                // lists the components of each of those. Only REC2 components become add-on
                // positions, ordered by POZIOM. Columns are: 0 ID_SKLAD, 1 ILOSC, 2 POZIOM, 3 name
                // or code, 4 price at the current price level, 5 zn_waga, 6 zn_cena and 7 id_tw.
                String sqlasort = "select REC2.ID_SKLAD, REC2.ILOSC, REC2.POZIOM, TOWARY.";
                if (Parametry.pokazNazwy) {
                    sqlasort = sqlasort+"NAZWA_TW";
                } else {
                    sqlasort = sqlasort+"KOD_TW";
                }
                //noinspection SpellCheckingInspection
                sqlasort = sqlasort+", TOWARY.cena_sp_b_"+FunctionsDb.getPoziomCen()
                        +",TOWARY.zn_waga, TOWARY.zn_cena,TOWARY.id_tw from RECEPTURY REC2 inner join RECEPTURY REC1 on REC2.ID_ASORT = REC1.ID_SKLAD"
                        +" inner join TOWARY on TOWARY.ID_TW=REC2.ID_SKLAD where REC1.ID_ASORT = ? order by REC2.POZIOM";

                try (Cursor cursor = MyLocalDB.query(sqlasort
                        , new String[]{String.valueOf(idAsort)})) {
                    while (cursor.moveToNext()) {
                        // POZIOM goes into nr_poz, and the component's own quantity string is used
                        // unchanged.
                        id_tw = cursor.getInt(7);
                        nr_poz = cursor.getInt(2);
                        ilosc = cursor.getString(1);
                        nazwa_tw = cursor.getString(3);

                        // Component price is its catalogue price plus any surcharge for this
                        // item/component pair. For example, 3.50 plus a surcharge of 1.00 gives
                        // Kwoty.format(4.5).
                        cena_sp = Kwoty.format(
                                cursor.getDouble(4)
                                        + FunctionsDb.getDoplata(idAsort, id_tw));

                        // Any weight or price flag other than WAZONY or OTWARTA collapses to the
                        // plain value, so a removed state on the component is not carried over.
                        fvat = zn_wagaType.fromInt(cursor.getInt(5)) == zn_wagaType.WAZONY
                                ? zn_wagaType.WAZONY : zn_wagaType.NIE_WAZONY;
                        cnadl = zn_cenaType.fromInt(cursor.getInt(6)) == zn_cenaType.OTWARTA
                                ? zn_cenaType.OTWARTA : zn_cenaType.NIE_OTWARTA;

                        // Each component is added as ITEM_DODATEK with the computed price also
                        // given as a second argument. The loop adds nothing when the recipe has no
                        // second-level rows.
                        Constant.zamowienie.dodajPozycje(-1
                            , ItemType.ITEM_DODATEK
                            , nr_poz
                            , false
                            , id_tw
                            , 0
                            , nazwa_tw
                            , ilosc
                            , cena_sp
                            , new ArrayList<>()
                            , "0"
                            , "0"
                            , 0
                            , DodatekType.DODATEK_NORMAL
                            , true
                            , cena_sp
                            , fvat
                            , fvat
                            , cnadl
                            , cnadl
                            , false
                            , "0"
                            , "0"
                            , "0"
                            , "0"
                            , 0
                        );
                    }
                }
            }
        }
        // Recipe and plain items reach this point, while the zestaw branch returned earlier. The
        // activity closes when the parameter asks for it on a direct pick, or always when it was
        // opened for a single article.
        if ((Parametry.zamknijPoDodaniu && finishAfter) || czyOtworzonoByIdTwAutoClose ) {
            // The result intent is only set when ensureTaskRoot allows it, but the activity
            // finishes either way.
            if (ensureTaskRoot()) {
                Intent intent = getIntent();
                intent.putExtra("todo", WhatToDo.DO_ADD_NEW_ITEM);
                setResult(RESULT_OK, intent);
            }
            finish();
        }else {
            refreshItemInfo();
        }
        // Clears the remembered id so a later save does not restore this item into towarInfo.
        itemID = -1;
    }


    /**
     * Rebuilds items for curEkran and updates the title. Each item's cena is replaced by its
     * display label, which is the formatted price, "Z", or an empty string for categories.
     */
    public void loadItems() {
        updateTitle();
        items.clear();
        // Only true for the group list, which has no prices to format.
        boolean onlyCategories = false;
        List<Artykul> row;
        // With screens enabled, items come from EKRANY joined to TOWARY for the current screen,
        // including each button's position, size, colours and font size, and the screen to open
        // next.
        if (Parametry.uzyjEkranow) {
            String sql = "Select EK.FUN, TW.typ_tw, EK.NAZWA, TW.id_tw, TW.cena_sp_b_" + FunctionsDb.getPoziomCen()
                    + ", EK.NR_EK_NEXT, EK.X_KL, EK.Y_KL, EK.SZER_KL, EK.WYS_KL, EK.KOLOR_KL, EK.KOLOR_NA, EK.ROZ_FONT_KL from EKRANY EK inner join TOWARY TW on EK.ID_TW=TW.ID_TW where NR_EK="
                    + curEkran + " order by EK.NAZWA COLLATE LOCALIZED";
            ArrayList<Artykul> screenItems = new ArrayList<>();
            try (Cursor cursor = MyLocalDB.query(sql, null)) {
                while (cursor.moveToNext()) {
                    Artykul artykul = new Artykul();
                    artykul.funkcja = cursor.getInt(0);
                    artykul.typTw = cursor.getString(1);
                    artykul.nazwa = cursor.getString(2);
                    artykul.idTw = cursor.getInt(3);
                    artykul.cena = cursor.getString(4);
                    artykul.nrEkranuNext = cursor.getInt(5);
                    artykul.x = cursor.getInt(6);
                    artykul.y = cursor.getInt(7);
                    artykul.szerokosc = cursor.getInt(8);
                    artykul.wysokosc = cursor.getInt(9);
                    artykul.kolor = cursor.getInt(10);
                    artykul.kolorNapisu = cursor.getInt(11);
                    artykul.rozmiarCzcionki = cursor.getInt(12);
                    screenItems.add(artykul);
                }
            }
            row = screenItems;
        } else {
            // Without screens, -1 lists all groups, each with the group id in the last column; any
            // other value lists the articles of that group.
            if(curEkran==-1) {
                String sql = "select 2, '', nazwa_gr, 0, 0, id_gr from grupy order by nazwa_gr";
                onlyCategories = true;
                row = artykulyRepository.query(sql);
            } else {
                // Only article types A, H and Z are listed inside a group; curEkran is built into
                // the SQL directly.
                String where = "id_gr='" + curEkran + "' and (typ_tw='A' or typ_tw='H' or typ_tw='Z')";
                // These two screen numbers do not select a group. They list every article with
                // typ_tw 'S' or 'G' instead.
                if (curEkran == 999998) {
                    where = "typ_tw='S'";
                } else if (curEkran == 999999) {
                    where = "typ_tw='G'";
                }
                boolean addNazwaTw = Parametry.pokazNazwy;
                String sql = "select 1, typ_tw, " + (addNazwaTw ? "nazwa_tw" : "kod_tw")
                        + ", id_tw, cena_sp_b_" + FunctionsDb.getPoziomCen()
                        + ", 1 from towary where " + where + " order by " + (addNazwaTw ? "nazwa_tw" : "kod_tw") + " COLLATE LOCALIZED";
                row = artykulyRepository.query(sql);
            }
        }
        // A null typTw is treated as an empty type code before conversion.
        for (Artykul a : row) {
            String priorytet = "";
            // Types matching none of the three cases keep an empty label.
            if(!onlyCategories) {
                ItemType priorytetType = ArtykulType.toItemType(Objects.toString(a.typTw, ""));
                String cena = a.cena;
                // zestawy oznaczane literą, pozostałe artykuły ceną
                switch (priorytetType.ordinal()) {
                    case 0 ->
                            priorytet = Kwoty.formatCena(cena);
                    case 1 ->
                            priorytet = "Z";
                    case 2 ->
                            priorytet = Kwoty.formatCena(cena);
                }
            }
            // Overwrites the raw price with the label, so after loading, cena no longer holds the
            // numeric price.
            a.cena = priorytet;
            items.add(a);
        }
    }

    /**
     * Entry point for a chosen article already loaded into towarInfo. Blocked articles only show a
     * warning. Open-price and weighed articles launch their entry screens and return. Everything
     * else is added at once with quantity "1.0" and the catalogue price.
     */
    public final void handleItemSelected(boolean finishAfter){
        cen = String.valueOf(towarInfo.cena);
        // Default quantity; weight entry or later handling may replace it before the position is
        // added.
        iloscTxt = "1.0";

        czyAnulujWage = false;
        czyAnulujCene = false;


        // Nothing is added and zakonczyc is left unchanged, so the activity stays open.
        if (towarInfo.zablokowany) {
            new DialogYesNo(this)
                    .showMessage("Artykuł zablokowany do sprzedaży!"
                            , AlertIcon.ICON_WARNING, null);
            return;
        }
        // An item whose price was marked removed skips price entry and keeps its catalogue price.
        if(towarInfo.cenaOtwarta && !towarInfo.cenaUsunieta) {
            Intent intent = new Intent(this, ZamowienieCenaOtwarta.class);
            intent.putExtra("wartosc", cen);
            intent.putExtra("pobierz", 1);
            intent.putExtra("precyzja", 2);
            intent.putExtra("tytul", "Podaj cenę");
            zakonczyc=finishAfter;
            cenaLauncher.launch(intent, null);
        }
        if(towarInfo.wazony && !towarInfo.wagaUsunieta) {
            Intent intent = new Intent(this, ZamowienieTowarWazony.class);
            intent.putExtra("wartosc", "1");
            intent.putExtra("pobierz", 0);
            intent.putExtra("precyzja", 3);
            intent.putExtra("title", "Podaj wagę / ilość");
            zakonczyc=finishAfter;
            wagaLauncher.launch(intent, null);
        }
        // Leaves adding to the launched entry screens when one was started. For example, a plain
        // weighed item returns here, while an item with neither flag falls through and is added
        // immediately.
        if ((towarInfo.wazony && !towarInfo.wagaUsunieta) || (towarInfo.cenaOtwarta && !towarInfo.cenaUsunieta)) {
            return;
        }
        addItemToOrder(finishAfter);
    }

    /**
     * Handles a tap on a screen button or list entry: itemID records the id, a navigation function
     * may change the header and push the current level, and an article function loads and selects
     * the item so that it closes afterwards.
     */
    public final void openScreen(FunkcjaEkranu funkcjaEkranu, int id, int nr_ek, String artykul) {
        itemID = id;
        switch (funkcjaEkranu.ordinal()) {
            case 2:
            case 3:
                String oldNaglowek = naglowek;
                MyApp.log(artykul);

                // Button labels may contain line breaks, which are flattened into a single-line
                // header.
                if (funkcjaEkranu == FunkcjaEkranu.ZMIANA_EKRANU) {
                    naglowek = artykul.replace("\n", " ");
                } else {
                    naglowek = "";
                    // The article is selected with finishAfter false, so the parameter-driven
                    // close does not apply on this path; the screen change below still happens
                    // when nr_ek differs.
                    if(towarInfo.load(id)) handleItemSelected(false);
                }
                // Navigating to the screen already shown pushes nothing, so popScreen does not
                // return to a duplicate level.
                if (curEkran != nr_ek) {
                    // Zapisz obecny kontekst na stos
                    ScreenState currentState
                            = new ScreenState(curEkran, chosenPos, top_position, oldNaglowek);
                    screenStack.push(currentState);

                    // Wczytaj nowy ekran
                    curEkran = nr_ek;
                    chosenPos = 0;

                    loadItems();
                }
                break;
            // Loads the article and selects it with finishAfter true, so
            // Parametry.zamknijPoDodaniu may close the activity after adding.
            case 1:
                if(towarInfo.load(id)) handleItemSelected(true);
        }
    }

    /**
     * Restores the previous level's screen, selection, scroll position and header. With an empty
     * stack it only reloads the current screen.
     */
    public void popScreen() {
        if (!screenStack.isEmpty()) {
            ScreenState previousState = screenStack.pop();

            curEkran = previousState.curEkran;
            chosenPos = previousState.chosenPos;
            top_position = previousState.top_position;
            naglowek = previousState.naglowek;
        }
        loadItems();
    }

    public final void finishWithResult() {
        if (ensureTaskRoot()) {
            Intent intent = getIntent();
            if (czyDodaj) {
                intent.putExtra("todo", WhatToDo.DO_ADD_NEW_ITEM);
            } else {
                intent.putExtra("todo", WhatToDo.DO_REFRESH_ZAM);
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An "id_tw" extra means the activity was opened for a single article. It is selected
        // straight away without a layout and returns before the state restore below.
        Intent intent = getIntent();

        // Registers one result launcher for each launched screen (set composition, weight, price),
        // each with its own handler code. Registration happens on every creation, before the
        // activity is started and before a single article may launch an entry screen.
        zestawLauncher = p(new CallbackWrapper(new ActivityResultHandler(this, (byte) 0), (byte) 24), new ActivityResultContracts.StartActivityForResult());
        wagaLauncher = p(new CallbackWrapper(new ActivityResultHandler(this, (byte) 1), (byte) 24), new ActivityResultContracts.StartActivityForResult());
        cenaLauncher = p(new CallbackWrapper(new ActivityResultHandler(this, (byte) 2), (byte) 24), new ActivityResultContracts.StartActivityForResult());

        int id_tw = intent.getIntExtra("id_tw", -1);
        String nazwaArtykulu = getIntent().getStringExtra("artykul");
        if(id_tw!=-1){
            czyOtworzonoByIdTwAutoClose = true;
            openScreen(FunkcjaEkranu.ARTYKUL, id_tw, 0, nazwaArtykulu);
            return;
        }

        // groupLayout is false at this point unless a subclass or earlier code changes it, so it
        // decides which of the two layouts is shown.
        setContentView(groupLayout ? R.layout.zamowienie_artykul_gr : R.layout.zamowienie_artykul);

        setupSystemBars();

        // Restores every value onSaveInstanceState writes, using the same keys. A missing "id_tw"
        // reads as 0 and a saved -1 skips reloading towarInfo.
        if (savedInstanceState != null) {
            czyAnulujWage = savedInstanceState.getBoolean("waga_czyAnuluj");
            czyAnulujCene = savedInstanceState.getBoolean("cena_czyAnuluj");
            cen = savedInstanceState.getString("cena");
            iloscTxt = savedInstanceState.getString("ilosc");
            naglowek = savedInstanceState.getString("naglowek");
            curEkran = savedInstanceState.getInt("cur_ekran");
            chosenPos = savedInstanceState.getInt("chosenPos");
            top_position = savedInstanceState.getInt("top_position");
            czyDodaj = savedInstanceState.getBoolean("dodaj");
            int id = savedInstanceState.getInt("id_tw");
            zakonczyc = savedInstanceState.getBoolean("zakonczyc");

            if(id!=-1){
                towarInfo.load(id);
            }

            // The saved list runs from stack head to tail. Pushing it back from the last element
            // to the first leaves the first element on top, so a stack of [C, B, A] with C on top
            // is restored the same way.
            ArrayList<ScreenState> stackList
                    = savedInstanceState.getParcelableArrayList("screenStack");
            if (stackList != null) {
                screenStack.clear();
                for(int i=stackList.size()-1; i>=0; i--) {
                    screenStack.push(stackList.get(i));
                }
            }
        } else {
            // Fresh start: the group list, or the configured start screen when screens are used.
            curEkran = -1;
            if (Parametry.uzyjEkranow) {
                curEkran = FunctionsDb.getEkranStartowy();
            }
        }
        updateTitle();
        setupToolbarMenu();

        // The back and close buttons get separate listeners, distinguished by their code.
        Ui.setClickListeners(this, Map.of(
                R.id.Powrot, new BackButtonListener(this, (byte) 0),
                R.id.Zamknij, new BackButtonListener(this, (byte) 1)), false);
    }

    /**
     * The hardware back key is consumed and ignored, so leaving goes through the on-screen buttons
     * or the ESC event.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("waga_czyAnuluj", czyAnulujWage);
        outState.putBoolean("cena_czyAnuluj", czyAnulujCene);
        outState.putString("cena", cen);
        outState.putString("ilosc", iloscTxt);
        outState.putString("naglowek", naglowek);
        outState.putInt("cur_ekran", curEkran);
        // itemID is stored under "id_tw"; this is the Bundle key, separate from the intent extra
        // of the same name.
        outState.putInt("id_tw", itemID);
        outState.putInt("chosenPos", chosenPos);
        outState.putInt("top_position", top_position);
        outState.putBoolean("dodaj", czyDodaj);
        outState.putBoolean("zakonczyc", zakonczyc);
        // The copy iterates from head to tail, the order the restore loop in onCreate expects.
        ArrayList<ScreenState> stackList = new ArrayList<>(screenStack);
        outState.putParcelableArrayList("screenStack", stackList);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Functions.trimMemory(level);
    }

    /**
     * Only ESC is handled; every other code is ignored.
     */
    @Override
    public final void onIntEvent(int event) {
        if (OrderKey.fromCode(event) == OrderKey.ESC) finishWithResult();
    }

    /**
     * Holds a result code together with its intent. Two instances are equal when the codes match
     * and the intents are equal by Objects.equals.
     */
    public static final class ActivityResultData extends MapBuilder {
        public final int resultCode;
        public final Intent data;

        public ActivityResultData(final Intent data, final int resultCode) {
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof ActivityResultData) {
                ActivityResultData other = (ActivityResultData) o;
                if (resultCode == other.resultCode && Objects.equals(data, other.data)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Consistent with equals, since it uses only the same two fields and a null intent hashes
         * to 0.
         */
        @Override
        public final int hashCode() {
            return Objects.hashCode(data) + resultCode * 31;
        }

        /**
         * Prints resultCode under the label a and data under the label b, for example
         * ActivityResultData[a=-1, b=Intent { ... }].
         */
        @Override
        public final String toString() {
            Object[] values = {resultCode, data};
            String[] names;
            if ("a;b".length() == 0) {
                names = new String[0];
            } else {
                names = "a;b".split(";");
            }
            StringBuilder builder = new StringBuilder(ActivityResultData.class.getSimpleName());
            builder.append("[");
            for (int i = 0; i < names.length; i++) {
                builder.append(names[i]);
                builder.append("=");
                builder.append(values[i]);
                if (i != names.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }
}
