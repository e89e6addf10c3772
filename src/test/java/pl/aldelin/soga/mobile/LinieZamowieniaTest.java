/*
 * Tests editing of a single coffee line on the order screen. kawa logs in on the imported data,
 * grants the given rights as BLOKADA rows for user 3, and opens a new order at table 5. It then
 * adds the first article and selects its line. klik looks for buttons beside minusJeden before
 * searching the whole screen, and menu uses the line's long-press list. Totals are read from the
 * screen's value text, and refusals from the latest dialog.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.aldelin.soga.mobile.ZamowieniaTest.*;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing an order line: ±1, quantity, price, discount, priority, removal and their rights (job 16). */
@RunWith(RobolectricTestRunner.class)
public class LinieZamowieniaTest extends StartTestBase {

    /** A new order at table 5 with a coffee (8.50) selected; the waiter holds these rights (OPER=UPR). */
    private Rachunki r;

    private Zamowienie kawa(String... prawa) throws Exception {
        r = zalogujPoImporcie();
        Parametry.version = "4.05";
        for (String p : prawa)
            MyLocalDB.database.execSQL("insert into BLOKADA (ID_UZ, OPER, UPR) values (3, ?, ?)", p.split("="));
        Zamowienie z = nowyNaStoliku5(r);
        wynik(z, dodaj(z, 0));
        // Selecting the line is what the line buttons and menu act on.
        z.listaView.performItemClick(z.listaView, 0, 0);
        return z;
    }

    /** Presses the screen's button (the list's rows hold views with the same ids). */
    private static void klik(Zamowienie z, int id) {
        // Searches the bar that holds minusJeden first, so a row's view with the same id is not
        // hit. It falls back to the whole screen for buttons outside that bar.
        View b = ((View) z.findViewById(R.id.minusJeden).getParent()).findViewById(id);
        (b != null ? b : z.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long press on the line, then the menu item at this row. */
    private static void menu(Zamowienie z, int wiersz) {
        z.listaView.getOnItemLongClickListener().onItemLongClick(z.listaView, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, wiersz, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String suma(Zamowienie z) {
        return z.wartoscView.getText().toString();
    }

    @Test
    public void liniaZmienianaPrzyciskamiIMenu() throws Exception {
        // Worked totals: +1 gives 2 x 8.50 = 17.00, and -1 returns to 8.50. Quantity 3 gives
        // 25.50, price 7 gives 3 x 7 = 21.00, and a 10 % discount gives 18.90.
        Zamowienie z = kawa("POS_0016=1", "POS_0017=1", "POS_0018=1", "POS_0021=1", "POS_0025=20");
        klik(z, R.id.plusJeden);
        assertEquals("17.00", suma(z));
        klik(z, R.id.minusJeden);
        assertEquals("8.50", suma(z));
        klik(z, R.id.waga_ilosc);
        wpisz(z, PobierzWartosc.class, "3");
        assertEquals("25.50", suma(z));
        klik(z, R.id.cena);
        wpisz(z, PobierzWartosc.class, "7");
        assertEquals("21.00", suma(z));
        menu(z, 1);                                                 // Rabat
        wpisz(z, PobierzWartosc.class, "10");
        assertEquals("18.90", suma(z));
        menu(z, 2);                                                 // Priorytet
        ShadowDialog.getLatestDialog().findViewById(R.id.priorityUP).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.priorityOK).performClick();
        // One press of priorityUP then OK leaves priority "1" on the order's only item.
        assertEquals("1", Constans.containerOrder.items.get(0).priority);
        klik(z, R.id.usun);
        assertEquals(0, z.listaView.getCount());
        assertEquals("0.00", suma(z));
    }

    @Test
    public void bezUprawnienOdmowa() throws Exception {
        Zamowienie z = kawa();
        klik(z, R.id.waga_ilosc);
        assertTrue(ostatniDialog().contains("Nie masz uprawnień do tej operacji"));
        ok();
        klik(z, R.id.cena);
        assertTrue(ostatniDialog().contains("Nie masz uprawnień do tej operacji"));
        ok();
        klik(z, R.id.rabat);
        assertTrue(ostatniDialog().contains("rabatu do całego rachunku"));
        ok();
        menu(z, 1);
        assertTrue(ostatniDialog().contains("rabatu do pozycji"));
        ok();
        klik(z, R.id.minusJeden);                                   // from 1: removal, needs POS_0018
        assertTrue(ostatniDialog().contains("Nie masz uprawnień do tej operacji"));
        // No screen was opened, and the total stays unchanged.
        assertNull(shadowOf(z).getNextStartedActivity());
        assertEquals("8.50", suma(z));
    }

    @Test
    public void rabatDoUprawnieniaIMaksymalnegoRabatuArtykulu() throws Exception {
        // POS_0025 allows 15 and MAX_RABAT for article 11 is 10. A 20 % line discount is refused,
        // while 15 % on the whole bill is cut to 10 % on this line: 8.50 x 0.9 = 7.65.
        Zamowienie z = kawa("POS_0021=1", "POS_0023=1", "POS_0025=15");
        MyLocalDB.database.execSQL("update TOWARY set MAX_RABAT=10 where ID_TW=11");
        menu(z, 1);
        wpisz(z, PobierzWartosc.class, "20");
        assertTrue(ostatniDialog().contains("Nie masz uprawnień do udzielania takiego rabatu"));
        ok();
        assertEquals("8.50", suma(z));
        klik(z, R.id.rabat);                                        // whole bill
        wpisz(z, PobierzWartosc.class, "15");
        assertTrue(ostatniDialog().contains("Do niektórych pozycji udzielono mniejszego rabatu"));
        assertEquals("7.65", suma(z));
    }

    /** A line the server already has (ILOSC_POP) is not lowered without POS_0019, nor given a priority. */
    @Test
    public void wyslanaPozycjaNieZmniejszanaBezPOS_0019() throws Exception {
        Zamowienie z = kawa("POS_0018=1");
        klik(z, R.id.plusJeden);
        klik(z, R.id.zamknij);
        wynik(r, z);
        // Copies ILOSC into ILOSC_POP for every line, marking them as already sent.
        MyLocalDB.database.execSQL("update POZRACH set ILOSC_POP=ILOSC");
        // Reopens the saved bill from the bill list to continue the order.
        r.listView.performItemClick(null, 0, 0);
        r.findViewById(R.id.Kontynuuj).performClick();
        z = nastepny(r, Zamowienie.class);
        z.listaView.performItemClick(z.listaView, 0, 0);
        klik(z, R.id.minusJeden);
        assertTrue(ostatniDialog().contains("Brak uprawnień do tej operacji"));
        // The quantity stays 2, so the total stays 2 x 8.50.
        assertEquals("17.00", suma(z));
        ok();
        menu(z, 2);                                                 // Priorytet
        assertTrue(ostatniDialog().contains("Pozycja już została wysłana na kuchnię"));
    }
}
