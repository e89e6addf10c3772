/*
 * Sends, cleans up and settles bills from the Rachunki screen against the server set up by
 * RachunkiTestBase, then compares the local RACHUNKI rows with what naStoliku reports for table 1
 * as JSON. Each test stores its bills with rachunek, which returns the new ID_R, opens Rachunki
 * and presses a button or a menu item. It then polls the looper with czekajNaDialog or czekaj,
 * because the results arrive only after later looper passes. wyslijZaLicencja sends after the
 * licence check has passed.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sending bills (job 19), clean-up (job 27) and offline mode (job 30) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WysylanieTest extends RachunkiTestBase {

    @Test
    public void wyslijKonczySieOdmowaLicencjiINicNieWysyla() throws Exception {
        // A plain send with no licence is refused with a terminal limit of 0; the bill keeps WYS
        // -1 and the server has no bill on the table.
        int id = rachunek(11, -1, 2);
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();

        rachunki.findViewById(R.id.Wyslij).performClick();

        String komunikat = czekajNaDialog("Dopuszczalna liczba terminali");
        assertTrue(komunikat, komunikat.contains("Dopuszczalna liczba terminali (0) została przekroczona"));
        assertEquals("-1", pole("select WYS from RACHUNKI where ID_R=" + id));
        assertEquals("{\"rachunki\":[]}", naStoliku(1));
    }

    @Test
    public void zaSprawdzeniemLicencjiNoweIZmienioneRachunkiTrafiajaNaSerwer() throws Exception {
        int nowy = rachunek(11, -1, 2);
        int zmieniony = rachunek(12, 1, 1);

        wyslijZaLicencja();

        // After the send, both the bill created with -1 and the one created with 1 read WYS 0 and
        // wyslany 1.
        assertEquals("0 1", pole("select WYS || ' ' || wyslany from RACHUNKI where ID_R=" + nowy));
        assertEquals("0 1", pole("select WYS || ' ' || wyslany from RACHUNKI where ID_R=" + zmieniony));
        String serwer = naStoliku(1);
        // The server's JSON keeps each bill's position and gross value, so both bills must appear
        // in it.
        assertTrue(serwer, serwer.contains("\"POZ_ST\":11,\"WART_BU\":33.60") && serwer.contains("\"POZ_ST\":12,\"WART_BU\":21.30"));
    }

    @Test
    public void zajetaPozycjaStolikaPrzechodziNaNastepna() throws Exception {
        // A bill from another device already holds position 11 on table 1, so the local bill at 11
        // must move to another position.
        zapytaj("{\"Rachunek\":{\"ID_ST\":1,\"POZ_ST\":11,\"KOMP\":\"inny\",\"ID_UZ\":2,\"ID\":\"1\",\"pozycje\":[]}}");
        int id = rachunek(11, -1, 1);

        wyslijZaLicencja();

        String poz = pole("select POZ_ST from RACHUNKI where ID_R=" + id);
        // Any position above 11 is accepted; the check reads it back and expects CALY_NR to repeat
        // it in brackets after the number 1.
        assertTrue(poz, Integer.parseInt(poz) > 11);
        assertEquals("0 1(" + poz + ")", pole("select WYS || ' ' || CALY_NR from RACHUNKI where ID_R=" + id));
        assertTrue(naStoliku(1).contains("\"POZ_ST\":" + poz + ",\"WART_BU\":21.30"));
    }

    @Test
    public void porzadkowanieUsuwaRachunkiKtorychSerwerJuzNieMa() throws Exception {
        int zostaje = rachunek(11, -1, 1);
        wyslijZaLicencja();
        // This bill is stored after the send, so the server never gets it, and the clean-up
        // removes it.
        int rozliczonyNaPos = rachunek(12, 0, 2);
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();

        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Menu item 3 runs the clean-up, which lists each removed bill by its CALY_NR.
        shadowOf(menu.getListView()).performItemClick(3);

        String komunikat = czekajNaDialog("Usunięto rachunki");
        assertTrue(komunikat, komunikat.contains("1(12)"));
        assertEquals(null, pole("select ID_R from RACHUNKI where ID_R=" + rozliczonyNaPos));
        // Only the sent bill is left, so the single-row query returns its ID_R.
        assertEquals(String.valueOf(zostaje), pole("select ID_R from RACHUNKI"));
    }

    @Test
    public void offlineRozliczenieZostajeLokalnieAFiltrJeUkrywa() throws Exception {
        // With offline on, Wyslij shows a message instead of sending.
        Parametry.offline = true;
        int id = rachunek(11, 0, 1);
        rachunek(12, 0, 1);
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();
        ListView lista = rachunki.findViewById(R.id.list_view);
        rachunki.findViewById(R.id.Wyslij).performClick();
        assertTrue(czekajNaDialog("Włączony tryb offline").contains("Nie można wysłać rachunków"));
        ok();

        // The first row is settled: Rozlicz starts Rozliczenie for that bill, onZaplac finishes
        // it, and its result intent is passed back to Rachunki by hand.
        shadowOf(lista).performItemClick(0);
        rachunki.findViewById(R.id.Rozlicz).performClick();
        Intent doRozliczenia = shadowOf(rachunki).getNextStartedActivity();
        Rozliczenie rozliczenie = Robolectric.buildActivity(Rozliczenie.class, doRozliczenia).setup().get();
        rozliczenie.onZaplac(null);
        czekaj(rozliczenie::isFinishing);
        shadowOf(rachunki).receiveResult(doRozliczenia, Activity.RESULT_OK, shadowOf(rozliczenie).getResultIntent());
        // Once settled, the bill drops out of the list, leaving one row.
        czekaj(() -> lista.getCount() == 1);

        assertEquals("21", pole("select WYS from RACHUNKI where ID_R=" + id));
        // The stored payment is the whole 21.3 under ID_FO 1.
        assertEquals("21.3 1", pole("select KWOTA || ' ' || ID_FO from PLAT_RACH where ID_R=" + id));
        assertTrue(ostatniDialog().contains("Rachunek został rozliczony"));
        assertEquals(1, lista.getCount());
        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        // Menu item 5 changes the filter so that the settled bill shows again, giving two rows.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(5);
        assertEquals(2, lista.getCount());
    }
}
