/*
 * Exercises the settlement screen Rozliczenie, opened the way a waiter opens it from the bills
 * list. Tests cover payment forms, change, the buyer's tax number, offline settling and the trial
 * bill. Each test builds a bill through rozliczenie and enters payments with wplac. It then checks
 * the screen, the result intent the activity finishes with, the local tables, the archive or the
 * server's records. RachunkiTestBase resets Parametry.offline after each test.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.aldelin.soga.mobile.archiwum.ArchiwumActivity;

/** Settling a bill (job 20) and the trial bill (job 21) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RozliczenieTest extends RachunkiTestBase {

    /** A bill this terminal has sent (behind the licence check), opened on the settlement screen from the bills list. */
    private Rozliczenie rozliczenie(int talerze) throws Exception {
        // An unsent bill at position 11 with talerze soups and a coffee, worth 12.3 × talerze + 9.
        rachunek(11, -1, talerze);
        wyslijZaLicencja();
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();
        shadowOf((ListView) rachunki.findViewById(R.id.list_view)).performItemClick(0);
        rachunki.findViewById(R.id.Rozlicz).performClick();
        return Robolectric.buildActivity(Rozliczenie.class, shadowOf(rachunki).getNextStartedActivity()).setup().get();
    }

    private static void wplac(Rozliczenie r, String kwota, int forma) {
        // The amount must be in kwotaField before the click that books it. forma is used as a view
        // id; callers pass 1 and 3, the ID_FO values of the seeded cash and card forms.
        r.kwotaField.setText(kwota);
        r.findViewById(forma).performClick();
    }

    @Test
    public void gotowkaIKartaZReszta() throws Exception {
        Rozliczenie r = rozliczenie(2);

        // Due 12.3 × 2 + 9 = 33.6; 30 cash plus 10 card gives 33.6 − 40 = −6.40.
        wplac(r, "30", 1);
        wplac(r, "10", 3);
        assertEquals("-6.40", r.remainingView.getText().toString());
        r.onZaplac(null);
        String reszta = czekajNaDialog("Należy wydać resztę");
        assertTrue(reszta, reszta.contains("Należy wydać resztę: 6.4 PLN"));
        ok();
        czekaj(r::isFinishing);

        assertEquals("Rachunek został rozliczony", shadowOf(r).getResultIntent().getStringExtra("message"));
        assertEquals(null, pole("select ID_R from RACHUNKI"));
        String podliczenie = zapytaj("{\"Podliczenie_kelnera\":{\"ID_UZ\":1}}");
        // The server books cash net of change, 30 − 6.4 = 23.60, and the card's 10.00 under INNE.
        assertTrue(podliczenie, podliczenie.contains("\"GOTOWKA\":23.60") && podliczenie.contains("\"INNE\":10.00"));
    }

    @Test
    public void bezWydawaniaResztyWplataPonadNaleznoscJestUcinana() throws Exception {
        Parametry.giveChange = false;
        Rozliczenie r = rozliczenie(2);

        wplac(r, "10", 1);
        // 10 cash leaves 23.6 due; the next 30 is cut to 23.6, so nothing remains and no change
        // arises.
        wplac(r, "30", 1);
        assertEquals("0.00", r.remainingView.getText().toString());
    }

    @Test
    public void rachunekZAwariaNieOtwieraRozliczenia() throws Exception {
        rachunek(11, -1, 1);
        MyLocalDB.execute("update RACHUNKI set AWARIA = 1");
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();
        shadowOf((ListView) rachunki.findViewById(R.id.list_view)).performItemClick(0);
        rachunki.findViewById(R.id.Rozlicz).performClick();

        assertTrue(ostatniDialog(), ostatniDialog().contains("oznaczony jako awaria"));
        assertEquals(null, shadowOf(rachunki).getNextStartedActivity());
    }

    @Test
    public void nipNabywcyZapisanyPrzyRozliczeniu() throws Exception {
        // Offline, the settlement stays local, so its result can be read from the tables.
        Parametry.offline = true;
        Rozliczenie r = rozliczenie(1);

        r.findViewById(R.id.NIP).performClick();
        Intent nip = shadowOf(r).getNextStartedActivityForResult().intent;
        PobierzNIP ekran = Robolectric.buildActivity(PobierzNIP.class, nip).setup().get();
        // Each digit is typed by pressing the button whose resource id is Button followed by that
        // digit.
        for (char c : "5260250274".toCharArray())
            ekran.findViewById(ekran.getResources().getIdentifier("Button" + c, "id", ekran.getPackageName())).performClick();
        ekran.findViewById(R.id.enter).performClick();
        shadowOf(r).receiveResult(nip, Activity.RESULT_OK, shadowOf(ekran).getResultIntent());
        assertEquals("NIP 5260250274", r.nipButton.getText().toString());
        // Paying with no amount entered books the whole 12.3 + 9 = 21.3 as one payment row.
        r.onZaplac(null);
        czekaj(r::isFinishing);

        // The number is stored on the bill, whose state becomes 21.
        assertEquals("5260250274 21", pole("select NIP || ' ' || WYS from RACHUNKI"));
        assertEquals("21.3", pole("select KWOTA from PLAT_RACH"));
    }

    @Test
    public void rozliczonyOfflineIWyslanyPozniejJestWArchiwum() throws Exception {
        Parametry.offline = true;
        Rozliczenie r = rozliczenie(1);
        r.onZaplac(null);
        czekaj(r::isFinishing);
        // Offline, the settled bill stays local in state 21.
        assertEquals("21", pole("select WYS from RACHUNKI"));

        // The next send delivers the bill and removes it locally; the archive screen then lists
        // its number and value.
        wyslijZaLicencja();

        assertEquals(null, pole("select ID_R from RACHUNKI"));
        ArchiwumActivity archiwum = Robolectric.buildActivity(ArchiwumActivity.class).setup().get();
        String tekst = teksty(archiwum.getWindow().getDecorView());
        assertTrue(tekst, tekst.contains("1(11)") && tekst.contains("21.30"));
    }

    @Test
    public void rachunekProbnyLiczySieNaSerwerze() throws Exception {
        Rozliczenie r = rozliczenie(1);

        r.findViewById(R.id.Probny).performClick();
        czekaj(r::isFinishing);

        assertEquals("Rachunek próbny został wydrukowany", shadowOf(r).getResultIntent().getStringExtra("message"));
        assertEquals("1", pole("select PROBNY from RACHUNKI"));
        // The server's copy of table 1 position 11 also carries PROBNY 1.
        assertTrue(zapytaj("{\"Przejmij\":{\"ID_ST\":1,\"POZ_ST\":11}}").contains("\"PROBNY\":1"));
    }
}
