/*
 * Tests the waiter-fee and packaging lines added to an order. Each test seeds the fee article and
 * sets the fee fields on the static Parametry, then opens an order at table 5. It checks the
 * screen and, after closing, the RACHUNKI and POZRACH rows. The @After reloads Parametry from the
 * database, undoing the fields set here.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.aldelin.soga.mobile.ZamowieniaTest.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Waiter fee and packaging lines as the imported settings ask, dine-in or takeaway (job 17). */
@RunWith(RobolectricTestRunner.class)
public class OplatyZamowieniaTest extends StartTestBase {

    /** The fee and packaging settings set here do not reach the next test. */
    @After
    public void domyslneParametry() {
        Parametry.loadFromDatabase();
    }

    @Test
    public void oplataIOpakowanieNaWynos() throws Exception {
        Rachunki r = zalogujPoImporcie();
        // Article 14, type 'H' priced 1, is the cup; article 15, priced 0, is the fee line, whose
        // unit value is set on closing.
        MyLocalDB.database.execSQL("insert into TOWARY (ID_TW, TYP_TW, KOD_TW, KOD_VAT, VAT_P, ID_GR, CENA_SP_B_1, NAZWA_TW) values (14, 'H', 'Kubek', 'A', 23, 2, 1, 'Kubek'), (15, 'A', 'Obsługa', 'A', 23, 2, 0, 'Obsługa')");
        // Article 11 gets cup 14 as its packaging.
        MyLocalDB.database.execSQL("update TOWARY set ID_TW_OPAK=14 where ID_TW=11");
        // as the import sets them: 10 % on article 15 rounded to 0.10, packaging when taken away
        Parametry.waiterFee = true;
        Parametry.waiterFeeType = 0;
        Parametry.waiterFeeValue = 10;
        Parametry.waiterFeeRounding = 1;
        Parametry.waiterFeeItemId = 15;
        Parametry.opakSup = Parametry.OPAK_SUP.NA_WYNOS;
        Zamowienie z = nowyNaStoliku5(r);
        wynik(z, dodaj(z, 0));
        assertEquals(1, z.listaView.getCount());                   // dine-in: no packaging

        z.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);   // Odbiór
        shadowOf(Looper.getMainLooper()).idle();
        Dialog odbior = ShadowDialog.getLatestDialog();
        // Choosing takeaway and confirming re-labels the order and adds the cup line.
        odbior.findViewById(R.id.na_wynos).performClick();
        odbior.findViewById(R.id.par_ok).performClick();
        String tytul = ((TextView) z.getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject)).getText().toString();
        assertTrue(tytul, tytul.endsWith("WYNOS"));
        assertEquals(2, z.listaView.getCount());                   // the coffee's cup
        // Coffee 8.50 plus cup 1.00 gives 9.50.
        assertEquals("9.50", z.wartoscView.getText().toString());

        z.findViewById(R.id.zamknij).performClick();
        // The fee is 10 % of 9.50 = 0.95, rounded to 0.10 steps to 1.00, so the bill is 9.50 +
        // 1.00 = 10.50. Choosing takeaway leaves TYP 2 on the bill.
        assertTrue(ostatniDialog().contains("opłata za obsługę w wysokości: 1.00 zł"));
        assertEquals("2", pole("select TYP from RACHUNKI"));
        assertEquals("10.50", pole("select printf('%.2f', WART_BU) from RACHUNKI"));
        assertEquals("1", pole("select ILOSC from POZRACH where ID_TW=14"));
        assertEquals("1.00", pole("select printf('%.2f', WART_JB) from POZRACH where ID_TW=15"));
    }

    /** A fixed fee goes with the last other line: removed and closed again, the bill keeps no fee. */
    @Test
    public void oplataStalaZnikaZOstatniaPozycja() throws Exception {
        Rachunki r = zalogujPoImporcie();
        MyLocalDB.database.execSQL("insert into TOWARY (ID_TW, TYP_TW, KOD_TW, KOD_VAT, VAT_P, ID_GR, CENA_SP_B_1, NAZWA_TW) values (15, 'A', 'Obsługa', 'A', 23, 2, 0, 'Obsługa')");
        // Removing a line needs POS_0018.
        MyLocalDB.database.execSQL("insert into BLOKADA (ID_UZ, OPER, UPR) values (3, 'POS_0018', 1)");
        Parametry.waiterFee = true;
        // Type 1 adds the value as a fixed amount: 8.50 + 5.00 = 13.50.
        Parametry.waiterFeeType = 1;
        Parametry.waiterFeeValue = 5;
        Parametry.waiterFeeItemId = 15;
        Zamowienie z = nowyNaStoliku5(r);
        wynik(z, dodaj(z, 0));
        z.findViewById(R.id.zamknij).performClick();
        wynik(r, z);
        assertEquals("13.50", pole("select printf('%.2f', WART_BU) from RACHUNKI"));
        r.listView.performItemClick(null, 0, 0);
        r.findViewById(R.id.Kontynuuj).performClick();
        z = nastepny(r, Zamowienie.class);
        z.listaView.performItemClick(z.listaView, 0, 0);
        // Removes the coffee, the only line besides the fee; after closing, the bill value is 0.00
        // and the fee row is gone.
        z.findViewById(R.id.usun).performClick();
        z.findViewById(R.id.zamknij).performClick();
        assertEquals("0.00", pole("select printf('%.2f', WART_BU) from RACHUNKI"));
        assertEquals(null, pole("select ID_TW from POZRACH where ID_TW=15"));
    }

    private static String pole(String sql) {
        try (android.database.Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
            // Returns null when the query yields no row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
