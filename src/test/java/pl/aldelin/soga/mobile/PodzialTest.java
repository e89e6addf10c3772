/*
 * Drives the long-press menu of the bills list in Rachunki and checks the local RACHUNKI and
 * POZRACH rows, and the restaurant server started by RachunkiTestBase. Each test inserts bills
 * with rachunek, calls start so the list loads them, and picks a menu entry with menu. Tests that
 * check the server call wyslijZaLicencja before start, so the bill is already known there, and
 * call it again after the action to push the change.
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
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Split (job 25), merge, move, delete and notes of a bill (job 26) from the bills list's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class PodzialTest extends RachunkiTestBase {
    private Rachunki rachunki;
    private ListView lista;

    private void start() {
        // setup() takes the activity through create, start and resume, so the list already holds
        // the rows inserted before this call.
        rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();
        lista = rachunki.findViewById(R.id.list_view);
    }

    /** Long-presses a row of the list and picks an item of its menu (1 notes, 2 split, 3 merge, 4 move, 5 delete). */
    private void menu(int wiersz, int polecenie) {
        // Calls the long-click listener directly with no row view; the menu it raises is then the
        // latest dialog.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, wiersz, 0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(polecenie);
    }

    /** Send state, value, guests and the lines (article x quantity, in line order) of a bill. */
    private static String rachunekIPozycje(String warunek) {
        // The inner select orders lines by NR_POZ before group_concat joins them. coalesce turns a
        // bill with no lines into an empty string, so an emptied bill ends in a trailing space, as
        // in "5 0 2 1(11) ".
        return pole("select WYS || ' ' || WART_BU || ' ' || IL_OSOB || ' ' || CALY_NR || ' ' || coalesce((select group_concat(P) from (select ID_TW || 'x' || ILOSC P"
                + " from POZRACH where POZRACH.ID_R = RACHUNKI.ID_R order by NR_POZ)), '') from RACHUNKI where " + warunek);
    }

    @Test
    public void podzialPrzenosiWybranaIloscNaNowyRachunek() throws Exception {
        // Unsent bill (state -1) at position 11 with two soups and a coffee: 12.3 × 2 + 9 = 33.6.
        int id = rachunek(11, -1, 2);
        wyslijZaLicencja();
        start();
        menu(0, 2);
        PodzielRachunek podzial = Robolectric.buildActivity(PodzielRachunek.class, shadowOf(rachunki).getNextStartedActivity()).setup().get();

        shadowOf(podzial.lv1).performItemClick(0);
        podzial.onDown(null);
        // onDown asks for the quantity to move through an activity started for a result; its
        // default is the picked line's quantity, 2.0.
        Intent ile = shadowOf(podzial).getNextStartedActivityForResult().intent;
        assertEquals("2.0", ile.getStringExtra("wartosc"));
        shadowOf(podzial).receiveResult(ile, Activity.RESULT_OK, new Intent().putExtra("wartosc", "1"));
        podzial.onPodziel(null);

        // The kept bill holds one soup and the coffee, 12.3 + 9 = 21.3, and its guests fall from 2
        // to 1.
        assertEquals("4 21.3 1 1(11) 1x1,3x1", rachunekIPozycje("ID_R=" + id));
        // The new bill is the only other row: position 12 on table 1, one soup at 12.3, one guest.
        // Both bills end in state 4.
        assertEquals("4 12.3 1 1(12) 1x1", rachunekIPozycje("ID_R<>" + id));
        wyslijZaLicencja();
        String serwer = naStoliku(1);
        // After a second send, the server lists both bills on table 1 with their split values.
        assertTrue(serwer, serwer.contains("\"POZ_ST\":11,\"WART_BU\":21.30") && serwer.contains("\"POZ_ST\":12,\"WART_BU\":12.30"));
    }

    @Test
    public void bezUprawnieniaPodzialuKomunikat() throws Exception {
        // Removes the right that the base setup grants under POS_0013; the split entry then
        // refuses.
        MyLocalDB.execute("delete from BLOKADA where OPER='POS_0013'");
        rachunek(11, 0, 2);
        start();

        menu(0, 2);

        assertTrue(ostatniDialog().contains("Nie masz uprawnień do dzielenia rachunku"));
    }

    @Test
    public void polaczenieSumujePozycjeWartosciIGosci() throws Exception {
        int zrodlo = rachunek(11, -1, 2);
        int cel = rachunek(12, -1, 1);
        wyslijZaLicencja();
        start();

        menu(0, 3);
        shadowOf(lista).performItemClick(1);
        czekaj(() -> ostatniDialog().contains("Połączono rachunki"));

        // The target sums both bills: 21.3 + 33.6 = 54.9 and 2 + 2 = 4 guests. The source's lines
        // follow the target's own in NR_POZ order.
        assertEquals("5 54.9 4 1(12) 1x1,3x1,1x2,3x1", rachunekIPozycje("ID_R=" + cel));
        // The source stays as a row in state 5, with value 0, no lines and its 2 guests.
        assertEquals("5 0 2 1(11) ", rachunekIPozycje("ID_R=" + zrodlo));
        wyslijZaLicencja();
        assertEquals("{\"rachunki\":[{\"POZ_ST\":12,\"WART_BU\":54.90,\"ID_UZ\":1,\"KOMP\":\"" + Constans.androidId + "\"}]}", naStoliku(1));
    }

    @Test
    public void przeniesienieZmieniaStolikIOznaczaDoWyslania() throws Exception {
        int id = rachunek(11, -1, 1);
        wyslijZaLicencja();
        start();

        menu(0, 4);
        Intent stoliki = shadowOf(rachunki).getNextStartedActivity();
        assertTrue(stoliki.getBooleanExtra("przeniesienie", false));
        shadowOf(rachunki).receiveResult(stoliki, Activity.RESULT_OK,
                new Intent().putExtra("stolik", 2).putExtra("stolik_id", 2).putExtra("stolik_poz", 11));

        // The bill now shows table 2 in CALY_NR. It keeps the old table 1 and position 11 in
        // POP_ID_ST and POP_POZ_ST, and stays in state 7 until it is sent.
        assertEquals("7 2 11 2(11) 1 11", pole("select WYS || ' ' || ID_ST || ' ' || POZ_ST || ' ' || CALY_NR || ' ' || POP_ID_ST || ' ' || POP_POZ_ST from RACHUNKI where ID_R=" + id));
        wyslijZaLicencja();
        assertEquals("0", pole("select WYS from RACHUNKI where ID_R=" + id));
        assertTrue(naStoliku(2).contains("\"POZ_ST\":11,\"WART_BU\":21.30") && naStoliku(1).equals("{\"rachunki\":[]}"));
    }

    @Test
    public void przeniesienieNaStolikNaKtorymStoiJestOdrzucone() throws Exception {
        MyLocalDB.execute("insert into STOLY (ID_ST, ID_SA, NR_ST, KOLOR_ST, NAZWA_ST) values (3, 1, 10, 0, 'Taras')");
        int id = rachunek(11, -1, 1);
        MyLocalDB.execute("update RACHUNKI set ID_ST=3, CALY_NR='10(11)' where ID_R=" + id);
        start();

        menu(0, 4);
        shadowOf(rachunki).receiveResult(shadowOf(rachunki).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("stolik", 10).putExtra("stolik_id", 3).putExtra("stolik_poz", 12));

        assertTrue(czekajNaDialog("ten sam stolik").contains("Nie można przenieść rachunku na ten sam stolik"));
        assertEquals("3 10(11)", pole("select ID_ST || ' ' || CALY_NR from RACHUNKI where ID_R=" + id));
    }

    @Test
    public void usuniecieNiewyslanegoRachunku() throws Exception {
        int id = rachunek(11, -1, 1);
        start();

        menu(0, 5);
        assertTrue(ostatniDialog().contains("Czy usunąć rachunek?"));
        ok();

        // Both the bill and its lines are removed, and the list is left empty.
        assertEquals(null, pole("select ID_R from RACHUNKI where ID_R=" + id));
        assertEquals(null, pole("select ID_R from POZRACH where ID_R=" + id));
        assertEquals(0, lista.getCount());
    }

    @Test
    public void uwagiZapisaneWRachunku() throws Exception {
        int id = rachunek(11, 0, 1);
        start();

        menu(0, 1);
        Dialog uwagi = ShadowDialog.getLatestDialog();
        ((TextView) uwagi.findViewById(R.id.txt_dia)).setText("bez cebuli");
        uwagi.findViewById(R.id.btn_yes).performClick();

        assertEquals("bez cebuli", pole("select UWAGI from RACHUNKI where ID_R=" + id));
    }
}
