package pl.aldelin.soga.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import pl.aldelin.soga.mobile.datatype.TerminalType;
import stubs.K17Drukarka;

/**
 * A logged-in waiter (user 3, PIN 1234) with cash (1) and card (3) forms and open bills at table 5:
 * bill 1 for 37.50 (Żurek 2 x 6.25 VAT A, Kotlet 25.00 VAT B) and bill 2 for 2000.00; the K17
 * printer stand-in is reachable through the device's local sockets.
 */
public abstract class KasaTestBase extends StartTestBase {
    protected K17Drukarka drukarka;

    @Before
    public void kasa() throws Exception {
        // The queue and busy flag are static, so state left by an earlier test is cleared before
        // any dialog of this one.
        DialogYesNo.dialogQueue.clear();
        DialogYesNo.queueBusy = false;
        drukarka = new K17Drukarka();
        K17SocketShadow.device = drukarka;
        LoginActivity a = startLogowania();
        // VER_BASE and the user row are what login needs; without them LoginActivityTest sees the
        // not-synchronised message. Rights are granted through BLOKADA_FORMY and BLOKADA for user
        // 3.
        for (String sql : new String[]{
                "update PROGRAM set VER_BASE='1.29'",
                "insert into UZYTKOWNICY (ID_UZ, NAME, PASS_POCKET, STATUS) values (3, 'Anna', 'zó;t', '1')",
                "insert into WALUTY (ID_WL, KOD_WL, NAZWA_WL, KURS) values (1, 'PLN', 'Złoty', 1)",
                "insert into FORMY (ID_FO, NAZWA_FO, TYP_FO, ID_WL, POS, FISK, SZUFLADA) values (1, 'Gotówka', 1, 1, 1, 0, 1), (3, 'Karta', 3, 1, 1, 1, 1)",
                "insert into BLOKADA_FORMY (ID_UZ, ID_FO, UPR) values (3, 1, 1), (3, 3, 1)",
                "insert into BLOKADA (ID_UZ, OPER, UPR) values (3, 'POS_0042', 1)",
                "insert into STOLY (ID_ST, ID_SA, NR_ST, KOLOR_ST) values (5, 1, 5, 0)",
                "insert into TOWARY (ID_TW, TYP_TW, KOD_TW, KOD_VAT, ID_GR, NAZWA_TW, FISK) values (10, 'A', '10', 'A', 1, 'Żurek', 1), (11, 'A', '11', 'B', 1, 'Kotlet', 1)",
                "insert into RACHUNKI (ID_R, NR, CALY_NR, ID_ST, POZ_ST, ID_UZ, WART_BU, WYS) values (1, 7, '7/2026', 5, 1, 3, 37.5, -1), (2, 8, '8/2026', 5, 2, 3, 2000, -1)",
                "insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, ID_TW, ILOSC, KOD_VAT, WART_JB, UPUST_P, WART_BU) values (1, 1, 0, 10, 2, 'A', 6.25, 0, 12.5), (1, 2, 0, 11, 1, 'B', 25, 0, 25), (2, 1, 0, 11, 80, 'B', 25, 0, 2000)"})
            MyLocalDB.database.execSQL(sql);
        // Re-reads the versions so the login below sees the updated VER_BASE.
        MyLocalDB.loadVersions();
        for (int id : new int[]{R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Enter})
            a.onButonClick(a.findViewById(id));
    }

    @After
    public void zamknijKase() throws Exception {
        K17SocketShadow.device = null;
        drukarka.close();
        // Static setting; reset so the next test does not inherit the terminal type this one set.
        Parametry.terminalType = TerminalType.NONE;
    }

    /** The settlement screen of a bill as the bill list opens it, with the card form chosen and paid. */
    protected static Rozliczenie zaplacKarta(String idR, String kwota) {
        DialogYesNo.dialogQueue.clear();
        DialogYesNo.queueBusy = false;
        // Passes the bill id as id_r, poz_st and rachunek, with table 5 and status -1, as the bill
        // list does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rozliczenie.class)
                .putExtra("id_r", idR).putExtra("id_stolik", "5").putExtra("poz_st", idR)
                .putExtra("rachunek", idR).putExtra("kwota", kwota).putExtra("status", "-1");
        Rozliczenie r = Robolectric.buildActivity(Rozliczenie.class, intent).setup().get();
        // Clicks the view with id 3, the same number as the card form's ID_FO.
        r.findViewById(3).performClick();
        // Drops the activities started during setup, so the test sees only those the payment
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        r.onZaplac(null);
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /** Answers the dialog shown last with its first (Tak/Ok) or second (Nie) button. */
    protected static void odpowiedz(boolean tak) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(tak ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String pole(String sql) {
        try (Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
            // Returns null when the query yields no row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
