/*
 * Edits one order held in the shared Constans.containerOrder. onCreate either starts a new order
 * through a guest-count, table-picker or fast-payment path, or restores an existing one from the
 * saved Bundle or the local database. ListaTablica turns the order items into group and child rows
 * for the expandable list, and each row keeps its order index so that flat list positions can be
 * mapped back to items. Buttons, keys and scanner events act on the selected row in
 * wybrana_pozycja, launch input screens and apply their results through handleResult or
 * ZamowienieCallbacks. Leaving saves the order and returns its id with an action code to the
 * caller.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.DodatekType;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.TYP_ZAM;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

/**
 * All order data lives in the static Constans.containerOrder, so the rows in tablica are only a
 * view of that object and must be rebuilt or patched after every change to it.
 */
public class Zamowienie extends MyActivity {
    public static final int IDGR = 0;
    /**
     * Holds the row maps that the list adapter displays. Its grupy and dodatki lists are handed to
     * the adapter once in onCreate, so they are always cleared and refilled in place and never
     * replaced.
     */
    public final ListaTablica tablica = new ListaTablica();
    /**
     * Both views are kept so that changeWeight and changePrice can disable their buttons while an
     * input screen is open; onResume enables them again, which stops a second tap from launching
     * the screen twice.
     */
    public View wagaIloscView;
    public View cenaView;
    public ExpandableListView listaView;
    /**
     * Shows the formatted order total. refreshTotals writes it, and the receipt-line printing in
     * updateFooterPrice and ItemLongClickListener reads the text back.
     */
    public TextView wartoscView;
    /**
     * Characters collected by dispatchKeyEvent until Enter arrives; the string is reset after each
     * lookup.
     */
    public String kod = "";
    /**
     * Flat list position of the selected row, or -1 when nothing is selected. It counts only
     * visible rows, so it is not an order index and must go through tablica.getOrderIndex before
     * indexing items.
     */
    public int wybrana_pozycja = -1;
    /**
     * Group index stored by the group click listener, so that the collapse listener can tell a
     * collapse caused by tapping that same group; selectGroup resets it to -1.
     */
    public int ostatnia_grupa = -1;
    /**
     * Selection held just before selectGroup moved it. The child click listener uses it to find
     * and collapse the group that was opened earlier.
     */
    public int saved_position = -1;
    /**
     * Set only in onSaveInstanceState, because the onCreate parameter of the same name shadows
     * this field. onTrimMemory writes the latest status and order id back into it.
     */
    public Bundle savedInstanceState;
    /**
     * AndroidX allows launchers to be registered only before the activity is started, which is why
     * every one of them is created in onCreate on each creation, recreation included.
     */
    public ActivityResultLauncher<Intent> stolikiLauncher;
    public ActivityResultLauncher<Intent> listaLauncher;
    public ActivityResultLauncher<Intent> zestawLauncher;
    public ActivityResultLauncher<Intent> artykulyLauncher;
    public ActivityResultLauncher<Intent> komentarzLauncher;
    public ActivityResultLauncher<Intent> cenaLauncher;
    public ActivityResultLauncher<Intent> wagaLauncher;
    public ActivityResultLauncher<Intent> odbiorLauncher;
    public ActivityResultLauncher<Intent> osobyLauncher;
    public ActivityResultLauncher<Intent> rabatLauncher;
    /**
     * X coordinate of the last ACTION_DOWN, compared with the ACTION_UP coordinate in onTouchEvent
     * to detect a swipe.
     */
    public float _xStart;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation starts as an eat-in order. An existing order overwrites this from the TYP
        // column of RACHUNKI further down.
        Constans.containerOrder.orderType = TYP_ZAM.NA_MIEJSCU;
        setContentView(R.layout.zamowienie);
        setupFullscreen();
        // The number given to ZamowienieCallbacks picks its handling branch. The number given to
        // handleResult only tells which launcher produced the result.
        stolikiLauncher = registerActivityResult(new ZamowienieCallbacks(this, 0));
        listaLauncher = registerActivityResult(data -> handleResult(data, 1));
        zestawLauncher = registerActivityResult(new ZamowienieCallbacks(this, 2));
        artykulyLauncher = registerActivityResult(data -> handleResult(data, 3));
        komentarzLauncher = registerActivityResult(new ZamowienieCallbacks(this, 4));
        cenaLauncher = registerActivityResult(new ZamowienieCallbacks(this, 5));
        wagaLauncher = registerActivityResult(new ZamowienieCallbacks(this, 6));
        odbiorLauncher = registerActivityResult(new ZamowienieCallbacks(this, 7));
        osobyLauncher = registerActivityResult(new ZamowienieCallbacks(this, 8));
        rabatLauncher = registerActivityResult(new ZamowienieCallbacks(this, 1));
        wagaIloscView = findViewById(R.id.waga_ilosc);
        cenaView = findViewById(R.id.cena);
        listaView = findViewById(R.id.listaZamowienie);
        wartoscView = findViewById(R.id.wartosc);
        // These are the same list objects that tablica owns, so the adapter sees each rebuild once
        // notifyDataSetChanged is called.
        ArrayList grupy = tablica.grupy;
        ArrayList dodatki = tablica.dodatki;
        // The keys match those written by ListaTablica.buildRow; the "index" key is stored in
        // every row but is never displayed.
        String[] from = {
                "artykul", "ilosc", "cena", "uwagi", "priorytet", "rabat", "kds"
        };
        int[] to = new int[]{
                R.id.artykul, R.id.ilosc, R.id.cena, R.id.uwagi, R.id.priorytet, R.id.rabat
        };
        ZamowieniaSimpleAdapter adapter = new ZamowieniaSimpleAdapter(this, grupy,
                dodatki, from, to);
        listaView.setAdapter(adapter);
        // Stays true unless a restart is restored. When true, the order id comes from the intent
        // and the status is reset to -1.
        boolean init = true;

