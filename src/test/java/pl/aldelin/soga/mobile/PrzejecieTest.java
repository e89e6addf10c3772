/*
 * Exercises two things against the restaurant server: taking over a bill that another terminal
 * holds, and the waiter summary built from the server's payment records. Tests seed the server
 * through zapytaj with the JSON a terminal sends. They then drive Rachunki or PodliczenieKelnera
 * and read the result from the screen, the local tables or another server query. Refusals are
 * tested by deleting one of the BLOKADA rights granted in RachunkiTestBase.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Taking over a bill of another terminal (job 28) and the waiter summary (job 29) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrzejecieTest extends RachunkiTestBase {

    @Test
    public void przejmujeRachunekInnegoTerminalaZPozycjami() throws Exception {
        // Puts on the server a bill of terminal inny, user 2, at table 1 position 11: 3 guests and
        // one line of 2 soups at 12.3.
        zapytaj("{\"Rachunek\":{\"ID_ST\":1,\"POZ_ST\":11,\"KOMP\":\"inny\",\"ID_UZ\":2,\"ID\":\"1\",\"IL_OSOB\":3,\"PROBNY\":0,"
                + "\"pozycje\":[{\"NR_POZ\":1,\"NR_POZ_KOR\":0,\"DOD\":1,\"ID_TW\":1,\"ID_TW_POP\":0,\"TYP_TW\":\"1\",\"NAZWA_TW\":\"Zupa pomidorowa\",\"POZIOM\":0,"
                + "\"ILOSC\":2,\"WART_JB\":12.3,\"ZN_WAGA\":0,\"ZN_CENA\":0,\"PRIORYTET\":0,\"UPUST_P\":0,\"pozycje\":[]}]}}");
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();

        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.QuickMenu).performClick();
        Intent stoliki = shadowOf(rachunki).getNextStartedActivity();
        shadowOf(rachunki).receiveResult(stoliki, Activity.RESULT_OK, new Intent().putExtra("stolik", 1).putExtra("stolik_id", 1).putExtra("stolik_poz", 11));
        // The table's bills are fetched in the background; the wait ends once the takeover list
        // dialog is the latest one.
        czekaj(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_rach_przejmij) != null);
        Dialog wybor = ShadowDialog.getLatestDialog();
        ListView rachunkiStolika = wybor.findViewById(R.id.list_rach_przejmij);
        assertEquals(1, rachunkiStolika.getCount());
        shadowOf(rachunkiStolika).performItemClick(0);
        assertTrue(ostatniDialog().contains("Przejąć rachunek: 1(11)"));
        ok();
        ListView lista = rachunki.findViewById(R.id.list_view);
        czekaj(() -> lista.getCount() == 1);

        // The local copy has number 1(11), state 0 and 3 guests. Its value is 2 × 12.3 = 24.6,
        // from one line of article 1 with quantity 2.
        assertEquals("1(11) 0 3 24.6 1x2", pole("select CALY_NR || ' ' || WYS || ' ' || IL_OSOB || ' ' || WART_BU || ' ' || "
                + "(select group_concat(ID_TW || 'x' || ILOSC) from POZRACH P where P.ID_R = R.ID_R) from RACHUNKI R"));
        // The server now files the bill under this terminal's androidId.
        String moje = zapytaj("{\"Moje_rachunki\":{\"KOMP\":\"" + Constans.androidId + "\",\"ID_UZ\":0}}");
        assertTrue(moje, moje.contains("\"POZ_ST\":11,\"ID_ST\":1"));
    }

    @Test
    public void wWersjiDemoPrzejecieNiedostepne() throws Exception {
        // RachunkiTestBase sets demo back to false before each test, so this affects only this
        // test.
        Parametry.demo = true;
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();

        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.QuickMenu).performClick();
        Intent stoliki = shadowOf(rachunki).getNextStartedActivity();
        shadowOf(rachunki).receiveResult(stoliki, Activity.RESULT_OK, new Intent().putExtra("stolik", 1).putExtra("stolik_id", 1).putExtra("stolik_poz", 11));

        assertTrue(ostatniDialog().contains("W wersji DEMO nie jest możliwa komunikacja z SOGA"));
        assertEquals(null, pole("select ID_R from RACHUNKI"));
    }

    @Test
    public void podliczenieKelneraZPlatnosciSerwera() throws Exception {
        String rachunek = "\"ID_ST\":1,\"POZ_ST\":11,\"KOMP\":\"" + Constans.androidId + "\",\"ID_UZ\":1";
        zapytaj("{\"Rachunek\":{" + rachunek + ",\"ID\":\"1\",\"pozycje\":[{\"NR_POZ\":1,\"NR_POZ_KOR\":0,\"ID_TW\":1,\"ILOSC\":2,\"WART_JB\":12.3,\"pozycje\":[]}]}}");
        // Settles the bill on the server with 20 in form 1 and 4.6 in form 3, together 24.6, the
        // bill's 2 × 12.3.
        zapytaj("{\"Rozlicz_formy_plat\":{" + rachunek + ",\"ID\":\"2\",\"platnosci\":[{\"KWOTA\":20,\"ID_FO\":1},{\"KWOTA\":4.6,\"ID_FO\":3}]}}");
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();

        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        PodliczenieKelnera podliczenie = Robolectric.buildActivity(PodliczenieKelnera.class, shadowOf(rachunki).getNextStartedActivity()).setup().get();
        // The summary arrives in the background; the wait ends once the total, written with a
        // decimal comma, is on screen.
        czekaj(() -> teksty(podliczenie.getWindow().getDecorView()).contains("24,60"));

        String ekran = teksty(podliczenie.getWindow().getDecorView());
        // Form 1, seeded as Gotówka, is shown on its own. Form 3, the card, falls under Pozostałe
        // formy, and the total is 20 + 4.6 = 24.60.
        assertTrue(ekran, ekran.contains("Gotówka\n20,00") && ekran.contains("Pozostałe formy\n4,60") && ekran.contains("Razem\n24,60"));
    }

    @Test
    public void podliczenieBezUprawnienia() throws Exception {
        // Without POSA0003 the screen refuses as soon as it starts; no starting intent is needed.
        MyLocalDB.execute("delete from BLOKADA where OPER='POSA0003'");

        Robolectric.buildActivity(PodliczenieKelnera.class).setup();

        assertTrue(ostatniDialog().contains("Nie masz uprawnień do tej funkcji"));
    }
}
