/*
 * Runs a Robolectric check that bills settled against a stub restaurant server are kept in the
 * local archive and can be browsed. The test seeds the lookup tables and uses rachunek to put two
 * bills both in the local tables and on the server. It settles each one through the settlement
 * screen with rozlicz. It then opens the archive from the bills menu, checks the list grouped by
 * day and opens one bill's details. The helpers share the global MyLocalDB database and the static
 * Parametry and Constans state, so the setup steps must run before the bills are created.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.aldelin.soga.mobile.archiwum.ArchiwumActivity;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRachunekActivity;
import stubs.SerwerRestauracji;

/** Archive of settled bills (job 32): a bill settled with the server is kept in the archive, which the bills menu opens, listed by day and shown. */
@RunWith(RobolectricTestRunner.class)
public class ArchiwumTest extends StartTestBase {

    /**
     * Returns the int in the first column of the first row, as for a count(*). The query must
     * return at least one row, and try-with-resources closes the cursor.
     */
    private static int ile(String sql) {
        try (Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A bill this terminal sent earlier: on the server and in the local tables (WYS 0). */
    private static void rachunek(int id, int pozSt) {
        // Two portions at 12.3 give WART_BU 24.6, and the same item values go into the JSON sent
        // to the server, so both copies of the bill agree.
        MyLocalDB.execute("insert into RACHUNKI (ID_R, CALY_NR, ID_ST, POZ_ST, ID_UZ, WART_BU, WYS, IL_OSOB) values ("
                + id + ", 'R/" + id + "', 7, " + pozSt + ", 1, 24.6, 0, 2)");
        MyLocalDB.execute("insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, ID_TW, ILOSC, WART_JB, WART_BU, VAT_P) values ("
                + id + ", 1, 0, 21, 2, 12.3, 24.6, 8)");
        SocketRequester s = new SocketRequester();
        // The test stops here if the stub server cannot be reached.
        assertTrue(s.connect2());
        s.sendJson("{\"Rachunek\":{\"pozycje\":[{\"NR_POZ\":1,\"NR_POZ_KOR\":0,\"ID_TW\":21,\"ILOSC\":2,\"WART_JB\":12.3}],"
                + "\"ID_ST\":7,\"POZ_ST\":" + pozSt + ",\"KOMP\":\"" + Constans.androidId + "\",\"ID_UZ\":1,\"IL_OSOB\":2,\"ETAP\":1,\"ID\":\"" + id + "\"}}");
        // The server's answer is read through a JsonRead before the socket is closed.
        s.readResponse(new JsonRead());
        s.disconnect();
    }

    private static void rozlicz(int id, int pozSt) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Rozliczenie.class)
                .putExtra("id_r", String.valueOf(id)).putExtra("id_stolik", "7").putExtra("poz_st", String.valueOf(pozSt))
                .putExtra("status", "0").putExtra("rachunek", "R/" + id).putExtra("kwota", "24.60");
        Rozliczenie r = Robolectric.buildActivity(Rozliczenie.class, i).setup().get();
        // Settlement does not finish within this call, so the loop below waits for it.
        r.onZaplac(null);
        // Polls up to 300 times, 20 ms apart (about 6 s), running the main looper's pending work
        // each round, until the bill's row has left RACHUNKI. If the row never leaves, the loop
        // just ends and the archive count assertion fails.
        for (int n = 0; n < 300 && ile("select count(*) from RACHUNKI where ID_R=" + id) > 0; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void rozliczoneRachunkiSaWArchiwumPodDniemIZPozycjamiIPlatnosciami() throws Exception {
        SerwerRestauracji serwer = new SerwerRestauracji(0, "stubs/seed.sql");
        siecZInternetem();
        startLogowania();
        // The server address is the IP and the stub's port, separated by a space.
        Parametry.mobileServerIp = "127.0.0.1 " + serwer.port;
        Parametry.demo = false;
        Parametry.saveToDatabase(false);
        Constans.deviceMode = 1;
        MyLocalDB.execute("insert into WALUTY (ID_WL, KOD_WL, NAZWA_WL, KURS) values (1, 'PLN', 'Złoty', 1)");
        MyLocalDB.execute("insert into FORMY (ID_FO, NAZWA_FO, TYP_FO, ID_WL, POS, FISK, SZUFLADA) values (1, 'Gotówka', 1, 1, 1, 1, 0)");
        MyLocalDB.execute("insert into BLOKADA_FORMY (ID_UZ, ID_FO, UPR) values (1, 1, 1)");
        MyLocalDB.execute("insert into UZYTKOWNICY (ID_UZ, KOD_UZ, NAME, STATUS) values (1, '1', 'Anna', 1)");
        MyLocalDB.execute("insert into STOLY (ID_ST, ID_SA, NR_ST, KOLOR_ST, NAZWA_ST) values (7, 1, 5, 0, 'Okno')");
        MyLocalDB.execute("insert into TOWARY (ID_TW, ID_GR, TYP_TW, KOD_TW, NAZWA_TW) values (21, 1, 'A', 'ZUPA', 'Zupa pomidorowa')");
        rachunek(1, 11);
        rachunek(2, 12);

        rozlicz(1, 11);
        rozlicz(2, 12);
        // The archive checks below run with the server already closed.
        serwer.close();
        // Both settled bills have reached the archive table.
        assertEquals(2, ile("select count(*) from RACHUNKI_ARCH"));

        // The bills menu opens the archive: item 4, or 8 after the K17 reports and drawer.
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();
        // With hasK17Service set, the menu has more items and the archive entry is at 8. The flag
        // is then cleared so the second click gets the shorter menu with the archive at 4.
        Constans.hasK17Service = true;
        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(8);
        assertEquals(ArchiwumActivity.class.getName(), shadowOf(rachunki).getNextStartedActivity().getComponent().getClassName());
        Constans.hasK17Service = false;
        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
        ArchiwumActivity lista = Robolectric.buildActivity(ArchiwumActivity.class, shadowOf(rachunki).getNextStartedActivity()).setup().get();
        ListView l = lista.findViewById(R.id.archiwum_lista);
        // Three rows: one day separator and the two bills, both settled today.
        assertEquals(3, l.getAdapter().getCount());
        String tekst = teksty(lista.getWindow().getDecorView());
        assertTrue(tekst.contains("Dziś, " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
        assertTrue(tekst.contains("R/2") && tekst.contains("R/1") && tekst.contains("24.60") && tekst.contains("Anna"));

        // Position 1 is the first row under the day separator, which the next assertion shows is
        // R/2, the bill settled last.
        shadowOf(l).performItemClick(1);
        ArchiwumRachunekActivity rach = Robolectric.buildActivity(ArchiwumRachunekActivity.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        tekst = teksty(rach.getWindow().getDecorView());
        assertTrue(tekst.contains("Rachunek R/2   Okno"));
        // The unit price 12.30 and the total 24.60 match the seeded two portions at 12.3.
        assertTrue(tekst.contains("ZUPA") && tekst.contains("cena 12.30"));
        assertTrue(tekst.contains("Gotówka") && tekst.contains("Razem: 24.60"));
    }
}