        if (savedInstanceState != null) {
            // The "restartActivity" flag is written only by onSaveInstanceState. The table fields
            // and the selection come back from the Bundle, while the rows are rebuilt from the
            // items still held in memory, with no database reload.
            if (savedInstanceState.getBoolean("restartActivity")) {
                init = false;
                Constans.containerOrder.orderNumber = savedInstanceState.getInt("stolik");
                Constans.containerOrder.stationId = savedInstanceState.getInt("stolik_id");
                Constans.containerOrder.seatPosition = savedInstanceState.getInt("stolik_poz");
                wybrana_pozycja = savedInstanceState.getInt("pozycja_zamowienia");
                Constans.containerOrder.status = savedInstanceState.getInt("wys");
                Constans.containerOrder.guestCount = savedInstanceState.getString("ilosc_osob");
                Constans.containerOrder.orderId = savedInstanceState.getString("id_r");
                tablica.rebuild();
            }
        }
        if (init) {
            Constans.containerOrder.orderId = getIntent().getStringExtra("id_r");
            Constans.containerOrder.status = -1;
        }
        // A new order takes one of three paths. The guest-count screen comes first when
        // guestCountSet is on and fast payment is off. Otherwise the table picker is used, in its
        // grouped form when both tableSales and tableGrouping are set. With fast payment, no table
        // is chosen at all.
        if (getIntent().getBooleanExtra("nowy", false)
                && (savedInstanceState == null || !savedInstanceState.getBoolean("restartActivity"))) {
            if (!Parametry.fastPayment && Parametry.guestCountSet) {
                Intent intent = new Intent(this, PobierzWartosc.class);
                intent.putExtra("wartosc", Parametry.guestCountText);
                intent.putExtra("pobierz", 4);
                intent.putExtra("precyzja", 0);
                intent.putExtra("title", "Ilość osób");
                intent.putExtra("id_r", Constans.containerOrder.orderId);
                // The entered guest count comes back through ZamowienieCallbacks mode 8.
                osobyLauncher.launch(intent, null);
            } else {
                if (!Parametry.fastPayment) {
                    Intent intent;
                    if (Parametry.tableSales && Parametry.tableGrouping) {
                        intent = new Intent(this, StolikiGrActivity.class);
                    } else {
                        intent = new Intent(this, StolikiActivity.class);
                    }
                    intent.putExtra("id_r", Constans.containerOrder.orderId);
                    stolikiLauncher.launch(intent, null);
                } else {
                    // With fast payment there is no table, so the number and station are 0 and the
                    // seat position is taken from RachunekFun.getNextPozycja for station 0.
                    Constans.containerOrder.orderNumber = 0;
                    Constans.containerOrder.stationId = 0;
                    Constans.containerOrder.seatPosition = RachunekFun.getNextPozycja(Constans.containerOrder.stationId);
                    updateTitle();
                }
            }
        } else {
            // The first row of TEMP can override the id received in the intent. A stored -1 or an
            // empty table leaves the id unchanged.
            String colId[] = {"ID_R"};
            try (Cursor cursor = MyLocalDB.database
                    .query("TEMP",
                            colId,
                            null,
                            null,
                            null,
                            null,
                            null)) {
                if (cursor.moveToFirst()) {
                    int id_r = cursor.getInt(0);
                    if (id_r != -1) {
                        Constans.containerOrder.orderId = String.valueOf(id_r);
                    }
                }
            }
            if (!Constans.containerOrder.orderId.isEmpty()) {
                // The check against restart keeps a restored order from being reloaded over its
                // in-memory items. The table fields are first set to -1, so a missing RACHUNKI row
                // leaves them at -1.
                if (savedInstanceState == null || !savedInstanceState.getBoolean("restartActivity")) {
                    if (!Constans.containerOrder.orderId.isEmpty()) {
                        Constans.containerOrder.orderNumber = -1;
                        Constans.containerOrder.stationId = -1;
                        Constans.containerOrder.seatPosition = -1;
                        try (Cursor cursor = MyLocalDB.database
                                .rawQuery("select ID_ST, POZ_ST, PROBNY, WYS, TYP from RACHUNKI where ID_R="
                                        + Constans.containerOrder.orderId, null)) {
                            // Columns are read by position: 0 ID_ST, 1 POZ_ST, 3 WYS and 4 TYP.
                            if (cursor.moveToFirst()) {
                                Constans.containerOrder.stationId = cursor.getInt(0);
                                Constans.containerOrder.seatPosition = cursor.getInt(1);
                                Constans.containerOrder.status = cursor.getInt(3);
                                int typ = cursor.getInt(4);
                                TYP_ZAM znaleziony = null;
                                // The TYP code is matched by a linear search over the TYP_ZAM
                                // constants. A code with no constant throws and ends onCreate.
                                for (TYP_ZAM typ_zam : TYP_ZAM.values()) {
                                    if (typ_zam.code == typ) {
                                        znaleziony = typ_zam;
                                        break;
                                    }
                                }
                                if (znaleziony == null) {
                                    throw new IllegalArgumentException("No enum constant with value " + typ);
                                }
                                Constans.containerOrder.orderType = znaleziony;
                            }
                        }
                        // The visible table number is looked up by station id. With no row it
                        // stays -1, and the title then reads "Stolik: -1(...)".
                        try (Cursor cursor = MyLocalDB.database
                                .rawQuery("select NR_ST from stoly where ID_ST=" +
                                        Constans.containerOrder.stationId, null)) {
                            if (cursor.moveToFirst()) {
                                Constans.containerOrder.orderNumber = cursor.getInt(0);
                            }
                        }
                        // Loading must run before rebuild, because rebuild only reads what is
                        // already in Constans.containerOrder; refreshTotals then shows the loaded
                        // total.
                        ZamowienieKontener.loadOrderItems(Constans.containerOrder.orderId);
                        tablica.rebuild();
                        refreshTotals();
                    }
                }
            }
            updateTitle();
            listaView.setClickable(false);
        }
        listaView.setFocusable(true);
        // Group taps, collapses and child taps together drive the selection in wybrana_pozycja.
        // Long presses open MenuLongClickListener in mode 0.
        listaView.setOnGroupClickListener(new ZamowienieGroupClickListener());
        listaView.setOnGroupCollapseListener(new ZamowienieGroupCollapseListener());
        listaView.setOnChildClickListener(new ZamowienieChildClickListener());
        listaView.setOnItemLongClickListener(new MenuLongClickListener(this, 0));
        listaView.requestFocus();
        TextView who_status = findViewById(R.id.who_status);
        // The status bar shows the last stored error text and the logged-in user name.
        who_status.setText(Constans.lastError);

        TextView who = findViewById(R.id.who);
        who.setText(Constans.userName);

