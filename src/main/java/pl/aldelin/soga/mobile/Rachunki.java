/*
 * Shows the rows of the local RACHUNKI table, joined with STOLY, in a ListView and drives actions
 * on the selected row: opening it in Zamowienie, settling it through Rozliczenie or Rozlicz,
 * sending rows over the network, merging one row into another, and a toolbar menu. loadList
 * rebuilds the adapter from SQL on every reload, so selectedPos and longPressPos are only indexes
 * into the latest list, and selectIdR lets a reload reselect a given ID_R. Merging is a two-step
 * flow kept in etap: while it is ETAP1, the next single tap picks the target and performs the
 * merge. Results of started activities come back through launchers registered in onCreate.
 */
package pl.aldelin.soga.mobile;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;
import pl.aldelin.soga.mobile.rachunki.MenuController;

public class Rachunki extends MyActivity {

    /**
     * rachunekToMap reads this result by column index (0 CALY_NR through 14 TYP) and loadList
     * reads index 3 as ID_R, so adding or reordering columns must be mirrored in both places.
     */
    private static final String selectListText= "SELECT RA.CALY_NR, ST.NAZWA_ST, RA.WART_BU, RA.ID_R, RA.WYS, RA.ID_ST, RA.POZ_ST, ST.NR_ST, time, show_time, KDS_ready, UWAGI, AWARIA, RA.FISK, RA.TYP"
            + " FROM RACHUNKI RA INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST ";
    /**
     * Appended after any WHERE clause, so rows are grouped by table number and then by position on
     * the table.
     */
    private static final String orderPostParm = " ORDER BY ST.NR_ST, RA.POZ_ST";
    public static final int defaultValue = 0;
    /**
     * ID_R that the next loadList should select. It is cleared as soon as a row matches, so the
     * selection is applied only once; an empty value selects nothing.
     */
    public String selectIdR = "" ;
    public ListView listView;

    /**
     * Index into the current list, or -1 for none. getItemField returns "" for -1, and openOrder
     * and settle refuse to act while it is -1.
     */
    public int selectedPos = -1;
    /**
     * Index of the long-pressed row. sendAll(true) reads its ID_R from this index.
     */
    public int longPressPos = -1;
    /**
     * ID_R that sendAll restricts itself to; an empty value means every row that is waiting to be
     * sent.
     */
    public String targetIdR;
    /**
     * ID_R of the row being merged away; it is kept across a restart through the saved state.
     */
    public String srcIdR = "";
    /**
     * ID_R of the merge target, taken from the row tapped while etap is ETAP1.
     */
    public String dstIdR = "";
    /**
     * NOTHING means no merge is in progress. A back press during a merge resets etap to NOTHING
     * and clears both IDs.
     */
    public LaczenieEtap etap = LaczenieEtap.NOTHING;

    public ActivityResultLauncher<Intent> zamowienieLauncher;
    public ActivityResultLauncher<Intent> rozliczenieLauncher;
    public ActivityResultLauncher<Intent> laczenieLauncher;
    public ActivityResultLauncher<Intent> przejmijLauncher;
    public ActivityResultLauncher<Intent> stolikiLauncher;

    /**
     * Carries the 30-second redraw loop started in onCreate; onDestroy clears everything queued on
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true by a handled horizontal fling and cleared again on a long press.
     */
    public boolean swipeHandled = false;
    public String longPressIdR = "";

    /**
     * When true, the next onResume skips the reload. onResume resets it to false every time.
     */
    public boolean skipRefresh = false;
    /**
     * Starts from Parametry.offline. While true, loadList hides rows whose WYS is 20 or 21, and
     * the menu entry switches its label between the two states.
     */
    public boolean filterOffline = Parametry.offline;
    /** The main menu of this screen (the menu button and the keyboard's menu key open it). */
    public final MenuController menuController = new MenuController(this);

