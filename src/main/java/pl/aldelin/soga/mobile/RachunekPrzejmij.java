/*
 * Lists the open bills of one table from the mobile server and takes one of them over into the
 * local database and the shared order container. The constructor starts a network connection whose
 * callback receives this object. startTask runs doTask on a single-thread executor behind a
 * progress dialog. doTask opens a SocketRequester, dispatches to loadBillList or takeOverBill, and
 * closes the socket on every path after a successful connect. loadBillList fills bills and
 * takeOverBill reads bills at selected_index, so the list must be loaded and an index chosen
 * before a takeover; failures leave their text in message.
 */
package pl.aldelin.soga.mobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.ArtykulType;
import pl.aldelin.soga.mobile.datatype.DodatekType;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

public class RachunekPrzejmij {
    public SocketRequester so; // Połączenie z Mobil server
    /**
     * Station number that Functions.formatPair combines with the bill's POZ_ST to build the
     * CALY_NR column of the inserted bill.
     */
    public final int stationNumber;
    /**
     * Table sent as ID_ST in every request and compared with the id_stolik of list rows in
     * loadBillList.
     */
    public final int tableId;
    public final RachunkiCallbacks listener; // Callback do powiadamiania UI
    public final ListView listView; // ListView z rachunkami (poz_st, id_stolik)
    /**
     * Filled by loadBillList in the order of the server reply and read by takeOverBill at
     * selected_index; nothing in this class clears it, so another load appends after the earlier
     * entries.
     */
    public final ArrayList<Rachunek> bills;
    /**
     * Error text set by the failing step of doTask, loadBillList or takeOverBill; successful paths
     * leave it unchanged.
     */
    public String message = "";
    public int selected_index; // Indeks wybranego rachunku
    /**
     * Row id of the RACHUNKI row inserted by takeOverBill, read back as a string; it also becomes
     * the order id of Constans.containerOrder.
     */
    public String lastInsertedID = ""; // ID ostatniego rachunku

    /**
     * One server bill: position on the table, gross value, user id, the computer name from KOMP,
     * and active, which loadBillList sets true only when no row of listView has the same position
     * and table.
     */
    public record Rachunek(int pozSt, double wartBu,
                           int idUz, boolean active, String komputer) {
    }

    public RachunekPrzejmij(int idStolik, int pozStolik, ListView list_View,
                            RachunkiCallbacks callback) {
        // Konstruktor
        listener = callback;
        tableId = idStolik;
        stationNumber = pozStolik;
        listView = list_View;
        bills = new ArrayList<>();

        /* Nawiażenie polaczenia */
        ConnectNetwork cm = new ConnectNetwork(Constans.appContext, new RachunekPrzejmijCallback(this, 1));
        // All fields are assigned above, so the RachunekPrzejmijCallback built with this object
        // already sees them set.
        cm.connect();
    }

    // Wykonanie zadań w tle
    public final void startTask(WHAT_TODO wt) { // Wykonaj zadanie w tle według przekazanej wartości wt

        // Only DISPLAY_LISTE shows the list-loading text; every other value is treated as a
        // takeover, matching the dispatch in doTask.
        String komunikat = (wt == WHAT_TODO.DISPLAY_LISTE) ? "Pobieranie listy rachunków..." : "Przejmowanie rachunku...";

        MyProgressDialog dialog = new MyProgressDialog(
                "Rachunki", komunikat
        );
        // A new single-thread executor is created on each call and handed to BackgroundTask
        // together with the dialog and wt.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new BackgroundTask(RachunekPrzejmij.this, wt, dialog, executor, 0));
    }

    public final boolean doTask(WHAT_TODO wt) {
        // Metoda wykona przekazane zadanie zgodnie z wartością wt, zwraca:
        // true - zadanie wykonane prawidłowo
        // false - wystapil błąd, komunikat błedu jest w zmiennej message

        // Nawiazanie polaczenia z serwerem
        so = new SocketRequester();
        // A failed connection shows an alert with the requester's error text but does not set
        // message.
        if (!so.connect2()) {
            // Błąd połączenia
            Constans.showAlert(so.lastError.message, AlertIcon.ICON_WARNING, false);
            return false;
        }

        try {
            if (wt == WHAT_TODO.DISPLAY_LISTE) {
                return loadBillList(); // Metoda wypełni listę
            }
            return takeOverBill(); // Przejmij rachunek
        } catch (NumberFormatException | JSONException e) {
            message = "Błąd protokołu JSON: " + e.getMessage();
            Constans.showAlert(message, AlertIcon.ICON_ERROR, false);
            return false;
        } finally { // blok finally minie zawsze
            // Runs whether the branch returns or throws, so the socket opened above is closed on
            // every path past a successful connect.
            so.disconnect();  // Zamykanie połączenia
        }
    }