        ActionBar actionBar = getSupportActionBar();
        // The action bar is required, and its custom view must contain ToolBarMenu; without
        // either, onCreate throws.
        Objects.requireNonNull(actionBar);
        ImageView imageButton = (ImageView) actionBar.getCustomView().findViewById(R.id.ToolBarMenu);
        imageButton.setOnClickListener(v -> showMenu());
        imageButton.setVisibility(View.VISIBLE);
        // Each view id maps to the action bound by Functions.bindClickListeners. The rabat, minus
        // and plus buttons go through ZamowienieRunnable modes 5, 1 and 2. wymien and dodaj both
        // open the set screen, and openSet passes "dodaj" as true only for 5.
        Map<Integer, Runnable> map = new HashMap<>();
        map.put(R.id.rabat, new ZamowienieRunnable(this, 5));
        map.put(R.id.waga_ilosc, this::changeWeight);
        map.put(R.id.cena, this::changePrice);
        map.put(R.id.nowaPozycja, this::openArticleList);
        map.put(R.id.minusJeden, new ZamowienieRunnable(this, 1));
        map.put(R.id.plusJeden, new ZamowienieRunnable(this, 2));
        map.put(R.id.usun, this::removeItem);
        map.put(R.id.komentarz, this::openComment);
        map.put(R.id.wymien, () -> openSet(3));
        map.put(R.id.dodaj, () -> openSet(5));
        map.put(R.id.zamknij, this::applyServiceFee);
        Functions.bindClickListeners(this, map);
    }

    public final void onRefresh() {
        postRefresh();
    }

    public final ActivityResultLauncher<Intent> registerActivityResult(CustomConsumer consumer) {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> consumer.accept(new ActivityResultData(result.getData(), result.getResultCode())));
    }

    /**
     * A dialog must be shown on the main thread, so the call is posted to the main looper and can
     * be made from any thread.
     */
    public final void showMessageOnUiThread(String s) {
        new Handler(Looper.getMainLooper()).post(() -> showConfirmDialog(s, AlertIcon.ICON_WARNING));
    }

    /**
     * The second argument tells which launcher produced the result: 1 list, 3 articles, 6 set
     * (through ZamowienieCallbacks mode 2). Only case 6 is treated differently inside action 2.
     */
    public final void handleResult(ActivityResultData data, int i) {
        Intent intent = data.data;
        if (intent != null) {
            // On API 33 and above the typed extra lookup goes through IntentExtras. Older versions
            // use the untyped getSerializableExtra. A missing intent or missing extra makes the
            // method do nothing.
            WhatToDo wtd = Build.VERSION.SDK_INT >= 33 ? (WhatToDo) IntentExtras.getWhatToDo(intent) : (WhatToDo) intent.getSerializableExtra("todo");
            if (wtd != null) {
                // the result action is matched by its position in WhatToDo
                int ordinal = wtd.ordinal();
                // Ordinal 0 only redraws, 1 redraws and updates the totals, 2 applies a change to
                // one item, 3 applies newly added items, and 5 clears the selection. Ordinal 4 and
                // any higher ones are ignored.
                if (ordinal == 0) {
                    postRefresh();
                    return;
                }
                if (ordinal == 1) {
                    ((ZamowieniaSimpleAdapter) listaView.getExpandableListAdapter()).notifyDataSetChanged();
                    refreshTotals();
                    return;
                }
                if (ordinal == 2) {
                    // "pozycja" is the flat list position that the launched screen worked on, and
                    // "dodaj" asks for the selection to move to the end of that item's addons.
                    int pozycja = intent.getIntExtra("pozycja", -1);
                    boolean dodaj = intent.getBooleanExtra("dodaj", false);
                    // A component added or replaced in a set or pizza changes prices and packaging,
                    // so the whole list is rebuilt and the add and replace button states are
                    // refreshed for the same selection.
                    if (i == 6) {
                        tablica.rebuild();
                        boolean jest_pizza = wybrana_pozycja != -1 && Constans.containerOrder.getTypeAt(
                                tablica.getOrderIndex(wybrana_pozycja)) == ItemType.ITEM_PIZZA;
                        Button dodajButton = findViewById(R.id.dodaj);
                        if (dodajButton != null) {
                            dodajButton.setAlpha(jest_pizza ? 1F : 0.9F);
                            dodajButton.setTextColor(jest_pizza ? Color.WHITE : Color.GRAY);
                        }
                        boolean wymien = isReplaceable();
                        Button wymienButton = findViewById(R.id.wymien);
                        if (wymienButton != null) {
                            wymienButton.setAlpha(wymien ? 1F : 0.9F);
                            wymienButton.setTextColor(wymien ? Color.WHITE : Color.GRAY);
                        }
                        recalculatePackaging();
                    } else {
                        // Outside the set case only the one row is rebuilt, so the list structure
                        // must be unchanged since the last rebuild.
                        tablica.refreshRow(pozycja);
                    }
                    // The loop walks forward from pozycja while the next rows are addons and
                    // selects the last of them. Example: pozycja 4 is a main item, rows 5 and 6
                    // are its addons and row 7 is the next main item; ostatnia takes 4, 5, 6, and
                    // the loop stops when pozycja reaches 7, so row 6 is selected.
                    if (dodaj) {
                        int ostatnia;
                        do {
                            ostatnia = pozycja++;
                        } while (pozycja < listaView.getCount()
                                && tablica.getItemType(pozycja) == ItemType.ITEM_DODATEK);
                        selectPosition(ostatnia);
                    }
                    refreshTotals();
                    return;
                }
                // New items may need packaging, so recalculatePackaging runs after the first
                // rebuild and rebuilds again itself. The last visible row is then selected, or
                // nothing when the list is empty.
                if (ordinal == 3) {
                    tablica.rebuild();
                    recalculatePackaging();
                    int count = listaView.getCount();
                    selectPosition(count == 0 ? -1 : count - 1);
                    refreshTotals();
                    listaView.setSelectionAfterHeaderView();
                    return;
                }
                if (ordinal == 5) {
                    selectPosition(-1);
                    refreshTotals();
                }
            }
        }
    }

    /**
     * Example: table number 12, seat 2 and a takeaway order give "Stolik: 12(2) WYNOS". The footer
     * is hidden while the list has no rows.
     */
    public final void updateTitle() {
        ActionBar bar = getSupportActionBar();
        Objects.requireNonNull(bar);
        ((TextView) bar.getCustomView().findViewById(R.id.ActionBarSubject)).setText("Stolik: " +
                Constans.containerOrder.orderNumber +
                "(" +
                Constans.containerOrder.seatPosition +
                ")" +
                (Constans.containerOrder.orderType == TYP_ZAM.NA_WYNOS ? " WYNOS" : ""));
        View listafooter = findViewById(R.id.listafooter);
        if (listaView.getCount() == 0) {
            listafooter.setVisibility(View.GONE);
        } else {
            listafooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when a row is selected, the item behind it has a non-zero level, and the row is an
     * addon. selectPosition and handleResult use the result to dim or light the wymien button.
     */
    public final boolean isReplaceable() {
        if (wybrana_pozycja != -1) {
            int pozycja = tablica.getOrderIndex(wybrana_pozycja);
            if (Constans.containerOrder.items.get(pozycja).level != 0
                    && tablica.getItemType(wybrana_pozycja) == ItemType.ITEM_DODATEK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only for a saved order with the kds parameter on and a pending refresh. The flag is
     * cleared before the query, so each notification is applied once, even if no row matches.
     */
    public final boolean applyReadyKds() {
        if (Constans.containerOrder.orderId.isEmpty() || !Parametry.kds || !MyActivity.kdsRefreshNeeded) {
            return false;
        }
        MyActivity.kdsRefreshNeeded = false;
        boolean odswiez = false;
        int pozycja = 0;
        // Only main rows with a non-zero ready mark are read. pozycja counts the cursor rows and
        // is passed on as the first order index that markKdsReady scans from.
        try (Cursor cursor = MyLocalDB.database
                .rawQuery("SELECT ID_TW, ILOSC FROM POZRACH WHERE NR_POZ_KOR=0 AND KDS_ready <> 0 AND id_r=" +
                        Constans.containerOrder.orderId, null)) {
            while (cursor.moveToNext()) {
                int kds_id_tw = cursor.getInt(0);
                double kds_ilosc = cursor.getDouble(1);
                // The OR keeps the result true once any row has changed.
                odswiez |= markKdsReady(kds_id_tw, kds_ilosc, pozycja);
                pozycja++;
            }
        }
        return odswiez;
    }

    /**
     * Uses the same gating as applyReadyKds, with the weight flag instead of the KDS flag. The
     * flag is cleared before the query.
     */
    public final boolean applyWeightedItems() {
        if (Constans.containerOrder.orderId.isEmpty() || !Parametry.kds || !MyActivity.weightRefreshNeeded) {
            return false;
        }
        MyActivity.weightRefreshNeeded = false;
        boolean odswiez = false;
        int pozycja = 0;
        // Each database row is matched to the next non-deleted item with the same idTw after the
        // previous match, because pozycja becomes i + 1. Two rows for the same article therefore
        // map to two successive items of that article.
        try (Cursor cursor = MyLocalDB.database
                .rawQuery("Select ID_TW, ILOSC from POZRACH where ILOSC=ILOSC_POP and ZN_WAGA=1 and id_r=" +
                        Constans.containerOrder.orderId, null)) {
            while (cursor.moveToNext()) {
                int kds_id_tw = cursor.getInt(0);
                double kds_ilosc = cursor.getDouble(1);
                for (int i = pozycja; i < Constans.containerOrder.items.size(); i++) {
                    ZamowienieKontener.Item item_local = Constans.containerOrder.items.get(
                            i);
                    if (item_local.isDeleted()) continue;
                    if (kds_id_tw == item_local.idTw) {
                        // Only items marked WAZONY_USUNIETY take the new weight. Other matches
                        // only consume the database row.
                        if (item_local.weightSign == zn_wagaType.WAZONY_USUNIETY) {
                            setWeightItem(kds_ilosc, i);
                            odswiez = updateQuantityInList(i, kds_ilosc, odswiez);
                            odswiez = updatePriceInList(i, odswiez);
                        }
                        pozycja = i + 1;
                        break;
                    }
                }
            }
        }
        return odswiez;
    }

    /**
     * Marks the item as weighed, stores the weight as both the quantity and quantityPop, and
     * reprices the item. An empty formatted weight stores "0" in quantityPop.
     */
    public static void setWeightItem(double kds_ilosc, int i) {
        ZamowienieKontener.Item item_local;
        item_local = Constans.containerOrder.items.get(i);
        item_local.weightSign = zn_wagaType.WAZONY;
        item_local.setQuantity(Functions.formatPlain3(kds_ilosc));
        String ilosc = Functions.formatPlain3(kds_ilosc);
        item_local.quantityPop = Functions.formatPlainString(ilosc.isEmpty() ? "0" : ilosc);
        Constans.containerOrder.updatePrice(i);
    }

    /**
     * Scans from pozycja, skipping deleted, packaging, returnable and addon items. The first item
     * with the same idTw and exactly the same quantity ends the scan. It returns true only when
     * that item changes from "0" to "1" and its group row gets "kds" set to "1". kdsReady must
     * hold an integer string, or parseInt throws.
     */
    public final boolean markKdsReady(int kds_id_tw, double kds_ilosc, int pozycja) {
        for (int i = pozycja; i < Constans.containerOrder.items.size(); i++) {
            ZamowienieKontener.Item item_local = Constans.containerOrder.items.get(
                    i);
            if (item_local.isDeleted()) continue;
            if (item_local.itemType == ItemType.ITEM_OPAK
                    || item_local.itemType == ItemType.ITEM_ZWROTNE
                    || item_local.itemType == ItemType.ITEM_DODATEK) continue;
            if (kds_id_tw == item_local.idTw
                    && item_local.getQuantity().doubleValue() == kds_ilosc) {
                if (Integer.parseInt(item_local.kdsReady) == 0) {
                    item_local.kdsReady = String.valueOf(1);
                    for (HashMap<String, String> grupa : tablica.grupy) {
                        String pozycja_str = grupa.get("index");
                        if (pozycja_str != null &&
                                Integer.parseInt(pozycja_str) == i) {
                            grupa.put("kds", String.valueOf(1));
                            return true;
                        }
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Does nothing without the K17 service. A selected main row sends its name and its discounted
     * price times quantity, for example 2 × 7.50 = 15.0. Addon rows and no selection send an empty
     * name and 0, together with the current total text.
     */
    public final void updateFooterPrice() {
        if (!Constans.hasK17Service)
            return;
        String nazwa = "";
        double ilosc = 0.0;
        double cena = 0.0;
        if (wybrana_pozycja != -1 && tablica.getItemType(wybrana_pozycja) != ItemType.ITEM_DODATEK) {
            int pozycja = tablica.getOrderIndex(wybrana_pozycja);
            nazwa = Constans.containerOrder.items.get(pozycja).itemName;
            ilosc = Constans.containerOrder.items.get(pozycja).getQuantity();
            cena = Constans.containerOrder.items.get(pozycja).getDiscountedPrice() * ilosc;
        }
        Functions.printReceiptLine(nazwa, cena, (String) this.wartoscView.getText());
    }

    /**
     * Only group rows are searched, so a match needs the order index of a main item. "cena" gets
     * the discounted unit price, and without a match the incoming flag is returned unchanged.
     */
    public final boolean updatePriceInList(int pozycja_order, boolean odswiez) {
        ArrayList<HashMap<String, String>> dane = tablica.grupy;
        for (HashMap<String, String> rowItem : dane) {
            String s = rowItem.get("index");
            if (s != null && Integer.parseInt(s) == pozycja_order) {
                String wartosc = Functions.formatMoney(
                        Constans.containerOrder.items.get(pozycja_order).getDiscountedPrice());

                rowItem.put("cena", wartosc);
                odswiez = true;
                break;
            }
        }
        return odswiez;
    }

    /**
     * For an addon, every child list is copied into one temporary list. The row maps themselves
     * are shared, so put still changes the real rows. Afterwards the parent's group row is
     * repriced, because the addon's weight changes the parent's price.
     */
    public final boolean updateQuantityInList(int pozycja_order, double kds_ilosc, boolean odswiez) {
        ZamowienieKontener.Item item_order = Constans.containerOrder.items.get(
                pozycja_order);
        ArrayList<HashMap<String, String>> lista = new ArrayList<>();
        if (item_order.itemType == ItemType.ITEM_DODATEK) {
            for (ArrayList<HashMap<String, String>> al : tablica.dodatki) {
                lista.addAll(al);
            }
        } else {
            lista = tablica.grupy;
        }
        for (HashMap<String, String> rowItem : lista) {
            String s = rowItem.get("index");
            if (s != null && Integer.parseInt(s) == pozycja_order) {
                rowItem.put("ilosc", Functions.formatPlain3(kds_ilosc));
                odswiez = true;
                break;
            }
        }
        if (item_order.itemType == ItemType.ITEM_DODATEK) {
            int pozycja_grupa = Constans.containerOrder.findGroupMainIdx(
                    pozycja_order);
            odswiez = updatePriceInList(pozycja_grupa, odswiez);
        }
        return odswiez;
    }

    /**
     * The order is saved first so that a new order gets its id before the id is returned to the
     * caller for settlement. An empty order saves nothing and leaves the id empty: then the bills
     * list is only refreshed, so that no other bill is settled.
     */
    public final void finishWithSettle() {
        Constans.containerOrder.orderId = Constans.containerOrder.save(
                Constans.containerOrder.orderId);
        Intent intent = getIntent();
        intent.putExtra("id_r", Constans.containerOrder.orderId);
        intent.putExtra("todo", Constans.containerOrder.orderId.isEmpty() ? RachunekFunkcja.DO_REFRESH_RACHUNKI : RachunekFunkcja.DO_ROZLICZ);
        setResult(Activity.RESULT_OK, intent);
        MyActivity.sendStartCommand();
        finish();
    }

    /**
     * Redraws the rows 300 ms later on the main thread, after any pending data change has reached
     * the adapter.
     */
    public final void postRefresh() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> listaView.invalidateViews(), 300L);
    }

    /**
     * The footer visibility check repeats the one in updateTitle, because the number of rows may
     * have changed since the title was set.
     */
    public final void refreshTotals() {
        double wartosc = Constans.containerOrder.getTotal();
        wartoscView.setText(Functions.formatMoney(Double.valueOf(wartosc)));
        updateFooterPrice();
        View listafooter = findViewById(R.id.listafooter);
        if (listaView.getCount() == 0) {
            listafooter.setVisibility(View.GONE);
        } else {
            listafooter.setVisibility(View.VISIBLE);
        }
        postRefresh();
    }

    /**
     * Addon rows are changed only when getTypeAt reports ITEM_ZESTAW for their order index. The
     * counter text in zampom moves by i, and the item quantity is then set from it.
     */
    private void changeQty(View view, int i) {
        if (wybrana_pozycja < 0) {
            showSelectItemWarning();
            return;
        }
        if (tablica.getItemType(wybrana_pozycja) == ItemType.ITEM_DODATEK
                && Constans.containerOrder.getTypeAt(tablica.getOrderIndex(wybrana_pozycja)) != ItemType.ITEM_ZESTAW) {
            postRefresh();
            return;
        }
        TextView ilosc = findViewById(R.id.zampom);
        adjustCounter(ilosc, i);
        tablica.setQuantity(wybrana_pozycja, ilosc.getText().toString());
        view.requestFocusFromTouch();
    }

    /**
     * The counter is kept within 0 to 9 for steps of one. Example: at 9 a step of +1 is ignored,
     * and at 3 a step of -1 gives 2. The text must be an integer, or parseInt throws.
     */
    public static void adjustCounter(TextView ilosc, int i) {
        int licz = Integer.parseInt(ilosc.getText().toString());
        if (i > 0 && licz < 9 || i < 0 && licz > 0) {
            ilosc.setText(String.valueOf(licz + i));
        }
    }

    public final void showSelectItemWarning() {
        new DialogYesNo(Zamowienie.this).showOkDialog("Wybierz pozycję zamówienia", AlertIcon.ICON_WARNING,
                null);
    }

    /**
     * The main item of the selected row supplies id_asort, or -1 when findGroupMainIdx finds none.
     * POZIOM is read from RECEPTURY for that main article and the selected component, and stays 0
     * with no row. The result returns through ZamowienieCallbacks mode 2.
     */
    public final void openSet(int i) {
        if (wybrana_pozycja < 0) {
            showConfirmDialog("Wybierz pozycję zammówienia", AlertIcon.ICON_WARNING);
            return;
        }
        int id_asort = -1;
        int poziom = 0;
        int pozycja = tablica.getOrderIndex(wybrana_pozycja);
        int grupa = Constans.containerOrder.findGroupMainIdx(pozycja);
        if (grupa != -1) {
            id_asort = Constans.containerOrder.items.get(grupa).idTw;
        }
        int pozycja_skladnika = tablica.getOrderIndex(wybrana_pozycja);
        String mysql = "select POZIOM from RECEPTURY where ID_ASORT=" + id_asort +
                " and ID_SKLAD=" + Constans.containerOrder.items.get(pozycja_skladnika).idTw;

        try (Cursor cursor = MyLocalDB.database
                .rawQuery(mysql, null)) {
            if (cursor.moveToFirst()) {
                poziom = cursor.getInt(0);
            }
        }
        Intent intent = new Intent(this,
                ZamowienieZestaw.class);
        // A packed child index of -1 marks a group row, so the name is read from grupy; otherwise
        // it is read from the child list of that group.
        long id = listaView.getExpandableListPosition(wybrana_pozycja);
        int group_index = ExpandableListView.getPackedPositionGroup(id);
        int child_index = ExpandableListView.getPackedPositionChild(id);
        String nazwa;
        if (child_index == -1) {
            nazwa = tablica.grupy.get(group_index).get("artykul");
        } else {
            nazwa = tablica.dodatki.get(group_index).get(child_index).get("artykul");
        }
        intent.putExtra("wyb_artykul", nazwa);
        intent.putExtra("idasort", id_asort);
        intent.putExtra("poziom", poziom);
        intent.putExtra("zmiana", true);
        intent.putExtra("index", pozycja);
        int pozycja_priorytet = tablica.getOrderIndex(wybrana_pozycja);
        intent.putExtra("priorytet", Constans.containerOrder.items.get(pozycja_priorytet).priority);
        intent.putExtra("dodaj", i == 5);
        intent.putExtra("pozycja", wybrana_pozycja);
        intent.putExtra("id_r", Constans.containerOrder.orderId);
        zestawLauncher.launch(intent, null);
    }

    /**
     * isRestricted with 0.0 blocks the removal unless POS_0019 is held, or unless quantityPop is
     * at most 0 and POS_0018 is held. Example: with quantityPop "2", 0 < 2, so only POS_0019
     * allows it.
     */
    public final void removeItem() {
        if (wybrana_pozycja < 0) {
            showSelectItemWarning();
            return;
        }
        if (tablica.isRestricted(0.0, wybrana_pozycja)) {
            showConfirmDialog("Nie masz uprawnień do tej operacji", AlertIcon.ICON_WARNING);
            return;
        }
        int pozycja;
        if (tablica.getItemType(wybrana_pozycja) == ItemType.ITEM_DODATEK) {
            // A pizza addon stays among the items, marked DODATEK_USUNIETY with quantity "0" and a
            // recomputed price. Addons of any other parent are refused.
            if (Constans.containerOrder.getTypeAt(tablica.getOrderIndex(wybrana_pozycja)) ==
                    ItemType.ITEM_PIZZA) {
                pozycja = tablica.getOrderIndex(wybrana_pozycja);
                Constans.containerOrder.items.get(
                        pozycja).additionType = DodatekType.DODATEK_USUNIETY;
                Constans.containerOrder.items.get(
                        pozycja).quantity = "0";
                Constans.containerOrder.updatePrice(pozycja);
                tablica.rebuild();
                refreshTotals();
            } else {
                showConfirmDialog("Nie można usunąć składnika zestawu", AlertIcon.ICON_WARNING);
            }
        } else {
            // A main item is removed through the order, then packaging is recomputed, so its boxes
            // go too, and the selection is cleared.
            pozycja = tablica.getOrderIndex(wybrana_pozycja);
            Constans.containerOrder.removeItem(pozycja, false);
            recalculatePackaging();
            tablica.rebuild();
            selectPosition(-1);
            refreshTotals();
        }
    }

    /**
     * Shows an OK dialog and redraws the rows after it is dismissed.
     */
    public final void showConfirmDialog(String str, AlertIcon alertIcon) {
        new DialogYesNo(Zamowienie.this).showOkDialog(str, alertIcon,
                this::postRefresh);
    }

    /**
     * Addon rows go on only when getTypeAt reports ITEM_ZESTAW. Unweighed items need POS_0016. The
     * entered value, with 3 decimal places, returns through ZamowienieCallbacks mode 6.
     */
    public final void changeWeight() {
        if (wybrana_pozycja < 0) {
            showSelectItemWarning();
            return;
        }
        if (tablica.getItemType(wybrana_pozycja) == ItemType.ITEM_DODATEK) {
            int pozycja = tablica.getOrderIndex(wybrana_pozycja);
            if (Constans.containerOrder.getTypeAt(pozycja) != ItemType.ITEM_ZESTAW) {
                postRefresh();
                return;
            }
        }
        if (tablica.getWeightType(wybrana_pozycja) == zn_wagaType.NIE_WAZONY) {
            if (!Uprawnienia.hasPermission("POS_0016")) {
                showConfirmDialog("Nie masz uprawnień do tej operacji", AlertIcon.ICON_WARNING);
                return;
            }
        }
        Intent intent = new Intent(
                Zamowienie.this, PobierzWartosc.class);
        int pozycja = tablica.getOrderIndex(wybrana_pozycja);
        intent.putExtra("wartosc", Constans.containerOrder.items.get(
                pozycja).quantity);
        intent.putExtra("pobierz", 0);
        intent.putExtra("precyzja", 3);
        intent.putExtra("title", "Podaj wagę/ilość");
        intent.putExtra("id_r", Constans.containerOrder.orderId);
        if (wagaIloscView != null) {
            wagaIloscView.setEnabled(false);
        }
        wagaLauncher.launch(intent, null);
    }

    public final void openComment() {
        if (wybrana_pozycja < 0) {
            showConfirmDialog("Wybierz pozycje zamówienia", AlertIcon.ICON_WARNING);
            return;
        }
        Intent intent = new Intent(this, ZamowienieKomentarz.class);
        intent.putExtra("pozycja", wybrana_pozycja);
        intent.putExtra("index", tablica.getOrderIndex(wybrana_pozycja));
        intent.putExtra("id_r", Constans.containerOrder.orderId);
        komentarzLauncher.launch(intent, null);
    }

    /**
     * An addon row passes the first check when its order index reports ITEM_ZESTAW. Its own type
     * is then ITEM_DODATEK, not ITEM_ZESTAW, so it reaches the price entry. Rows whose own type is
     * ITEM_ZESTAW get the refusal message at the end.
     */
    public final void changePrice() {
        if (wybrana_pozycja < 0) {
            showSelectItemWarning();
            return;
        }
        if (tablica.getItemType(wybrana_pozycja) == ItemType.ITEM_DODATEK) {
            int zestaw = tablica.getOrderIndex(wybrana_pozycja);
            if (Constans.containerOrder.getTypeAt(zestaw) != ItemType.ITEM_ZESTAW) {
                showConfirmDialog("Nie można zmienić ceny dodatku", AlertIcon.ICON_WARNING);
                return;
            }
        }
        if (tablica.getItemType(wybrana_pozycja) != ItemType.ITEM_ZESTAW) {
            // Price entry needs POS_0017. The current value comes from the row's formatted "cena"
            // text, entered with 2 decimal places, and returns through ZamowienieCallbacks mode 5.
            if (!Uprawnienia.hasPermission("POS_0017")) {
                showConfirmDialog("Nie masz uprawnień do tej operacji", AlertIcon.ICON_WARNING);
                return;
            }
            if (cenaView != null)
                cenaView.setEnabled(false);
            Intent intent = new Intent(Zamowienie.this, PobierzWartosc.class);
            int i = wybrana_pozycja;
            long id = listaView.getExpandableListPosition(i);
            int group_index = ExpandableListView.getPackedPositionGroup(id);
            int child_index = ExpandableListView.getPackedPositionChild(id);
            String nazwa;
            if (child_index == -1) {
                nazwa = tablica.grupy.get(group_index).get("cena");
            } else {
                nazwa = tablica.dodatki.get(group_index).get(child_index).get("cena");
            }
            intent.putExtra("wartosc", nazwa);
            intent.putExtra("pobierz", 1);
            intent.putExtra("precyzja", 2);
            intent.putExtra("title", "Podaj cenę");
            intent.putExtra("id_r", Constans.containerOrder.orderId);
            cenaLauncher.launch(intent, null);
        } else {
            showConfirmDialog("Nie można zmienić ceny dodatku", AlertIcon.ICON_WARNING);
        }
    }

    /**
     * The grouped article screen is used only when both screenList and menuGroups are set. Its
     * result reaches handleResult with 3.
     */
    public final void openArticleList() {
        Class<?> list;
        if (Parametry.screenList && Parametry.menuGroups)
            list = ZamowienieArtykulyGr.class;
        else
            list = ZamowienieArtykulyLista.class;
        Intent intent = new Intent(this, list);
        intent.putExtra("id_r", Constans.containerOrder.orderId);
        artykulyLauncher.launch(intent, null);
    }

    /**
     * The four labels and icons are paired by position, the first label is empty, and
     * OptionsClickListener in mode 3 handles the choice. The dialog window is made full size, and
     * its system bars are set through the insets controller from API 30 (R) or the navigation bar
     * color below that.
     */
    public final void showMenu() {
        String[] strings = {"", "Rozlicz", "Odbiór", "Zamknij"};
        int[] images = {R.drawable.ico_zamknij_small_dark,
                R.drawable.ico_platnosc_dark,
                R.drawable.ico_konfiguracja_dark,
                R.drawable.ico_wyloguj_dark};
        AlertDialog.Builder builder = new MyAlertDialog(Zamowienie.this);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.setAdapter(new MyMenuAdapter(this, strings, images),
                        new OptionsClickListener(3, this))
                .show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.menu);
            int currAPIVer = android.os.Build.VERSION.SDK_INT;
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (currAPIVer >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = alertDialog.getWindow().getInsetsController();
                if (controller != null) {
                    unnamed.WindowInsetsHelper.setTransientBarsBehavior(controller);
                }
            } else {
                alertDialog.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            }
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
        }
    }

    public final void applyServiceFee() {
        int index = -1;
        double wnetto = 0;
        // The fee applies when waiterFee is on without fast payment, or whenever waiterFeeNoTable
        // is on. Whatever happens inside, the order is then always saved and the activity
        // finishes.
        if (Parametry.waiterFee && !Parametry.fastPayment || Parametry.waiterFeeNoTable) {
            TowarInfo towar = new TowarInfo();
            if (towar.loadItem(Parametry.waiterFeeItemId)) {
                boolean pozycja_istnieje = false;
                int ilosc = 0;
                // Counts the non-deleted items other than the fee article and remembers where the
                // fee article is; with several fee items, index ends on the last one.
                for (int i = 0; i < Constans.containerOrder.items.size(); i++) {
                    if (Constans.containerOrder.items.get(i).isDeleted()) continue;
                    if (Constans.containerOrder.items.get(i).idTw == Parametry.waiterFeeItemId) {
                        pozycja_istnieje = true;
                        index = i;
                    } else
                        ilosc++;
                }
                if (ilosc != 0) {
                    String wartosc;
                    //Obliczanie wartości
                    if (Parametry.waiterFeeType == 1) {
                        wartosc = Functions.formatMoney(Parametry.waiterFeeValue);
                    } else {
                        double zerowa_wartosc = 0.0;
                        ZamowienieKontener pozycje = Constans.containerOrder;
                        for (int i = 0; i < pozycje.items.size(); i++) {
                            ZamowienieKontener.Item pozycja = pozycje.items.get(i);
                            if (pozycja.isDeleted()) continue;
                            if (pozycja.groupNumber == -1) continue;
                            if (pozycja.itemType == ItemType.ITEM_DODATEK) continue;
                            zerowa_wartosc += Functions.roundTo(Double.parseDouble(pozycja.price) * pozycja.getQuantity(), 2);
                        }
                        double cena = (zerowa_wartosc - (pozycja_istnieje ? Double.parseDouble(Constans.containerOrder.items.get(index).price) : 0));
                        wnetto = cena * Parametry.waiterFeeValue / 100;

                        Double res = wnetto;
                        // Rounding 1 passes 1 to Functions.roundTo and rounding 2 passes 0.
                        // String.format uses the default locale, which may produce a decimal
                        // comma, so commas are turned into dots to match formatMoney.
                        if (Parametry.waiterFeeRounding == 1) {
                            res = Functions.roundTo(res, 1);
                            wartosc = String.format("%.2f", res).replace(",", ".");
                        } else if (Parametry.waiterFeeRounding == 2) {
                            res = Functions.roundTo(res, 0);
                            wartosc = String.format("%.2f", res).replace(",", ".");
                        } else
                            wartosc = Functions.formatMoney(res);
                    }
                    // A missing fee is added as one unit priced at the computed amount. An
                    // existing fee is repriced only when its formatted price differs, and each
                    // case shows its message just before the activity finishes.
                    if (!pozycja_istnieje) {
                        showConfirmDialog("Zostanie doliczona opłata za obsługę w wysokości: " + wartosc + " zł", AlertIcon.ICON_WARNING);
                        Constans.containerOrder.addItem(-1, ItemType.ITEM_ARTYKUL, 0, false, Parametry.waiterFeeItemId, 0, towar.code, "1", wartosc, new ArrayList<>(),
                                "0", "0", 0, DodatekType.DODATEK_NORMAL, true,
                                wartosc, zn_wagaType.NIE_WAZONY, zn_wagaType.NIE_WAZONY,
                                zn_cenaType.NIE_OTWARTA, zn_cenaType.NIE_OTWARTA, false, "0", "0", "0", "0");
                        refreshTotals();
                    } else {
                        if (!Functions.formatMoney(Double.parseDouble(Constans.containerOrder.items.get(index).price)).equals(wartosc)) {
                            showConfirmDialog("Została zmodyfikowana opłata za obsługę na kwotę: " + wartosc + " zł", AlertIcon.ICON_WARNING);
                            Constans.containerOrder.items.get(index).price = Functions.parseMoney(
                                    wartosc.isEmpty() ? "0" : wartosc);
                            refreshTotals();
                        }
                    }
                } else {
                    if (pozycja_istnieje) {
                        Constans.containerOrder.removeItem(index, true);
                        refreshTotals();
                    }
                }
            }
        }
        Constans.containerOrder.orderId = Constans.containerOrder.save(
                Constans.containerOrder.orderId);
        Intent intent = getIntent();
        intent.putExtra("id_r", Constans.containerOrder.orderId);
        intent.putExtra("todo", RachunekFunkcja.DO_REFRESH_RACHUNKI);
        setResult(Activity.RESULT_OK, intent);
        MyActivity.sendStartCommand();
        finish();
    }

    /**
     * Stores the current selection in saved_position and then selects and scrolls to the group's
     * header row, using its flat position.
     */
    public final void selectGroup(int group_index) {
        saved_position = wybrana_pozycja;
        long id = ExpandableListView.getPackedPositionForGroup(group_index);
        int group_position = listaView.getFlatListPosition(id);
        selectPosition(group_position);
        listaView.requestFocusFromTouch();
        listaView.setSelection(group_position);
        ostatnia_grupa = -1;
    }

    /**
     * The dodaj button is lit only for pizza items and wymien only when isReplaceable is true. A
     * selected item's name is spoken, and main rows also send the footer price line.
     */
    public final void selectPosition(int position) {
        wybrana_pozycja = position;
        Button dodajButton;
        boolean jest_pizza = position != -1 &&
                Constans.containerOrder.getTypeAt(tablica.getOrderIndex(position)) == ItemType.ITEM_PIZZA;
        dodajButton = findViewById(R.id.dodaj);
        if (dodajButton != null) {
            dodajButton.setAlpha(jest_pizza ? 1F : 0.9F);
            dodajButton.setTextColor(jest_pizza ? Color.WHITE : Color.GRAY);
        }
        boolean wymien = isReplaceable();
        Button wymienButton = findViewById(R.id.wymien);
        if (wymienButton != null) {
            wymienButton.setAlpha(wymien ? 1F : 0.9F);
            wymienButton.setTextColor(wymien ? Color.WHITE : Color.GRAY);
        }
        if (wybrana_pozycja != -1) {
            int pozycja = tablica.getOrderIndex(wybrana_pozycja);
            Constans.speak(Constans.containerOrder.items.get(pozycja).itemName);
            if (tablica.getItemType(wybrana_pozycja) != ItemType.ITEM_DODATEK) {
                updateFooterPrice();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag tells onCreate to restore from the Bundle instead of reading the intent and the
        // database again.
        outState.putBoolean("restartActivity", true);
        outState.putInt("stolik", Constans.containerOrder.orderNumber);
        outState.putInt("stolik_id", Constans.containerOrder.stationId);
        outState.putInt("stolik_poz", Constans.containerOrder.seatPosition);
        outState.putInt("pozycja_zamowienia", wybrana_pozycja);
        outState.putInt("wys", Constans.containerOrder.status);
        outState.putString("ilosc_osob", Constans.containerOrder.guestCount);
        outState.putString("id_r", Constans.containerOrder.orderId);
        savedInstanceState = outState;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (cenaView != null)
            cenaView.setEnabled(true);
        if (wagaIloscView != null)
            wagaIloscView.setEnabled(true);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When alwaysFinishActivities is set, the order is saved so that it has an id, and the
        // retained Bundle is updated with the new id and status.
        if (alwaysFinishActivities) {
            Constans.containerOrder.orderId = Constans.containerOrder.save(
                    Constans.containerOrder.orderId);
            if (savedInstanceState != null) {
                savedInstanceState.putInt("wys", Constans.containerOrder.status);
                savedInstanceState.putString("id_r", Constans.containerOrder.orderId);
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Every non-Enter key release appends its Unicode character. Keys without one add a zero
        // character, which trim later strips when it sits at either end.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                char character = (char) event.getUnicodeChar();
                kod = kod + character;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Enter looks the collected text up in towary by KOD_KR. A hit opens
            // ZamowienieArtykuly for that article, whose result reaches handleResult with 3, and a
            // miss shows a warning. All key events are consumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                kod = kod.trim();
                String mysql = "select id_tw, nazwa_tw from towary where KOD_KR=?";
                try (Cursor cursor = MyLocalDB.database
                        .rawQuery(mysql, new String[]{kod})) {
                    if (cursor.moveToFirst()) {
                        int id_tw = cursor.getInt(0);
                        String artykul = cursor.getString(1);
                        Intent intent = new Intent(this,
                                ZamowienieArtykuly.class);
                        intent.putExtra("id_r", Constans.containerOrder.orderId);
                        intent.putExtra("id_tw", id_tw);
                        intent.putExtra("artykul", artykul);
                        artykulyLauncher.launch(intent, null);
                    } else {
                        showConfirmDialog("Brak artykułu o kodzie kreskowym: " + kod, AlertIcon.ICON_WARNING);
                        kod = "";
                    }
                }
                kod = "";
                return true;
            }
        }
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable the hardware Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // Consume the event
        }

        // Let the system handle other keys
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // These touches are the ones child views did not take. A horizontal move of more than 150
        // px either way saves and settles the order; for example, down at x 400 and up at x 200
        // gives 200. A shorter tap clears the selection.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                _xStart = event.getX();
                wybrana_pozycja = -1;
            }
            case MotionEvent.ACTION_UP -> {//if user lifted his finger
                float _xEnd = event.getX();
                if (_xStart - _xEnd > 150) {
                    finishWithSettle();
                    return false;
                }
                if (_xStart - _xEnd < -150) {
                    finishWithSettle();
                    return false;
                }
                selectPosition(-1);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onKeyboardEvent(int keyCode) {
        // Code 17 opens weight entry, 16 price entry, 20 the service fee and close, 3 the menu and
        // 12 the article list; any other code is ignored.
        if (keyCode == 17) {
            changeWeight();
            return;
        }
        if (keyCode == 16) {
            changePrice();
            return;
        }
        if (keyCode == 20) {
            applyServiceFee();
            return;
        }
        if (keyCode == 3) {
            showMenu();
            return;
        }
        if (keyCode == 12) {
            openArticleList();
        }
    }

    @Override
    public final void onScannerEvent(int action) {
        if (action == 4) { //KDS
            if (applyReadyKds()) {
                ((ZamowieniaSimpleAdapter) listaView.getExpandableListAdapter()).notifyDataSetChanged();
            }
            return;
        }
        if (action == 2) { //WAGA
            // A weight change also changes prices, so the totals are refreshed as well as the
            // rows.
            if (applyWeightedItems()) {
                ((ZamowieniaSimpleAdapter) listaView.getExpandableListAdapter()).notifyDataSetChanged();
                refreshTotals();
            }
        }
    }

    /**
     * Recomputes packaging items from scratch. Each qualifying article adds to a total per
     * packaging article, and existing packaging items are then set to those totals or created.
     * Packaging items whose article no longer appears are removed, and the rows are rebuilt.
     */
    public final void recalculatePackaging() {
        @SuppressWarnings("UseSparseArrays")
        Map<Integer, ListaTablica.DaneOpakowania> ids_opakowania = new HashMap<>();
        boolean na_wynos = Constans.containerOrder.orderType == TYP_ZAM.NA_WYNOS;
        for (int i = 0; i < Constans.containerOrder.items.size(); i++) {
            ZamowienieKontener.Item pozycja_order = Constans.containerOrder.items.get(i);
            ItemType itemType = pozycja_order.itemType;
            if (pozycja_order.isDeleted()) continue;
            if (!(itemType == ItemType.ITEM_DODATEK ||
                    itemType == ItemType.ITEM_ARTYKUL ||
                    itemType == ItemType.ITEM_PIZZA)) continue;
            int pozycja_grupa = -1;
            if (itemType == ItemType.ITEM_DODATEK) {
                pozycja_grupa = Constans.containerOrder.findGroupMainIdx(i);
            }
            TowarInfo towar = new TowarInfo();
            towar.loadItem(pozycja_order.idTw);
            // Articles with packageItemId 0 have no packaging.
            if (towar.packageItemId == 0) continue;
            // Packaging always applies with ZAWSZE. With NA_WYNOS it applies only to takeaway
            // orders. With JAK_NA_POS the article's own packageSupply decides, being ZAWSZE or
            // NA_WYNOS on a takeaway order. Every other case is skipped.
            if (Parametry.opakSup != Parametry.OPAK_SUP.ZAWSZE) {
                if (!(Parametry.opakSup == Parametry.OPAK_SUP.NA_WYNOS && na_wynos)
                        && (Parametry.opakSup != Parametry.OPAK_SUP.JAK_NA_POS || (towar.packageSupply != Parametry.OPAK_SUP.ZAWSZE && !(towar.packageSupply == Parametry.OPAK_SUP.NA_WYNOS && na_wynos))))
                    continue;
            }
            if (pozycja_grupa != -1) {
                pozycja_order = Constans.containerOrder.items.get(pozycja_grupa);
            }
            // An addon counts with its main item's quantity, or with its own when findGroupMainIdx
            // returns -1. A fractional quantity counts as 1: two pizzas of 2 and 0.45 sharing one
            // box article give 3.
            double ilosc = pozycja_order.getQuantity();
            // From here itemType holds the packaging article's type; the first article that
            // creates an entry fixes that type.
            itemType = towar.packageType;
            if (ilosc != Math.round(ilosc)) ilosc = 1;
            ListaTablica.DaneOpakowania opakowanie = ids_opakowania.get(towar.packageItemId);
            if (opakowanie == null) {
                opakowanie = new ListaTablica.DaneOpakowania(itemType);
            }
            opakowanie.ilosc += ilosc;
            ids_opakowania.put(towar.packageItemId, opakowanie);
        }
        for (Map.Entry<Integer, ListaTablica.DaneOpakowania> entry : ids_opakowania.entrySet()) {
            int id_towar = entry.getKey();
            ItemType typ_towar = entry.getValue().typ;
            String ilosc = Functions.formatPlain3(entry.getValue().ilosc);
            boolean found = false;
            // The first non-deleted item of any type with that article id receives the total; only
            // when none exists is a new item created at the sell price, named by code or, with
            // longName, by full name.
            for (int i = 0; i < Constans.containerOrder.items.size(); i++) {
                if (!Constans.containerOrder.items.get(i).isDeleted()) {
                    if (Constans.containerOrder.items.get(i).idTw == id_towar) {
                        Constans.containerOrder.items.get(i).setQuantity(ilosc);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                TowarInfo towar = new TowarInfo();
                towar.loadItem(id_towar);
                String nazwa = towar.code;
                if (Parametry.longName) {
                    nazwa = towar.name;
                }
                String cena_zakupu = Functions.formatMoney(towar.sellPrice);
                Constans.containerOrder.addItem(-1, typ_towar, 0, false, id_towar, 0,
                        nazwa, ilosc, cena_zakupu, new ArrayList<>(), "0", "0", 0,
                        DodatekType.DODATEK_NORMAL, false, "0", zn_wagaType.NIE_WAZONY, zn_wagaType.NIE_WAZONY,
                        zn_cenaType.NIE_OTWARTA, zn_cenaType.NIE_OTWARTA, false, "0", "0", "0", "0");
            }

        }
        // Only packaging and returnable items are removed here, and only those whose article got
        // no total in this pass.
        for (int i = 0; i < Constans.containerOrder.items.size(); i++) {
            ZamowienieKontener.Item pozycja_order = Constans.containerOrder.items.get(i);
            if (!pozycja_order.isDeleted()) {
                if (pozycja_order.itemType == ItemType.ITEM_OPAK ||
                        pozycja_order.itemType == ItemType.ITEM_ZWROTNE) {
                    if (!ids_opakowania.containsKey(pozycja_order.idTw)) {
                        Constans.containerOrder.removeItem(i, false);
                    }
                }
            }
        }
        tablica.rebuild();
    }

    /**
     * Pairs a launched screen's result intent with its result code, so that one consumer type can
     * receive both.
     */
    public static final class ActivityResultData {
        public final int resultCode;
        public final Intent data;

        public ActivityResultData(Intent data, int resultCode) {
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ActivityResultData) {
                ActivityResultData other = (ActivityResultData) obj;
                return resultCode == other.resultCode
                        && Objects.equals(data, other.data);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines the same two fields as equals, so equal objects hash alike.
            return 31 * resultCode + Objects.hashCode(data);
        }

        @Override
        public String toString() {
            // The labels are fixed as a and b for the two values. Example: result code -1 with no
            // intent prints "ActivityResultData[a=-1, b=null]".
            String[] fieldNames = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
            Object[] values = {
                    resultCode
                    , data
            };
            StringBuilder result = new StringBuilder();
            result.append(ActivityResultData.class.getSimpleName()).append("[");
            for (int i = 0; i < fieldNames.length; i++) {
                result.append(fieldNames[i])
                        .append("=")
                        .append(values[i])
                        .append(i != fieldNames.length - 1 ? ", " : "");
            }
            return result.append("]").toString();
        }
    }

    /**
     * Receives the packaged result; registerActivityResult calls accept once for each result
     * delivered to its launcher.
     */
    public interface CustomConsumer<T> {
        void accept(ActivityResultData data);
    }

    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        /**
         * Only with the K17 service does a long press print the row's item as a receipt line of
         * quantity times discounted price, and it is then consumed.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            if (!Constans.hasK17Service)
                return false;
            int index = tablica.getOrderIndex(pos);
            ZamowienieKontener.Item item = Constans.containerOrder.items.get(index);
            Functions.printReceiptLine(item.itemName, item.getQuantity() * item.getDiscountedPrice(),
                    (String) wartoscView.getText());
            return true;
        }
    }

    /**
     * Two-level row model for the expandable list. Every row map stores its order index under
     * "index", and each lookup turns a flat list position into a packed position and then into
     * that index.
     */
    public class ListaTablica {
        public final ArrayList<HashMap<String, String>> grupy = new ArrayList<>();
        public final ArrayList<ArrayList<HashMap<String, String>>> dodatki = new ArrayList<>();

        /**
         * Deleted and hidden items are skipped, and each addon belongs to the nearest main item
         * above it. Example: items A, x, y, B, z give grupy [A, B] and dodatki [[x, y], [z]]. With
         * no main items, grupy is empty and dodatki holds one list.
         */
        public void rebuild() {
            grupy.clear();
            dodatki.clear();
            ArrayList<HashMap<String, String>> dodatki_lista = new ArrayList<>();
            boolean first = true;
            for (int i = 0; i < Constans.containerOrder.items.size(); i++) {
                ZamowienieKontener.Item item = Constans.containerOrder.items.get(i);
                if (item.isDeleted()) continue;
                if (!item.shown) continue;
                if (item.itemType == ItemType.ITEM_DODATEK) {
                    dodatki_lista.add(buildRow(i));
                } else {
                    // The addons collected so far belong to the previous group. Nothing is pushed
                    // before the first main item, so addons that come before it are dropped.
                    if (!first)
                        dodatki.add(dodatki_lista);
                    grupy.add(buildRow(i));
                    dodatki_lista = new ArrayList<>();
                    first = false;
                }
            }
            // The final push gives the last group its addons, so dodatki has one list per group
            // whenever at least one group exists.
            dodatki.add(dodatki_lista);
            ((ZamowieniaSimpleAdapter) listaView.getExpandableListAdapter()).notifyDataSetChanged();
        }

        /**
         * Notes are joined with newlines. "index" stores the item's position in
         * Constans.containerOrder.items, which is how every other lookup finds the item again.
         */
        public static HashMap<String, String> buildRow(int i) {
            HashMap<String, String> row = new HashMap<>();
            ZamowienieKontener.Item item = Constans.containerOrder.items.get(i);
            row.put("artykul", item.itemName);
            row.put("ilosc", item.quantity);
            row.put("cena", Functions.formatMoney(item.getDiscountedPrice()));
            StringBuilder uwagiString = new StringBuilder();
            for (Object uwaga : item.notes) {
                if (!uwagiString.toString().isEmpty()) {
                    uwagiString.append("\n");
                }
                uwagiString.append((String) uwaga);
            }
            row.put("uwagi", uwagiString.toString());
            row.put("priorytet", item.priority);
            row.put("rabat", item.discountPercent);
            row.put("kds", item.kdsReady);
            row.put("index", String.valueOf(i));
            return row;
        }

        /**
         * pozycja is a flat list position. The row is replaced only while its item is still shown,
         * and the list is then redrawn at once.
         */
        public void refreshRow(int pozycja) {
            int group_index;
            int child_index;

            long id = listaView.getExpandableListPosition(pozycja);
            group_index = ExpandableListView.getPackedPositionGroup(id);
            child_index = ExpandableListView.getPackedPositionChild(id);

            int index = getOrderIndex(pozycja);
            if (Constans.containerOrder.items.get(index).shown) {
                if (child_index == -1) {
                    grupy.set(group_index, buildRow(index));
                } else {
                    dodatki.get(group_index).set(child_index, buildRow(index));
                }
                listaView.invalidateViews();
            }
        }

        public double getQuantity(int pozycja) {
            int index_order = getOrderIndex(pozycja);
            return Constans.containerOrder.items.get(index_order).getQuantity();
        }


        /**
         * The position must be a visible row, because callers index items with the result. Group
         * rows read their index from grupy and child rows from the matching dodatki list.
         */
        public int getOrderIndex(int position) {
            long expandable_list_position = listaView.getExpandableListPosition(position);
            int group_index = ExpandableListView.getPackedPositionGroup(expandable_list_position);
            int child_index = ExpandableListView.getPackedPositionChild(expandable_list_position);
            if (child_index == -1) {
                return Integer.parseInt(grupy.get(group_index).get("index"));
            } else if (group_index != -1) {
                return Integer.parseInt(dodatki.get(group_index).get(child_index).get("index"));
            }
            return -1;
        }

        public ItemType getItemType(int position) {
            int index_order = getOrderIndex(position);
            return Constans.containerOrder.items.get(index_order).itemType;
        }

        /**
         * quantityPop is parsed before any permission check and must be numeric. POS_0019 lifts
         * every restriction. Otherwise the change is refused when value is below quantityPop or
         * when POS_0018 is missing.
         */
        public boolean isRestricted(double value, int position) {
            int index_order = getOrderIndex(position);
            double iloscpoprzednia = Double.parseDouble(Constans.containerOrder.items.get(index_order).quantityPop);
            if (Uprawnienia.hasPermission("POS_0019")) {
                return false;
            }
            return value < iloscpoprzednia || !Uprawnienia.hasPermission("POS_0018");
        }

        public void setQuantity(int position, String ilosc) {
            int index_order = getOrderIndex(position);
            Constans.containerOrder.items.get(index_order).setQuantity(ilosc);
        }

        public void setWeightType(int position, zn_wagaType znWaga_kom) {
            int index_order = getOrderIndex(position);
            Constans.containerOrder.items.get(index_order).weightSign = znWaga_kom;
        }

        public zn_wagaType getWeightType(int position) {
            int index_order = getOrderIndex(position);
            return Constans.containerOrder.items.get(index_order).weightSign;
        }

        /**
         * Running total for one packaging article in recalculatePackaging; the type is set when
         * the entry is created, and ilosc is summed.
         */
        public static class DaneOpakowania {
            public final ItemType typ;
            public double ilosc = 0.0;

            public DaneOpakowania(ItemType typ) {
                this.typ = typ;
            }
        }
    }

    private class ZamowienieGroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int group_index, long id) {
            // Recorded so that a collapse of this same group reselects it. Returning false lets
            // the list expand or collapse the group as usual.
            ostatnia_grupa = group_index;
            v.requestFocus();
            int pozycja = parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group_index));
            selectPosition(pozycja);
            parent.setSelection(pozycja);
            return false;
        }
    }

    private class ZamowienieGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
        @Override
        public void onGroupCollapse(int groupPosition) {
            // A collapse of the last clicked group keeps that group selected; any other collapse
            // clears the selection.
            if (ostatnia_grupa == groupPosition) {
                selectGroup(groupPosition);
            } else
                selectPosition(-1);
        }
    }

    private class ZamowienieChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int group_index, int child_index, long id) {
            int pozycja = parent.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(group_index, child_index));
            selectPosition(pozycja);
            parent.setSelection(pozycja);
            v.requestFocusFromTouch();
            parent.requestFocusFromTouch();
            // When an earlier selection was saved and its item is still shown, the group holding
            // it is collapsed. If that group differs from the clicked child's group, the clicked
            // child's group header is selected through selectGroup.
            if (saved_position != -1 && Constans.containerOrder.items.get(
                    tablica.getOrderIndex(saved_position)).shown) {
                long saved_id = listaView.getExpandableListPosition(
                        saved_position);
                int saved_group_index = ExpandableListView.getPackedPositionGroup(
                        saved_id);
                parent.collapseGroup(saved_group_index);
                if (saved_group_index != group_index)
                    selectGroup(group_index);
            }
            return false;
        }
    }


}