    /**
     * Turns horizontal flings over the list into toggles of a row's show_time flag.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Writes the flag both to the database and into the adapter's backing map, so the row
         * redraws without a full reload. A position of -1 means the gesture missed every row, and
         * it is ignored.
         */
        public final void setShowTime(int position, boolean show) {
            if (position != -1) { // Sprawdz czy gest trafil w pozycje listy
                String id_r = getItemField(position, "id_r");
                // The flag is stored as "1" or "0", the same form rachunekToMap copies from the
                // database.
                MyLocalDB.execute("Update Rachunki set show_time=" + (show ? "1" : "0") + " where id_r=" + id_r);
                ((Map<String, String>) listView.getItemAtPosition(position)).put("show_time", (show ? "1" : "0"));
                ((RachunkiSimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling with more than 850 px of vertical travel is not treated as a swipe;
                // returning false leaves the event unconsumed.
                if (Math.abs(e1.getY() - e2.getY()) > 850) return false;

                // A right-to-left swipe hides the time. Example: a start x of 400 and an end x of
                // 300 give a travel of 100, which is over 50, so with a horizontal speed over 50
                // the flag is set to false. The row is found from the start point e1.
                if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 50) {
                    setShowTime(listView.pointToPosition((int) e1.getX(), (int) e1.getY()), false);
                    swipeHandled = true;
                    return true;
                } else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 50) {
                    // A left-to-right swipe of the same size shows the time for the row under the
                    // start point.
                    setShowTime(listView.pointToPosition((int) e1.getX(), (int) e1.getY()), true);
                    swipeHandled = true;
                    return true;
                }
            } catch (Exception e) {
            }
            // The fling was not horizontal enough, or it threw, so it is reported as not consumed.
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Clears any swipeHandled left over from an earlier fling once a long press is
            // detected.
            swipeHandled = false;
        }
    }

    /**
     * Splits item clicks by the time since the previous click: a gap under 300 ms calls
     * onDoubleClick, and anything longer calls onSingleClick with the position. Only one
     * lastClickTime is kept, so the gap is measured across all rows.
     */
    public abstract static class DoubleClickListener implements AdapterView.OnItemClickListener {
        public long lastClickTime = 0;

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long clickTime = System.currentTimeMillis();

            if (clickTime - lastClickTime < 300) { // czas w ms między kliknięciami
                onDoubleClick();
            } else {
                onSingleClick(position);
            }

            // Updated after every click, including the second click of a double. Example: taps at
            // 0, 200 and 400 ms give a single click followed by two double clicks.
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(int position);
        public abstract void onDoubleClick();
    }

    /**
     * Builds one list row from a cursor over selectListText, reading columns by index. Every value
     * is stored as a string: kwota is formatted as money, status is WYS as text, and fisk and typ
     * become "F" or "W" only when FISK is 1 or TYP is 2, and "" otherwise.
     */
    public static HashMap<String, String> rachunekToMap(Cursor cursor) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("rachunek", cursor.getString(0));
        map.put("stolik", cursor.getString(1));
        map.put("kwota", Functions.formatMoney(cursor.getDouble(2)));
        map.put("id_r", cursor.getString(3));
        map.put("id_stolik", cursor.getString(5));
        map.put("uwagi", cursor.getString(11));
        map.put("status", String.valueOf(cursor.getInt(4)));
        // Any nonzero AWARIA collapses to "99", the value that isBroken and settle compare
        // against.
        map.put("awaria", cursor.getInt(12)==0 ? "0" : String.valueOf(99));
        map.put("poz_st", cursor.getString(6));
        map.put("nr_st", cursor.getString(7));
        map.put("time", cursor.getString(8));
        map.put("show_time", cursor.getString(9));
        map.put("kds", cursor.getString(10));
        map.put("fisk", cursor.getInt(13)==1 ? "F" : "");
        map.put("typ", cursor.getInt(14)==2 ? "W" : "");

        return map;
    }

    /**
     * Shows an OK dialog whose callback is RachunkiCallbacks with code 7.
     */
    public final void showDialog(String text, AlertIcon icon) {
        new DialogYesNo(this).showOkDialog(text, icon,new RachunkiCallbacks(this, 7));
    }

    /**
     * Wraps the consumer in ActivityResultHandler. It has to be called during onCreate, because
     * registerForActivityResult must register before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> registerLauncher(
            CustomConsumer<Intent> startActivityForResult
    ) {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultHandler(1, this, startActivityForResult));
    }

    /**
     * Builds an optional WHERE clause, runs the join, converts each row with rachunekToMap, binds
     * a new adapter and shows the footer only when the list has rows. While iterating, it also
     * moves selectedPos to the row whose ID_R equals selectIdR.
     */
    public final void loadList() {
        final ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

        StringBuilder conditionBuilder = new StringBuilder();

        // With myBills set, only rows whose ID_UZ equals Constans.deviceMode are listed.
        if ( Parametry.myBills ) conditionBuilder.append("RA.ID_UZ='" + Constans.deviceMode + "'");

        if ( filterOffline ){
            if ( conditionBuilder.length() > 0) conditionBuilder.append(" AND ");
            // With both filters on, the clause reads " WHERE RA.ID_UZ='…' AND RA.wys <> 20 and
            // RA.wys <> 21".
            conditionBuilder.append("RA.wys <> " + 20).append(" and RA.wys <> " + 21);
        }

        // The WHERE keyword is added only when some condition exists; otherwise the plain join
        // runs.
        if ( conditionBuilder.length() > 0) conditionBuilder.insert(0, " WHERE ");

        String selectCommand = selectListText + conditionBuilder.toString() + orderPostParm;

        Cursor cursor = MyLocalDB.database.rawQuery(selectCommand, null);

        try {
            int lp = 0;
            while (cursor.moveToNext()) {
                // The isEmpty check stops an empty selectIdR from matching anything, and lp tracks
                // the list index. If no row matches, selectedPos keeps its previous value.
                if (selectIdR.equals( cursor.getString(3)) && ! selectIdR.isEmpty() ) {
                    selectIdR= "";
                    selectedPos = lp;
                }

                HashMap<String, String> map = rachunekToMap(cursor);
                arrayList.add(map);
                lp++;
            }
        } finally {
            cursor.close();
        }

        RachunkiSimpleAdapter adapter = new RachunkiSimpleAdapter(this, arrayList,
                new String[]{
                        "rachunek",
                        "stolik",
                        "kwota",
                        "uwagi",
                        "fisk",
                        "status",
                        "time",
                        "kds",
                        "awaria",
                        "typ"
                },
                new int[]{
                        R.id.rachunek,
                        R.id.stolik,
                        R.id.kwota,
                        R.id.rach_uwagi,
                        R.id.fiskalny
        });
        listView.setAdapter(adapter);
        ((RachunkiSimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
        // The footer is hidden when the query returned no rows.
        findViewById(R.id.listafooter).setVisibility(listView.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns "" for any position outside the list, including -1, or when the item is not a Map.
     * Otherwise it returns the map value, which is null if the key is absent.
     */
    public final String getItemField(int pos, String field) {
        if (pos < 0 || pos >= listView.getCount()) {
            return "";
        }

        Object item = listView.getItemAtPosition(pos);
        return (item instanceof Map) ? (String) ((Map<?, ?>) item).get(field) : "";
    }

    /**
     * In demo mode it only shows an info dialog. Otherwise it runs BackgroundTaskRunnable on a new
     * thread with a progress dialog whose message depends on whether the action is SEND_RACHUNKI.
     */
    public final void runSync(CoWyslac action) {
        if (Parametry.demo) {
            showDialog(getString(R.string.demo_nie_moze_wykonac), AlertIcon.ICON_INFO);
            return;
        }

        MyProgressDialog dialog = new MyProgressDialog("Rachunki",
                action == CoWyslac.SEND_RACHUNKI ? "Wysyłanie rachunków..." : "Czyszczenie rachunków");

        Thread thread = new Thread(new BackgroundTaskRunnable(this, action, dialog, 0));
        thread.start();
    }

    /**
     * True when the selected row's awaria is "99", which rachunekToMap sets for any nonzero
     * AWARIA.
     */
    public final boolean isBroken() {
        int aw = Integer.parseInt(getItemField(selectedPos, "awaria"));
        return (aw == 99);
    }

    /**
     * Checks run in this order: a selection exists, the ID is non-empty, the row is not broken,
     * the status is not 20, 21 or 22, and the status is not 4, 5 or 7. A positive getProbny result
     * additionally requires permission POS_0028. Only then is Zamowienie launched, and its result
     * goes to RachunkiCallbacks code 4.
     */
    public final void openOrder() {
        if (selectedPos == -1) {
            showDialog("Nie wybrano pozycji", AlertIcon.ICON_INFO);
            return;
        }
        final String id_r = getItemField(selectedPos, "id_r");
        if (id_r.isEmpty()) return;

        if (isBroken()) {
            showDialog(
                    Constans.appContext.getResources().getString(R.string.info_o_awarii),
                    AlertIcon.ICON_INFO
            );
            return;
        } else if (getItemField(selectedPos, "status").equals("21") ||
                getItemField(selectedPos, "status").equals("20") || getItemField(selectedPos, "status").equals("22")) {
            showDialog("Rachunek jest rozliczony, ale nie wysłany", AlertIcon.ICON_INFO);
            return;
        } else if (getItemField(selectedPos, "status").equals("4") ||
                getItemField(selectedPos, "status").equals("5") || getItemField(selectedPos, "status").equals("7")) {
            showDialog("Musisz najpierw wysłać rachunek", AlertIcon.ICON_WARNING);
            return;
        } else {
            if ( RachunekFun.getProbny(id_r) > 0 ) {
                if ( !Uprawnienia.hasPermission("POS_0028") ) {
                    showDialog("Nie masz uprawnień do modyfikacji po wydruku rachunku próbnego", AlertIcon.ICON_INFO);
                    return;
                }
            }

            // TEMP rows and containerOrder are reset before the launch, so Zamowienie starts from
            // a cleared state.
            MyLocalDB.execute("Update 'TEMP' set ID_R = -1");
            Constans.containerOrder.clear();
            Intent intent = new Intent(Rachunki.this, Zamowienie.class);
            intent.putExtra("id_r", id_r);
            zamowienieLauncher.launch(intent, null);
        }
    }

    /**
     * Performs the same reset as openOrder but skips every check, and launches Zamowienie with
     * "nowy" set to true and an empty id_r.
     */
    public final void newOrder() {
        MyLocalDB.execute("Update 'TEMP' set ID_R = -1");
        Constans.containerOrder.clear();
        Intent intent = new Intent(Rachunki.this, Zamowienie.class);
        intent.putExtra("nowy", true);
        intent.putExtra("id_r", "");
        zamowienieLauncher.launch(intent, null);
    }

    /**
     * Chooses an action from the selected row's status. For 0, -1, 1 and 2 it verifies the POZRACH
     * lines and launches Rozliczenie. For 20, 21 and 22 it rebuilds a Rozlicz from the stored
     * PLAT_RACH payments and settles directly. For 3, 4, 5, 7 and broken rows it shows a message.
     * Any other status does nothing.
     */
    public final void settle() {
        if (selectedPos == -1) {
            showDialog("Nie wybrano pozycji", AlertIcon.ICON_INFO);
            return;
        }

        String errorMessage = null;
        AlertIcon errorIcon = AlertIcon.ICON_WARNING;
        // A broken row is mapped to 99 before its status is parsed, so it always reaches the
        // default branch, whatever its WYS.
        final int status = isBroken() ? 99 : Integer.parseInt(getItemField(selectedPos, "status"));

        switch (status) {
            case 0:
            case -1:
            case 1:
            case 2:
                String[] where = { getItemField(selectedPos, "id_r") };
                // Only lines with NR_POZ other than -1 and id_tw above 0 are checked.
                Cursor cur = MyLocalDB.database.rawQuery("SELECT zn_waga, zn_cena FROM POZRACH WHERE NR_POZ<>-1 AND ID_R = ? AND id_tw > 0", where);
                try {
                    while (cur.moveToNext()) {
                        // The stored integers index the enums' values() arrays, so they must be
                        // valid ordinals.
                        zn_wagaType waga = zn_wagaType.values()[cur.getInt(0)];
                        zn_cenaType cena = zn_cenaType.values()[cur.getInt(1)];

                        // A single flagged line is enough to refuse the settlement.
                        if (waga == zn_wagaType.WAZONY_USUNIETY || cena == zn_cenaType.OTWARTA_USUNIETY) {
                            cur.close();
                            showDialog(
                                    "Nie można rozliczyć rachunku, na którym pozostały niewycenione pozycje",
                                    AlertIcon.ICON_WARNING
                            );
                            return;
                        }
                    }
                } finally {
                    cur.close();
                }

                // The extras carry the row's map strings as they are, including the already
                // formatted kwota.
                Intent intent = new Intent(Rachunki.this, Rozliczenie.class);
                intent.putExtra("id_r", getItemField(selectedPos, "id_r"));
                intent.putExtra("id_stolik", getItemField(selectedPos, "id_stolik"));
                intent.putExtra("poz_st", getItemField(selectedPos, "poz_st"));
                intent.putExtra("rachunek", getItemField(selectedPos, "rachunek"));
                intent.putExtra("kwota", getItemField(selectedPos, "kwota"));
                intent.putExtra("status", getItemField(selectedPos, "status"));
                rozliczenieLauncher.launch(intent, null);
                return;
            case 3:
                errorMessage = "Tego rachunku nie możesz rozliczyć";
                break;
            case 4:
                errorMessage = "Najpierw musisz wysłać podział rachunku";
                break;
            case 5:
                errorMessage = "Najpierw musisz wysłać połączenie rachunku";
                break;
            case 7:
                errorMessage = "Najpierw musisz wysłać zmianę stolika";
                break;
            case 21:
            case 22:
            case 20:
                if (Parametry.demo) {
                    errorMessage = "W wersji DEMO nie można wysłać rachunku";
                    break;
                }

                // The callback is RachunkiCallbacks code 8. The payments list is filled from
                // PLAT_RACH before startSettlement is called.
                Rozlicz rozlicz = new Rozlicz<>(
                    status,
                    getItemField(selectedPos, "id_r"),
                    getItemField(selectedPos, "id_stolik"),
                    getItemField(selectedPos, "poz_st"),
                        new RachunkiCallbacks(this, 8)
                );
                rozlicz.ready = true;

                String id_r = getItemField(selectedPos, "id_r");
                String[] columns = { "kwota", "ID_FO", "ID_WL", "KURS", "KWOTA_WL", "SZUFLADA" };
                String selection = "id_r=" + id_r;
                Cursor c = MyLocalDB.database.query("PLAT_RACH", columns, selection, null, null, null, null);

                try {
                    while (c.moveToNext()) {
                        // Arguments are mapped from the PLAT_RACH columns as labelled, and
                        // SZUFLADA equal to 1 becomes true.
                        FormaPlat f = new FormaPlat(
                                c.getInt(1),          // id_fo
                                0,
                                "",
                                c.getInt(2),          // id_wl
                                c.getDouble(3),       // kurs
                                false,
                                c.getDouble(0),       // kwota
                                c.getDouble(4),       // kwota_wl
                                c.getInt(5) == 1
                        );
                        rozlicz.payments.add(f);
                    }
                } finally {
                    c.close();
                }

                rozlicz.startSettlement("", false);
                break;
            default:
                // Only 99 gets a message here; any other unlisted status leaves errorMessage null,
                // so no dialog appears.
                if (status == 99) {
                    errorMessage = getResources().getString(R.string.info_o_awarii);
                }
                break;
        }

        // Every message uses the WARNING icon, because errorIcon is never changed.
        if (errorMessage != null) {
            showDialog(errorMessage, errorIcon);
        }
    }

    /**
     * Refused in offline and demo modes. Otherwise it counts RACHUNKI rows with a sendable WYS,
     * restricted to the long-pressed row when oneBill is set, and connects through ConnectNetwork
     * with RachunkiCallbacks code 2 when the count is positive.
     */
    public final void sendAll(boolean oneBill) {
        if (Parametry.offline) {
            showDialog("Nie można wysłać rachunków\nWłączony tryb offline", AlertIcon.ICON_INFO);
            return;
        }
        if (Parametry.demo) {
            showDialog(getString(R.string.demo_nie_moze_wykonac), AlertIcon.ICON_INFO);
            return;
        }

        // Stored in a field rather than a local, so it outlives this call. With longPressPos at
        // -1, getItemField returns "", so every row is counted.
        targetIdR = (oneBill ? getItemField(longPressPos, "id_r") : "");
        String[] columns = { "*", "COUNT(*)" };
        String selection = "(WYS=1 or WYS=-1 or WYS=2 or WYS=20 or WYS=22 or WYS=4 or WYS=5 or WYS=7 or WYS=21)" + (targetIdR.isEmpty() ? "" : (" and id_r="+ targetIdR));
        int ile = 0;

        try (Cursor c = MyLocalDB.database.query("RACHUNKI", columns, selection, null, null, null, null)) {
            if (c.moveToFirst()) {
                ile = c.getInt(0);
            }
        }

        // Shows a message instead of connecting when nothing qualifies.
        if (ile > 0) {
            new ConnectNetwork(this,
                    new RachunkiCallbacks(this, 2)).connect();
        } else {
            showDialog("Brak rachunków do wysłania", AlertIcon.ICON_INFO);
        }
    }

    /**
     * Builds the full-screen menu as parallel text and icon lists. Index 0 is the close entry with
     * empty text, the four report and drawer entries follow only when hasK17Service is set, and
     * the five fixed entries come last. Indexes therefore shift by four: "Wyloguj" is at index 5
     * without the service and at index 9 with it.
     */
    public final void showMenu() {
        String[] toolbarTekst;
        String[] doolbarTekst1 = new String[]{"Raport dobowy", "Raport miesięczny", "Raport okresowy", "Szuflada"};
        String[] doolbarTekst2 = new String[]{"Podliczenie kelnera", "Przejmij rachunek", "Porządkowanie", (filterOffline ? "Wyłącz filtr" : "Filtruj offline") , "Wyloguj"};
        Integer[] toolbarIcon;
        Integer[] doolbarIcon1 = new Integer[]{R.drawable.ico_raport_dobowy_dark, R.drawable.ico_raport_mc_dark, R.drawable.ico_raport_okres_dark, R.drawable.ico_szuflada_dark};
        Integer[] doolbarIcon2 = new Integer[]{R.drawable.ico_podlicz_kelnera_dark, R.drawable.ico_przejmij_rachunek_bialy, R.drawable.ico_porzadkuj_dark, R.drawable.ico_filtruj, R.drawable.ico_wyloguj_dark};

        List<String> textList = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();

        if (Constans.hasK17Service){
            textList.addAll(Arrays.asList(doolbarTekst1));
            iconList.addAll(Arrays.asList(doolbarIcon1));
        }
        textList.addAll(Arrays.asList(doolbarTekst2));
        iconList.addAll(Arrays.asList(doolbarIcon2));
        // The close entry is inserted after the others, so it always ends up at index 0 in both
        // lists.
        textList.add(0, "");
        iconList.add(0, R.drawable.ico_zamknij_small_dark);

        toolbarTekst = textList.toArray(new String[0]);
        toolbarIcon = iconList.toArray(new Integer[0]);

        int[] toolbarIcon_ = new int[toolbarIcon.length];
        // Unboxes the icons into the int[] that MyMenuAdapter takes.
        for (int i = 0; i < toolbarIcon.length; i++) { toolbarIcon_[i] = toolbarIcon[i]; }

        MyAlertDialog builder = new MyAlertDialog(this);
        builder.setCancelable(true);

        Dialog dialog = builder
                .setAdapter(new MyMenuAdapter(this, toolbarTekst, toolbarIcon_), new unnamed.MenuClickListener(this, (byte) 1))
                .show();

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.menu);
        // From API 30 on, the insets controller sets the bar behaviour; older versions get the
        // flag and a black navigation bar instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = dialog.getWindow().getInsetsController();
            if (controller != null) {
                unnamed.WindowInsetsHelper.setTransientBarsBehavior(controller);
            }
        } else {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(dialog.getContext(), R.color.black));
        }

        // Stretches the dialog window to fill the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Clears containerOrder and, with permission POS_0012, opens StolikiGrActivity when both
     * tableSales and tableGrouping are on, or StolikiActivity otherwise. The result goes to
     * RachunkiCallbacks code 1.
     */
    public final void takeOverBill() {
        Constans.containerOrder.clear();
        if (Uprawnienia.hasPermission("POS_0012")) {
            Intent intent;
            if ( Parametry.tableSales && Parametry.tableGrouping ) {
                intent = new Intent(this, StolikiGrActivity.class);
            } else {
                intent = new Intent(this, StolikiActivity.class);
            }
            stolikiLauncher.launch(intent, null);
        } else {
            Constans.showAlert("Brak uprawnień do przejęcia rachunku", AlertIcon.ICON_INFO, false);
        }
    }


    /**
     * Receives the result delivered through a launcher built by registerLauncher.
     */
    public interface CustomConsumer<T> {
        void onResult(Object result);
    }

    /**
     * Value holder for a result code and its Intent. equals and hashCode use the same two fields;
     * for example, a null intent with code -1 hashes to -31.
     */
    public static final class ActivityResultData {
        public final int resultCode;
        public final Intent data;

        public ActivityResultData(Intent data, int resultCode) {
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof ActivityResultData) {
                ActivityResultData other = (ActivityResultData) o;
                return resultCode == other.resultCode && Objects.equals(data, other.data);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return Objects.hashCode(data) + resultCode * 31;
        }

        @Override
        public final String toString() {
            // The toString output labels resultCode as a and data as b.
            return ActivityResultData.class.getSimpleName() + "[a=" + resultCode + ", b=" + data + "]";
        }
    }

    public interface PrzejecieCallback {}

    /**
     * Reloads at once, then scheduleRefresh posts another RachunkiRunnable run 300 ms later.
     */
    public final void refresh() {
        loadList();
        scheduleRefresh();
    }

    public final void scheduleRefresh() {
        new Handler(Looper.getMainLooper()).postDelayed(new unnamed.RachunkiRunnable(this, (byte) 0), 300);
    }

    /**
     * Posts RachunkiUiUpdater to the main looper, so it runs after the current event; skipLoad is
     * passed through to it.
     */
    public final void postRefresh(boolean skipLoad) {
        new Handler(Looper.getMainLooper()).post(new RachunkiUiUpdater(this, skipLoad, 1));
    }

    /**
     * Requires an ActionBar whose custom view contains ToolBarMenu and QuickMenu; requireNonNull
     * throws when there is no bar. The menu button is wired to click code 1 and the quick button
     * to code 2.
     */
    public final void setupToolbar() {
        setupFullscreen();
        ActionBar bar = getSupportActionBar();
        Objects.requireNonNull(bar);

        //*****  menu  *****
        ImageView menu = (ImageView) bar.getCustomView().findViewById(R.id.ToolBarMenu);
        menu.setImageResource(R.drawable.menu_white);
        menu.setOnClickListener(new RachunkiClickListener(this, 1));
        menu.setVisibility(View.VISIBLE);

        //*****  przedjmij rachunek  *****
        ImageView fastmenu = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.QuickMenu);
        fastmenu.setImageResource(R.drawable.ico_przejmij_rachunek_bialy);
        fastmenu.setOnClickListener(new RachunkiClickListener(this, 2));
        fastmenu.setVisibility(View.VISIBLE);
    }

    /**
     * Resets deviceMode to 0 and reconnectPending, which onCreate sets, and then finishes the
     * activity.
     */
    public void onLogout(View v) {
        Constans.deviceMode = 0;
        reconnectPending = false;
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyActivity.sendStartCommand();
        setContentView(R.layout.rachunki);
        // Set here and cleared again in onLogout.
        reconnectPending = true;

        listView = findViewById(R.id.list_view);

        HashMap<Integer, Runnable> buttonsMap = new HashMap<>();
        // The bottom buttons map to RachunkiRunnable codes 2, 4, 5 and 6.
        buttonsMap.put(R.id.Nowy, new unnamed.RachunkiRunnable(this, (byte) 2));
        buttonsMap.put(R.id.Kontynuuj, new unnamed.RachunkiRunnable(this, (byte) 4));
        buttonsMap.put(R.id.Rozlicz, new unnamed.RachunkiRunnable(this, (byte) 5));
        buttonsMap.put(R.id.Wyslij, new unnamed.RachunkiRunnable(this, (byte) 6));
        Functions.bindClickListeners(this, buttonsMap);

        if (savedInstanceState != null) {
            // State is restored only when onSaveInstanceState has written the restartActivity
            // flag.
            if (savedInstanceState.getBoolean("restartActivity")) {
                longPressPos = savedInstanceState.getInt("cur_pos_long_press");
                selectedPos = savedInstanceState.getInt("cur_pos");
                // The stage is saved as etap.code but read back as an ordinal of values(), so each
                // constant's code must equal its ordinal.
                etap = LaczenieEtap.values()[savedInstanceState.getInt("etap")];
                srcIdR = savedInstanceState.getString("src_id_r");
                longPressIdR = savedInstanceState.getString("long_press_id_r");
            }
        }

        // A merge restored in ETAP1 triggers postRefresh(true).
        if (etap == LaczenieEtap.ETAP1) {
            postRefresh(true);
        }

        // All launchers are registered here, before the activity starts, as
        // registerForActivityResult requires.
        zamowienieLauncher = registerLauncher(new RachunkiCallbacks(this, 4));
        rozliczenieLauncher = registerLauncher(new RachunkiCallbacks(this, 5));
        laczenieLauncher = registerLauncher(new RachunkiCallbacks(this, 6));
        przejmijLauncher = registerLauncher(new RachunkiCallbacks(this, 0));
        stolikiLauncher = registerLauncher(new RachunkiCallbacks(this, 1));

        listView.setOnItemClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(int position) {
                // The single click first moves the selection and focus to the tapped row.
                selectedPos = position;
                listView.requestFocusFromTouch();
                listView.setSelection(selectedPos);

                if (etap == LaczenieEtap.ETAP1) {
                    // etap moves to ETAP2 before any checks run, so a refused merge also leaves
                    // ETAP2.
                    etap = LaczenieEtap.ETAP2;

                    dstIdR = getItemField(selectedPos, "id_r");

                    // The source row's WYS comes from the database, and the target's status comes
                    // from the list map.
                    String[] columns = { "WYS" };
                    String selection = "id_r=" + srcIdR;
                    int wys = 0;

                    try (Cursor c = MyLocalDB.database.query("RACHUNKI", columns, selection, null, null, null, null)) {
                        if (c.moveToFirst()) {
                            wys = c.getInt(0);
                        }
                    }

                    int status = Integer.parseInt(getItemField(selectedPos, "status"));

                    // Either both rows must have -1 or neither. For example, a source WYS of -1
                    // with a target status of 0 is refused.
                    if (wys == -1 && status != -1 || status == -1 && wys != -1) {
                        Constans.showAlert(
                                "Nie można połączyć tych rachunków",
                                AlertIcon.ICON_INFO,
                                false
                        );
                    } else if (status != 0 && status != -1 || srcIdR.equals(dstIdR) || isBroken()) {
                        showDialog("Tego rachunku nie można połączyć", AlertIcon.ICON_WARNING);
                    } else {
                        String id_r_from = srcIdR;
                        String id_r_to = dstIdR;
                        int new_nr_poz = 0;

                        try (Cursor c = MyLocalDB.database.query("POZRACH",
                                new String[]{ "max(NR_POZ)" },
                                "id_r=" + id_r_to, null, null, null, null)) {
                            c.moveToFirst();
                            new_nr_poz = c.getInt(0);
                        }


                        // Reading the source lines in NR_POZ order keeps their relative order in
                        // the target.
                        try (Cursor c1 = MyLocalDB.database.query("POZRACH",
                                new String[]{ "id_r", "NR_POZ" },
                                "id_r=" + id_r_from, null, null, null, "NR_POZ")) {

                            ContentValues cv = new ContentValues();

                            while (c1.moveToNext()) {
                                new_nr_poz += 1;
                                cv.put("id_r", id_r_to);
                                cv.put("NR_POZ", new_nr_poz);
                                // Each update moves one line, matched by its old NR_POZ. The
                                // ContentValues are cleared for the next line.
                                MyLocalDB.database.update("POZRACH", cv,
                                        "id_r=" + id_r_from + " and NR_POZ=" + (int) c1.getShort(1), null);
                                cv.clear();
                            }
                        }

                        // The target keeps the higher PROBNY value of the two rows.
                        MyLocalDB.execute("Update RACHUNKI set PROBNY=" + Math.max(RachunekFun.getProbny(id_r_from), RachunekFun.getProbny(id_r_to)) + " Where id_r=" + id_r_to);

                        // The earlier check guarantees both rows are -1 or neither is, so only a
                        // merge of two -1 rows skips the WYS change.
                        if ((wys != -1 || status != -1)) {
                            RachunekFun.setWysylka(5, id_r_from);
                            RachunekFun.setWysylka(5, id_r_to);
                        }

                        String commandSql = "nr_poz_kor=0 and id_r=";
                        String wart = "0";

                        // The target's value is recomputed from its lines, including the moved
                        // ones, with nr_poz_kor=0. It stays "0" if no row is returned.
                        try (Cursor cursor = MyLocalDB.database.query("POZRACH",
                                new String[]{ "sum(WART_BU)" },
                                commandSql + id_r_to, null, null, null, null)) {
                            if (cursor.moveToFirst()) {
                                wart = cursor.getString(0);
                            }
                        }

                        int iloscOsob = 0;

                        // Adds up IL_OSOB over both rows.
                        try (Cursor cursor = MyLocalDB.database.query("RACHUNKI",
                                new String[]{ "sum(IL_OSOB)" },
                                "id_r=" + id_r_to + " or id_r=" + id_r_from, null, null, null, null)) {
                            if (cursor.moveToFirst()) {
                                iloscOsob = cursor.getInt(0);
                            }
                        }

                        String updateCommand = "Update RACHUNKI set "
                                + "WART_BU=" + wart + ","
                                + "POP_POZ_ST=POZ_ST, POP_ID_ST=ID_ST, "
                                + "IL_OSOB=" + iloscOsob
                                + " Where id_r=" + id_r_to;
                        MyLocalDB.execute(updateCommand);
                        // The source keeps its row with a value of 0, and both rows record their
                        // previous table and position.
                        MyLocalDB.execute("Update RACHUNKI set "
                                + "WART_BU=0 ,POP_POZ_ST=POZ_ST, POP_ID_ST=ID_ST "
                                + "Where id_r=" + id_r_from);

                        // When both rows are -1, the source row and its PLAT_RACH, PAYMAX and
                        // POZRACH rows are deleted instead of being kept.
                        if (wys == -1 && status == -1) {
                            MyLocalDB.execute("DELETE FROM PLAT_RACH where id_r=" + id_r_from);
                            MyLocalDB.execute("DELETE FROM PAYMAX where id_r=" + id_r_from);
                            MyLocalDB.execute("DELETE FROM RACHUNKI where id_r=" + id_r_from);
                            MyLocalDB.execute("DELETE FROM POZRACH where id_r=" + id_r_from);
                        }

                        showDialog("Połączono rachunki", AlertIcon.ICON_OK);
                        // Makes the following reload select the target row.
                        selectIdR = id_r_to;
                        refresh();
                    }
                    // Runs on both the success and the refusal paths.
                    postRefresh(false);
                }
            }

            @Override
            public void onDoubleClick() {
                // Uses the selectedPos set by the first click of the pair. The statement flips
                // KDS_ready: (0+1)%2 gives 1, and (1+1)%2 gives 0.
                if (selectedPos == -1) return;
                MyLocalDB.tryExecute(
                        "update rachunki set KDS_ready=(KDS_ready+1) % 2 where id_r=" + getItemField(selectedPos, "id_r"),
                        null
                );
                refresh();
            }
        });

        // Long clicks go to MenuLongClickListener with code 1.
        listView.setOnItemLongClickListener(new MenuLongClickListener(this, 1));

        GestureDetector detector = new GestureDetector(this, new MyGestureDetector());
        detector.setIsLongpressEnabled(true);
        // The touch listener passes list touches to the detector, which reports both flings and
        // long presses.
        listView.setOnTouchListener(new RachunkiTouchListener(this, detector));
        listView.requestFocus();

        setupToolbar();
        ActionBar bar = getSupportActionBar();
        Objects.requireNonNull(bar);
        ((TextView) bar.getCustomView().findViewById(R.id.ActionBarSubject))
                .setText("Otwarte rachunki");
        ((TextView) findViewById(R.id.who_status)).setText(Constans.lastError);
        ((TextView) findViewById(R.id.who)).setText(Constans.userName);

        // Every 30 seconds the rows are redrawn from the data already loaded, without a new query.
        // The task reposts itself until onDestroy clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    RachunkiSimpleAdapter adapter = (RachunkiSimpleAdapter) listView.getAdapter();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                handler.postDelayed(this, 30000);
            }
        }, 30000);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // With no merge in progress, back finishes and logs out; during a merge it only
                // cancels the merge and refreshes.
                if (etap == LaczenieEtap.NOTHING) {
                    finish();
                    onLogout(null);
                } else {
                    etap = LaczenieEtap.NOTHING;
                    srcIdR = "";
                    dstIdR = "";
                    postRefresh(false);
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A reload is skipped once when skipRefresh was set, and the flag is then reset
        // unconditionally.
        if (!skipRefresh) {
            loadList();
            scheduleRefresh();
        }
        skipRefresh = false;
    }

    @Override
    public final void onDestroy() {
        // Stops the self-reposting 30-second task.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag is what onCreate checks before restoring. dstIdR is not saved.
        outState.putBoolean("restartActivity", true);
        outState.putInt("cur_pos", selectedPos);
        outState.putInt("cur_pos_long_press", longPressPos);
        outState.putInt("etap", etap.code);
        outState.putString("src_id_r", srcIdR);
        outState.putString("long_press_id_r", longPressIdR);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touch outside the list clears the selection
        selectedPos = -1;
        // getItemField returns "" for the cleared selection, so openOrder and settle then show
        // their "no selection" message.
        return super.onTouchEvent(event);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // An error alert is shown on every call, whatever the level.
        Constans.showAlert(
                "Rachunki: onTrimMemory() was called",
                AlertIcon.ICON_ERROR,
                true
        );
    }

    @Override
    public final void onKeyboardEvent(int code) {
        // Codes 3, 4, 8, 12 and 20 open the menu, open an order, settle, start a new order and log
        // out; any other code is ignored.
        switch (code) {
            case 3:
                menuController.show2();
                break;
            case 4:
                openOrder();
                break;
            case 8:
                settle();
                break;
            case 12:
                newOrder();
                break;
            case 20:
                onLogout(null);
                break;
        }
    }

    @Override
    public final void onScannerEvent(int intExtra) {
        // Any scan reloads the list, and the scanned value is not used.
        refresh();
    }

}
