/*
 * Drives the table choice behind the bills screen's Nowy button. Each test logs in after the
 * shared import, presses Nowy and types the guest count on the value screen. It then picks a table
 * from the hall list, from the drawn hall grid or by its typed number, and hands each finished
 * screen's result back to the screen that started it. The nastepny and wynik helpers of
 * ZamowieniaTest carry every step. Parametry fields set before Nowy decide which picker opens, and
 * the final checks read Constans.containerOrder and the order screen's action bar title.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.aldelin.soga.mobile.ZamowieniaTest.nastepny;
import static pl.aldelin.soga.mobile.ZamowieniaTest.wynik;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.aldelin.soga.mobile.definition.CanvasRodzaj;

/** "Nowy" on the bills screen: guest count, then the table from the hall list, the hall grid or a typed number, or none in fast sale (job 13). */
@RunWith(RobolectricTestRunner.class)
public class StolikiTest extends StartTestBase {

    /** After the import: guest count asked (ILOSC_OSOB 1, OSOB_NA_RACH 2), start hall 1 (POS_ID_SA_START). */
    private static Rachunki poImporcie() throws Exception {
        // The import leaves hall 1 with one table, number 5 with ID_ST 7; the guest-count
        // parameters are set afterwards, so they apply to the very next Nowy.
        Rachunki r = ZamowieniaTest.zalogujPoImporcie();
        Parametry.guestCountText = "2";
        Parametry.guestCountSet = true;
        Parametry.hallStart = 1;
        return r;
    }

    /** "Nowy", the guest count typed; the table picker the order screen opened. */
    private static <T extends StolikiActivity> T nowy(Rachunki r, Zamowienie[] z, Class<T> klasa) {
        r.findViewById(R.id.Nowy).performClick();
        z[0] = nastepny(r, Zamowienie.class);
        ZamowieniaTest.wpisz(z[0], PobierzWartosc.class, "4");
        // After the guest count the order screen starts the picker itself; nastepny asserts that
        // it is the class the caller expects.
        T s = nastepny(z[0], klasa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));   // the start hall's tables
        return s;
    }

    private static String tytul(MyActivity a) {
        return ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject)).getText().toString();
    }

    @Test
    public void nowyPytaOIloscOsobIStolikZListy() throws Exception {
        Zamowienie[] z = new Zamowienie[1];
        StolikiActivity s = nowy(poImporcie(), z, StolikiActivity.class);
        // Hall 1 holds only table 5, so the list has one row; clicking position 0 picks it, and
        // the result carries station id 7, that table's ID_ST.
        assertEquals(1, s.tableList.getCount());
        s.tableList.performItemClick(null, 0, 0);
        wynik(z[0], s);
        assertEquals("4", Constans.containerOrder.guestCount);
        assertEquals(7, Constans.containerOrder.stationId);
        assertEquals("Stolik: 5(11)", tytul(z[0]));
    }

    @Test
    public void stolikZRzutuSali() throws Exception {
        Rachunki r = poImporcie();
        // Every table gets a 400 by 300 rectangle at the origin, so its bounds hold a point that
        // the touch event below can hit.
        MyLocalDB.database.execSQL("update STOLY set X_ST=0, Y_ST=0, SZER=400, WYS=300, RODZAJ_ST=4, KOLOR_FONT_ST=0, KOLOR_FONT_NAZ_ST=0");
        Parametry.tableGrouping = true;
        Zamowienie[] z = new Zamowienie[1];
        StolikiGrActivity s = nowy(r, z, StolikiGrActivity.class);
        assertEquals(1, s.tables.size());
        int[] obrysy = {0};   // another waiter's bill, all bills shown: the table is framed as occupied
        s.drawTable(new android.graphics.Canvas() {
            @Override public void drawRect(float l, float t, float r, float b, android.graphics.Paint p) { obrysy[0]++; }
        }, new android.graphics.Paint(), new StolikiGrActivity.TableData(0, 0, 40, 40, CanvasRodzaj.ST_PROSTOKAT, 0, 1, 99, 0));
        // The test canvas counts only drawRect calls, so the expected 2 covers every rectangle
        // drawTable draws for this TableData.
        assertEquals(2, obrysy[0]);
        android.graphics.Rect b = s.tables.get(0).bounds;
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at the centre of the table's bounds is enough to choose it; no
        // ACTION_DOWN is sent first.
        s.findViewById(R.id.listaStoliki).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, b.centerX(), b.centerY(), 0));
        wynik(z[0], s);
        assertEquals(7, Constans.containerOrder.stationId);
        assertEquals("Stolik: 5(11)", tytul(z[0]));
    }

    @Test
    public void stolikWpisanyNumeremIBledneNumery() throws Exception {
        Rachunki r = poImporcie();
        // With tableSales off, the picker passes on to PytajStoliki, where the number is typed on
        // a keypad.
        Parametry.tableSales = false;
        Zamowienie[] z = new Zamowienie[1];
        StolikiActivity s = nowy(r, z, StolikiActivity.class);
        PytajStoliki p = nastepny(s, PytajStoliki.class);
        // Enter with nothing typed gives the wrong-number message; after 9 is typed, Enter reports
        // that no table has that number.
        p.onClickStolikEnter(null);
        assertTrue(ostatniDialog(), ostatniDialog().contains("Błędny numer stolika"));
        ok();
        p.findViewById(R.id.Button9).performClick();
        p.onClickStolikEnter(null);
        assertTrue(ostatniDialog(), ostatniDialog().contains("Nie istnieje stolik o podanym numerze"));
        ok();
        // The back key takes off the typed 9, so 5 is typed on its own; otherwise the number would
        // be 95 and table 5 would not be chosen.
        p.onClickZamowienieBack(null);
        p.findViewById(R.id.Button5).performClick();
        p.onClickStolikEnter(null);
        // Results come back in two hops: from the keypad to the table list, then from the list to
        // the order screen.
        wynik(s, p);
        wynik(z[0], s);
        assertEquals(7, Constans.containerOrder.stationId);
        assertEquals("Stolik: 5(11)", tytul(z[0]));
    }

    @Test
    public void szybkaSprzedazBezStolika() throws Exception {
        Rachunki r = poImporcie();
        // With fastPayment on, the order screen starts no picker, so the station id stays 0 and
        // the title shows table 0.
        Parametry.fastPayment = true;
        r.findViewById(R.id.Nowy).performClick();
        Zamowienie z = nastepny(r, Zamowienie.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(z).getNextStartedActivity());
        assertEquals(0, Constans.containerOrder.stationId);
        assertEquals("Stolik: 0(11)", tytul(z));
    }
}
