/*
 * Keeps the application's settings as static fields shared by the whole process, with a local
 * SQLite table named Parametry as their store. loadFromDatabase first resets the settings to their
 * defaults. It then copies the table's single row over them through loadFromCursor, which only
 * touches columns that exist. If reading fails, the table is dropped, rebuilt and filled with the
 * current values. saveToDatabase writes the fields back, inserting the row when the table is empty
 * and updating it otherwise, and kdsNewVersion is recomputed after a load from an open database
 * and after every save.
 */
package pl.aldelin.soga.mobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.TerminalType;
import pl.aldelin.soga.mobile.util.Wersje;

/**
 * All members are static, so every screen shares one copy. The initial values given here are
 * repeated in the reset at the top of loadFromDatabase, so a default changed in one place must
 * also be changed in the other.
 */
public class Parametry {
    public static boolean returnToOrder = true;					// Powrót do zamówienia
    public static boolean tableSales = true;					// Sale i stoliki
    public static boolean screenList = false;					// Listy ekranow

    /**
     * Stored as an integer in column OPAK_SUP_SPOS; the description passed to each constant is not
     * kept, only value is.
     */
    public enum OPAK_SUP {
        NIGDY(0, "Nigdy"),
        NA_WYNOS(1, "Gdy na wynos"),
        ZAWSZE(2, "Zawsze"),
        JAK_NA_POS(3, "Jak na POS");

        public final int value;

        OPAK_SUP(int value, String description) {
            this.value = value;
        }

        /**
         * Linear search over the constants, so fromValue(2) returns ZAWSZE. An unknown number
         * throws, and inside loadFromDatabase that exception reaches the catch that drops and
         * rebuilds the table.
         */
        public static OPAK_SUP fromValue(int value) {
            for (OPAK_SUP type : OPAK_SUP.values())
                if (type.value == value)
                    return type;
            throw new IllegalArgumentException("No enum constant with value " + value);
        }
    }

    /**
     * Never read from or written to the table; loadFromDatabase sets it to true whenever
     * guestCountText is anything other than "0".
     */
    public static boolean guestCountSet = false;
    public static boolean tableGrouping = true;					// Funkcja grupowania stolików
    public static boolean tableProportions = false;				// Funkcja propocji stolików
    public static int priceLevelChange = 0;						// Zmiana poziomu cen
    public static int screensChange = 0;						// Zmiana screensów
    public static int hallStart = 0;							// Sala startowa
    public static String guestCountText = "0";							// Ilosc gosci
    public static String version = "";								// Wersja
    public static boolean demo = false;							// Wersja demo
    public static int averageOrderTime = 10;					// Sredni czas zamawiania
    public static boolean showTime = true;						// Pokazywanie czasu
    public static boolean longName = false;						// Uzywanie dlugich nazw
    public static int skin = 7;
    public static boolean kds = false;
    public static boolean kdsPositions = false;
    /**
     * Never loaded from a column: it is true only when kds is on and version passes the 3.03 check
     * in Wersje.
     */
    public static boolean kdsNewVersion = false;
    public static int defaultFoId = 1;
    public static boolean giveChange = false;
    public static boolean changeOtherWallets = false;
    public static boolean internetUpgrade = true;
    /**
     * Starts as Constans.hasK17Service, and when loaded it needs both the stored flag and that
     * one, so it stays false while that flag is false.
     */
    public static boolean parOnNext = Constans.hasK17Service;
    public static boolean fastPayment = false;
    public static boolean menuGroups = false;
    public static boolean pricesPerSeat = true;
    public static boolean pricesSeatGap = false;
    public static boolean drawerMenu = false;
    public static boolean myBills = false;
    public static String merchantKey = "";
    /**
     * Waiter fee settings, saved by saveToDatabase whether or not onlyValues is set.
     */
    public static boolean waiterFee = false;
    public static int waiterFeeType = 0;
    public static double waiterFeeValue = 0d;
    public static int waiterFeeItemId = 0;
    public static boolean waiterFeeNoTable = false;
    public static int waiterFeeRounding = 0;
    public static boolean offline = false;
    public static OPAK_SUP opakSup = OPAK_SUP.NIGDY;