    /**
     * Two-step takeover on one connection: a Przejmij request whose reply carries the bill, then a
     * Przejeto confirmation. Only after the confirmation is accepted is the bill written to
     * RACHUNKI and its positions loaded into Constans.containerOrder and saved. Any failed step
     * returns false, with message set or an alert shown. bills must be loaded and selected_index
     * must lie inside it, otherwise bills.get throws IndexOutOfBoundsException.
     */
    public final boolean takeOverBill() throws JSONException {

        /* Przejmij rachunek */
        JSONObject obj_json_num = new JSONObject();   // Obiekt JSON
        JSONObject btnObj = new JSONObject(); // Obiekt JSON jako węzeł
        // The node is added before it is filled; org.json keeps the reference and serializes only
        // at send time, so the values put next are included.
        obj_json_num.put("Przejmij", btnObj);
        btnObj.put("ID_ST", tableId);
        btnObj.put("POZ_ST", bills.get(selected_index).pozSt);

        JsonRead jsR = new JsonRead();

        if (!so.sendJson(obj_json_num.toString())) {
            // Jesli nie wysłano danych
            message = "Błąd sieci";
            return false;
        }

        /* Wczytanie danych z jsona */
        if (!so.readResponse(jsR)) {
            // Jesli blad odczytu pliku JSON
            message = "Błąd odpowiedzi z serwera";
            return false;
        }
        // Jesli bez bledow
        if (jsR.errorCode != 0) {
            /* Jesli jest blad zwrocony przez kase */
            message = jsR.errorCode + ": " + jsR.errorMessage;
            return false;
        }

        /* Potwierdzenie przejecia */
        JSONObject obj_json_konf = new JSONObject();   // Obiekt JSON
        JSONObject obj_konf = new JSONObject(); // Obiekt JSON jako węzeł
        obj_json_konf.put("Przejeto", obj_konf);
        obj_konf.put("ID_ST", tableId);
        obj_konf.put("POZ_ST", bills.get(selected_index).pozSt);
        // ID_UZ carries Constans.deviceMode and KOMP the Android id, identifying this device to
        // the server.
        obj_konf.put("ID_UZ", Constans.deviceMode);
        obj_konf.put("KOMP", Constans.androidId);

        if (so.sendJson(obj_json_konf.toString())) {
            // Jesli wysłano dane
            JsonReadStatus jsT = new JsonReadStatus();
            if (so.readResponse(jsT)) { // Jesli bez bledow
                if (jsT.parseStatus()) {
                    // A status that parses but reports an error shows an alert and returns without
                    // setting message.
                    if (jsT.hasError()) {
                        Constans.showAlert(jsT.errorMessage, AlertIcon.ICON_ERROR, false);
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        /* Wstawianie rachunku do bazy danych */
        JSONObject jsonTree = jsR.parseJson();
        JSONObject rachunek = jsonTree.getJSONObject("rachunek_do_przejecia");
        JSONArray positions = rachunek.getJSONArray("pozycje");
        // An empty position list stops here after the confirmation was already sent, with nothing
        // written locally.
        if (positions.length() == 0) {
            message = "Rachunek pusty";
            return false;
        }
        String uwagi = "";
        // UWAGI, NIP_NABYWCY and TYP are optional and fall back to an empty string or 0; IL_OSOB
        // and PROBNY are required and throw JSONException when missing.
        try {
            uwagi = rachunek.getString("UWAGI");
        } catch (JSONException ignored) {
        }
        String nip = "";
        try {
            nip = rachunek.getString("NIP_NABYWCY");
        } catch (JSONException ignored) {
        }
        int typRach = 0;
        try {
            typRach = rachunek.getInt("TYP");
        } catch (JSONException ignored) {
        }
        int ilosc_osob = rachunek.getInt("IL_OSOB");
        int tryb = rachunek.getInt("PROBNY");
        int pozRachunku = bills.get(selected_index).pozSt;
        // CALY_NR is built from this station number and the bill position, not from the server
        // reply.
        String exchangeSurcharge = Functions.formatPair(stationNumber, pozRachunku);
        double wartRach = bills.get(selected_index).wartBu;
        ContentValues values = new ContentValues();
        values.put("NR", "0");
        values.put("CALY_NR", exchangeSurcharge);
        values.put("ID_ST", tableId);
        values.put("POZ_ST", pozRachunku);
        values.put("ID_UZ", Constans.deviceMode);
        values.put("IL_OSOB", ilosc_osob);
        values.put("WART_BU", wartRach);
        values.put("show_time", Parametry.showTime ? 1 : 0);
        values.put("WYS", 0);
        values.put("PROBNY", tryb);
        values.put("UWAGI", uwagi);
        values.put("NIP", nip);
        values.put("TYP", typRach);

        // lastInsertedID is read back only when insert returns a row id; last_insert_rowid runs on
        // the same database object right after the insert.
        if (MyLocalDB.database.insert("RACHUNKI", null, values) != -1) {
            // Operacja na bazie danych się udała

            String sql = "SELECT last_insert_rowid()";
            lastInsertedID = "";

            try (Cursor cursor = MyLocalDB.database.rawQuery(sql, null)) {
                if (cursor.moveToFirst()) {
                    // Kursor zawiera co najmniej jeden wiersz
                    lastInsertedID = cursor.getString(0); // Pobierz ID nowego wiersza
                }
            }
        }

        // Dodaj pozycje z rachunku do obiektu przechowującego zamowienie
        Constans.containerOrder.clear();
        // The container is cleared first so the positions below replace whatever order it held.
        Constans.containerOrder.orderId = lastInsertedID; // Przekaż ID rachunku do obiektu przechowującego zamowienia

        // Wstaw pozycje razem z dodatkami
        for (int i = 0; i < positions.length(); i++) {
            JSONObject item = positions.getJSONObject(i);
            int articleId = item.getInt("ID_TW");

            // 1. Liczba potomków z receptury w SQL
            String sqlPotomkow = "SELECT COUNT(*) FROM RECEPTURY REC2 INNER JOIN RECEPTURY REC1 ON REC2.ID_ASORT = REC1.ID_SKLAD INNER JOIN TOWARY ON TOWARY.ID_TW = REC2.ID_SKLAD WHERE REC1.ID_ASORT = ?";
            int countMain = 0;
            try (Cursor cursor = MyLocalDB.database.rawQuery(sqlPotomkow, new String[]{String.valueOf(articleId)})) {
                if (cursor.moveToFirst()) {
                    countMain = cursor.getInt(0);
                }
            }

            // 2. Wstawienie pozycji głównej
            addItemFromJson(item, false, false);

            // 3. Obsługa dodatków
            if (!item.isNull("pozycje")) {
                JSONArray addons = item.getJSONArray("pozycje");
                for (int j = 0; j < addons.length(); j++) {
                    JSONObject addon = addons.getJSONObject(j);
                    // Jeśli indeks dodatku < liczby potomków z SQL -> dodatek_potomny
                    boolean isAddonChild = j < countMain;

                    addItemFromJson(addon, true, isAddonChild);
                }
            }

        }
        Constans.containerOrder.orderId = lastInsertedID; // Przekaż ID rachunku do obiektu przechowującego zamowienia
        // Writes the container's positions under the new bill id.
        Constans.containerOrder.saveItems(lastInsertedID); // pozycje przejętego rachunku do POZRACH
        return true;
    }

    /**
     * Converts one server position into an addItem call on Constans.containerOrder. Addons get
     * ITEM_DODATEK and their POZIOM; main items are typed from TYP_TW at level 0. DOD, ZN_WAGA and
     * ZN_CENA are ordinal indexes into their enum's values(), so a value outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void addItemFromJson(JSONObject object, boolean isDodatek, boolean dodatekPotomny) throws JSONException {
        ArrayList comments = new ArrayList();
        if (!object.isNull("komentarze")) {
            JSONArray array = object.getJSONArray("komentarze");
            for (int j = 0; j < array.length(); j++) {
                comments.add(array.getString(j));
            }
        }
        ItemType type = isDodatek ? ItemType.ITEM_DODATEK : ArtykulType.parseItemType(object.getString("TYP_TW"));
        int poziom = isDodatek ? object.getInt("POZIOM") : 0;
        int idTw = object.getInt("ID_TW");
        int idTwPop = object.getInt("ID_TW_POP");
        String nazwa = object.getString("NAZWA_TW");
        // Quantity and unit value are kept as formatted strings from here on.
        String ilosc = Functions.formatPlain3(object.getDouble("ILOSC"));
        String wartJb = Functions.formatMoney(object.getDouble("WART_JB"));
        DodatekType dod = DodatekType.values()[object.getInt("DOD")];
        // Only child addons carry their unit value as the price value, obtained by parseMoney on
        // the formatted string; every other item gets a formatted zero.
        String priceValue = dodatekPotomny ? Functions.parseMoney(wartJb) : Functions.formatMoney(0.0d);
        zn_wagaType waga = zn_wagaType.values()[object.getInt("ZN_WAGA")];
        zn_cenaType cenaOrginal = zn_cenaType.values()[object.getInt("ZN_CENA")];
        String prior = String.valueOf(object.getInt("PRIORYTET"));
        String upust = String.valueOf(object.getInt("UPUST_P"));
        // Quantity, unit value, weight flag, price flag and discount are each passed twice with
        // the same value, and the comment count is passed next to the list.
        Constans.containerOrder.addItem(-1, type, poziom, false, idTw, idTwPop, nazwa, ilosc, wartJb,
                comments, ilosc, wartJb, comments.size(), dod, dodatekPotomny, priceValue,
                waga, waga, cenaOrginal, cenaOrginal, false, prior, upust, upust, "0");
    }


    /**
     * Sends Rachunki_stolik for tableId and appends one Rachunek per entry of the reply's rachunki
     * array. A send failure, read failure or server error code returns false with message set.
     */
    public final boolean loadBillList() throws JSONException {
        JSONObject obj_json_num = new JSONObject();   // Obiekt JSON
        JSONObject btnObj = new JSONObject(); // Obiekt JSON jako węzeł
        obj_json_num.put("Rachunki_stolik", btnObj);  // Nazwa komendy
        btnObj.put("ID_ST", tableId);
        JsonRead jsR = new JsonRead();

        if (so.sendJson(obj_json_num.toString())) {
            // Jesli wysłano dane

            /* Wczytanie danych z jsona */
            if (so.readResponse(jsR)) { // Jesli bez bledow
                JSONObject jsonTree = jsR.parseJson();
                if (jsR.errorCode != 0) {
                    /* Jesli jest blad zwrocony przez kase */
                    message = jsR.errorCode + ": " + jsR.errorMessage;
                    return false;
                }
                /* Dodawanie danych do listy - */

                JSONArray rach_json = jsonTree.getJSONArray("rachunki");

                for (int i = 0; i < rach_json.length(); i++) {

                    JSONObject jsonChildNode = rach_json.getJSONObject(i);
                    // Czy rachunek wybrany
                    boolean active = false;
                    // Every list row is scanned for each bill; rows are Maps whose poz_st and
                    // id_stolik values must be numeric strings.
                    for (int j = 0; j < listView.getCount(); j++) {
                        Map el_mapy = (Map) listView.getItemAtPosition(j);
                        // Bezpieczne pobieranie wartości z mapy
                        String pozSt = (String) el_mapy.get("poz_st");
                        String idStolik = (String) el_mapy.get("id_stolik");

                        // Sprawdzenie czy wartości nie są null, zanim spróbuje je przetworzyć
                        if (pozSt == null || idStolik == null) {
                            // Missing values raise NumberFormatException, which doTask catches and
                            // reports.
                            throw new NumberFormatException("Wartości 'poz_st' lub 'id_stolik' są null");
                        }

                        try {
                            int temp_pozSt = Integer.parseInt(pozSt);
                            int temp_id_stolik = Integer.parseInt(idStolik);
                            if (temp_pozSt == jsonChildNode.getInt("POZ_ST") && temp_id_stolik == tableId) {
                                active = true;
                                break;
                            }
                        } catch (NumberFormatException e) {
                            throw new NumberFormatException("Błąd parsowania liczb: poz_st='" + pozSt + "', id_stolik='" + idStolik + "'");
                        }
                    }
                    // Inverts the match: a bill found in listView ends inactive, one absent from
                    // it active. For example, if listView holds poz_st 2 for this table, server
                    // bill 2 is inactive and bill 3 active.
                    active = !active; // Jest to odwrotnosc active wczesniej

                    bills.add(new Rachunek(jsonChildNode.getInt("POZ_ST"),
                            jsonChildNode.getDouble("WART_BU"),
                            jsonChildNode.getInt("ID_UZ"),
                            active,
                            jsonChildNode.getString("KOMP")));


                }
            } else {
                message = "Błąd odpowiedzi z serwera";
                return false;
            }

        } else {
            // Jesli nie wysłano danych
            message = "Błąd sieci";
            return false;
        }
        return true;

    }
}