    /**
     * Terminal settings, written to the EFT_* columns only on a full save.
     */
    public static TerminalType terminalType = TerminalType.NONE;
    public static String eftIp = "10.255.255.2";
    public static String eftPort = "5002";

    public static boolean speech = false;

    /**
     * Has no initializer, so it is null until loadFromDatabase gives it its default;
     * loadFromCursor may then replace it with the stored string.
     */
    public static String mobileServerIp;


    /**
     * Copies the cursor's current row into the fields, so the cursor must already be on a row.
     * Each column is looked up by name and skipped when getColumnIndex returns -1, so a missing
     * column leaves that field at its current value, normally the default just set by
     * loadFromDatabase. Integer flags count as true only when exactly 1, so a stored 2 reads as
     * false.
     */
    public static void loadFromCursor(Cursor cursor) {
        int column;
        if ((column = cursor.getColumnIndex("ip_mobilserwer")) >= 0)  mobileServerIp = cursor.getString(column);
        if ((column = cursor.getColumnIndex("powrot_do_zam")) >= 0)  returnToOrder = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("sale_stoly")) >= 0)  tableSales = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("ekrany_lista")) >= 0)  screenList = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("ZMIANA_POZIOMU_CEN")) >= 0)  priceLevelChange = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("ZMIANA_SCREENS")) >= 0)  screensChange = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("ILOSC_OSOB")) >= 0)  guestCountText = cursor.getString(column);
        if ((column = cursor.getColumnIndex("stolik_gr")) >= 0)  tableGrouping = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("SALA_START")) >= 0)  hallStart = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("stolik_proporcje")) >= 0)  tableProportions = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("wersja")) >= 0)  version = cursor.getString(column);
        if ((column = cursor.getColumnIndex("demo")) >= 0)  demo = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("sr_czas_zam")) >= 0)  averageOrderTime = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("show_time")) >= 0)  showTime = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("dluga_nazwa")) >= 0)  longName = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("SKIN")) >= 0)  skin = cursor.getInt(column);
        // skorki 3 i 4 zastepowane skorka 7
        if (skin == 3 || skin == 4)  skin = 7;
        if ((column = cursor.getColumnIndex("KDS")) >= 0)  kds = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("KDS_POZ")) >= 0)  kdsPositions = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("ID_FO_DEFAULT")) >= 0)  defaultFoId = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("RESZTA")) >= 0)  giveChange = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("RESZTA_INNE_WL")) >= 0)  changeOtherWallets = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("internet_upg")) >= 0)  internetUpgrade = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("PAR_ON_NEXT")) >= 0)  parOnNext = cursor.getInt(column) == 1 && Constans.hasK17Service;
        if ((column = cursor.getColumnIndex("SZYBKA_SP")) >= 0)  fastPayment = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("CENY_NA_KL")) >= 0)  pricesPerSeat = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("CENY_KL_ODSTEP")) >= 0)  pricesSeatGap = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("MENU_GR")) >= 0)  menuGroups = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("SZUFLADA_MENU")) >= 0)  drawerMenu = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("MOJE_RACHUNKI")) >= 0)  myBills = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("MERCHANTKEY")) >= 0)  merchantKey = cursor.getString(column);
        if ((column = cursor.getColumnIndex("OPLATA_KELNER")) >= 0)  waiterFee = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("OPLATA_KELNER_TYP")) >= 0)  waiterFeeType = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("OPLATA_KELNER_WART")) >= 0)  waiterFeeValue = cursor.getDouble(column);
        if ((column = cursor.getColumnIndex("OPLATA_KELNER_ID_TW_ART")) >= 0)  waiterFeeItemId = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("OPLATA_KELNER_BEZ_STOLIKA")) >= 0)  waiterFeeNoTable = cursor.getInt(column) == 1;
        if ((column = cursor.getColumnIndex("OPLATA_KELNER_ZAOKR")) >= 0)  waiterFeeRounding = cursor.getInt(column);
        if ((column = cursor.getColumnIndex("offline")) >= 0)  offline = cursor.getInt(column) == 1;
        // fromValue throws for any number other than 0 to 3.
        if ((column = cursor.getColumnIndex("OPAK_SUP_SPOS")) >= 0)  opakSup = OPAK_SUP.fromValue(cursor.getInt(column));

        // The stored integer indexes TerminalType.values() directly, so a negative or too large
        // number throws ArrayIndexOutOfBoundsException.
        if ((column = cursor.getColumnIndex("EFT_TYP")) >= 0) terminalType = TerminalType.values()[cursor.getInt(column)];
        if ((column = cursor.getColumnIndex("EFT_IP")) >= 0) eftIp = cursor.getString(column);
        if ((column = cursor.getColumnIndex("EFT_PORT")) >= 0) eftPort = cursor.getString(column);
        if ((column = cursor.getColumnIndex("SPEECH")) >= 0) speech = (cursor.getInt(column) == 1);
    }

    /**
     * Resets the settings, then lays the stored row over them only when the local database is
     * open. With a null or closed database the defaults stay in force and kdsNewVersion keeps its
     * previous value.
     */
    public static void loadFromDatabase() {
        mobileServerIp = "192.168.1.1";

        returnToOrder = true;
        tableSales = true;
        tableGrouping = true;
        tableProportions = false;
        screenList = false;
        priceLevelChange = 0;
        screensChange = 0;
        hallStart = 0;
        guestCountSet = false;
        guestCountText = "0";
        version = "";
        demo = false;
        averageOrderTime = 10;
        showTime = true;
        longName = false;
        skin = 7;
        kds = false;
        kdsPositions = false;
        defaultFoId = 1;
        giveChange = false;
        changeOtherWallets = false;
        internetUpgrade = true;
        parOnNext = Constans.hasK17Service;
        fastPayment = false;
        menuGroups = false;
        pricesPerSeat = true;
        pricesSeatGap = false;
        drawerMenu = false;
        myBills = false;
        merchantKey = "";
        waiterFee = false;
        waiterFeeType = 0;
        waiterFeeValue = 0d;
        waiterFeeItemId = 0;
        waiterFeeNoTable = false;
        waiterFeeRounding = 0;
        offline = false;
        opakSup = OPAK_SUP.NIGDY;

        terminalType = TerminalType.NONE;
        eftIp = "10.255.255.2";
        eftPort = "5002";

        speech = false;

        SQLiteDatabase database = MyLocalDB.database;
        if (database == null ? false : database.isOpen()) {
            // try-with-resources closes the cursor even when loadFromCursor throws.
            try (Cursor cursor = MyLocalDB.database.rawQuery("Select * from Parametry", null)) {
                // A table with zero rows or several rows is not loaded and the defaults remain;
                // guestCountSet is still derived below, from the default "0", which gives false.
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    loadFromCursor(cursor);
                }
                Parametry.guestCountSet = !"0".equals(Parametry.guestCountText);
            } catch (Exception e) {
                Constans.showAlert("Zostały dodane nowe parametry\nKonieczne jest ustawienie parametrów", AlertIcon.ICON_INFO, false);
                MyLocalDB.execute("DROP TABLE Parametry");
                MyLocalDB.database.close();
                MyLocalDB.initDatabase();
                Parametry.saveToDatabase(false);
            }
            // Version parts are compared as numbers, so "3.10" and "10.0" both pass.
            Parametry.kdsNewVersion = Parametry.kds && Wersje.isVersionNotOlder(Parametry.version, "3.03");
        }
    }

    /**
     * Writes the settings into the Parametry row, storing booleans as 1 or 0. With onlyValues
     * false every field below is written. With onlyValues true only the block after the if is
     * written: price level, screens, starting hall, version, guest count, demo, defaultFoId,
     * change, seat prices, drawer menu and waiter fee.
     */
    public static void saveToDatabase(boolean onlyValues) {
        ContentValues values = new ContentValues();
        if (!onlyValues) {
            values.put("ip_mobilserwer", mobileServerIp);
            values.put("powrot_do_zam", (returnToOrder ? 1 : 0));
            values.put("stolik_gr", (tableGrouping ? 1 : 0));
            values.put("stolik_proporcje", (tableProportions ? 1 : 0));
            values.put("sale_stoly", (tableSales ? 1 : 0));
            values.put("ekrany_lista", (screenList ? 1 : 0));
            values.put("sr_czas_zam", averageOrderTime);
            values.put("show_time", (showTime ? 1 : 0));
            values.put("dluga_nazwa", (longName ? 1 : 0));
            values.put("skin", skin);
            values.put("kds", (kds ? 1 : 0));
            values.put("kds_poz", (kdsPositions ? 1 : 0));
            values.put("internet_upg", (internetUpgrade ? 1 : 0));
            values.put("PAR_ON_NEXT", (parOnNext ? 1 : 0));
            values.put("szybka_sp", (fastPayment ? 1 : 0));
            values.put("MENU_GR", (menuGroups ? 1 : 0));
            values.put("MOJE_RACHUNKI", (myBills ? 1 : 0));
            values.put("MERCHANTKEY", merchantKey);
            values.put("EFT_TYP", terminalType.code);
            values.put("EFT_IP", eftIp);
            values.put("EFT_PORT", eftPort);
            values.put("SPEECH", (speech ? 1 : 0));

            values.put("OFFLINE", (offline ? 1 : 0));

            values.put("OPAK_SUP_SPOS", opakSup.value);
        }
        values.put("zmiana_poziomu_cen", priceLevelChange);
        values.put("zmiana_screens", screensChange);
        values.put("SALA_START", hallStart);
        values.put("WERSJA", version);
        values.put("ILOSC_OSOB", guestCountText);
        values.put("demo", (demo ? 1 : 0));
        values.put("ID_FO_DEFAULT", defaultFoId);
        values.put("RESZTA", (giveChange ? 1 : 0));
        values.put("RESZTA_INNE_WL", (changeOtherWallets ? 1 : 0));
        values.put("CENY_NA_KL", (pricesPerSeat ? 1 : 0));
        values.put("CENY_KL_ODSTEP", (pricesSeatGap ? 1 : 0));
        values.put("SZUFLADA_MENU", (drawerMenu ? 1 : 0));
        values.put("OPLATA_KELNER", (waiterFee ? 1 : 0));
        values.put("OPLATA_KELNER_TYP", waiterFeeType);
        values.put("OPLATA_KELNER_WART", waiterFeeValue);
        values.put("OPLATA_KELNER_ID_TW_ART", waiterFeeItemId);
        values.put("OPLATA_KELNER_BEZ_STOLIKA", (waiterFeeNoTable ? 1 : 0));
        values.put("OPLATA_KELNER_ZAOKR", waiterFeeRounding);

        SQLiteDatabase database = MyLocalDB.database;
        // When the database is null or closed nothing is written, though kdsNewVersion below is
        // still recomputed.
        if (database == null ? false : database.isOpen())
            try (Cursor cursor = MyLocalDB.database.query(true, "Parametry", new String[]{ "ip_mobilserwer", "powrot_do_zam", "sale_stoly", "ekrany_lista" }, null, null, null, null, null, null)) {
                if (cursor.getCount() == 0)
                    MyLocalDB.database.insert("Parametry", null, values);
                else
                    MyLocalDB.database.update("Parametry", values, null, null);
            }

        kdsNewVersion = kds && Wersje.isVersionNotOlder(version, "3.03");
    }

    /**
     * Where the vendor's HTTP(S) addresses are sent instead (a stand-in such as
     * "http://127.0.0.1:8080"); null keeps the addresses written in the code.
     */
    public static String vendorAddress = null;

    public static String vendorUrl(String url) {
        return vendorAddress == null ? url : vendorAddress + url.substring(url.indexOf('/', 8));
    }

}
