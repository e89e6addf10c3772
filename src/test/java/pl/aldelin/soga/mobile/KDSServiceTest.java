/*
 * Drives the KDS service against a local restaurant server stub. Setup waits for the login screen
 * to finish starting, then stores settings that make it start the service and seeds one table,
 * bill and article. It binds the service by hand and delivers the start intent the login screen
 * queued. Each test queues alarms with one TYP_PRZYW value for this terminal and advances the main
 * looper to the next poll. It then re-reads the local database or waits for a dialog until the
 * alarm's effect shows.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SerwerRestauracji;

/** KDS alerts (job 31): the service started by the login screen polls "Alarmy" and each alarm type takes effect. */
@RunWith(RobolectricTestRunner.class)
public class KDSServiceTest extends StartTestBase {
    private SerwerRestauracji serwer;

    @Before
    public void startKds() throws Exception {
        // Asked for port 0; the address handed to the app below is built from serwer.port.
        serwer = new SerwerRestauracji(0, "stubs/seed.sql");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // Waits at most 1000 rounds of 10 ms, about 10 s, idling the main looper each round until
        // the demo marker is visible. This lets the login screen finish its own start-up before
        // the settings below replace what it loaded.
        for (int i = 0; i < 1000 && c.get().findViewById(R.id.demo).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // KDS on, server new enough, not in demo: the login screen starts the service, every screen binds it
        Parametry.mobileServerIp = "127.0.0.1 " + serwer.port;
        Parametry.demo = false;
        Parametry.kds = true;
        Parametry.kdsPositions = true;
        Parametry.version = "3.03";
        Parametry.saveToDatabase(false);
        // Table 7 is shown as number 5, bill 3 sits at position 11, and article 21 has code SCHAB
        // and price 40. The alarm JSON in the tests uses these ids, and the dialogs render them as
        // "SCHAB - Stolik 5(11)".
        MyLocalDB.execute("insert into STOLY (ID_ST, ID_SA, NR_ST, KOLOR_ST) values (7, 1, 5, 0)");
        MyLocalDB.execute("insert into RACHUNKI (ID_R, ID_ST, POZ_ST, WYS) values (3, 7, 11, 0)");
        MyLocalDB.execute("insert into TOWARY (ID_TW, ID_GR, TYP_TW, KOD_TW, NAZWA_TW, ZN_WAGA, CENA_SP_B_1) values (21, 1, 'A', 'SCHAB', 'Schab', 1, 40)");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<KDSService> kds = Robolectric.buildService(KDSService.class).create();
        // Robolectric starts no real services, so a bind to KDSService is answered with this
        // controller's binder and every screen talks to the same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KDSService.class), kds.get().onBind(null));
        // Pausing and resuming makes the login screen act on the new parameters and queue the
        // service start taken on the next line.
        c.pause().resume();
        kds.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    @After
    public void stopSerwera() throws Exception {
        serwer.close();
    }

    /**
     * Counts the polls already let through; the first advance covers 2 s, and each later one 15 s.
     */
    private int polls = 0;

    /** Queues alarms for this terminal and lets the next poll (2 s after the start, then every 15 s) take them. */
    private void poll(String... alarmy) throws Exception {
        for (String a : alarmy) serwer.dodajAlarm(Constans.androidId, JsonParser.parseString(a).getAsJsonObject());
        // For example, the first call idles 2 s and the second 15 s, reaching 17 s after the
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(polls++ == 0 ? 2 : 15));
    }

    /** Asserts the value a query reaches once the poll thread has done its work. */
    private static void pole(String oczekiwane, String sql) throws InterruptedException {
        String v = null;
        // Re-queries every 20 ms, up to 1000 times (about 20 s), because the poll thread writes
        // the database apart from the main looper. A query with no row reads as null and keeps the
        // loop going.
        for (int i = 0; i < 1000 && !oczekiwane.equals(v); i++) {
            if (i > 0) Thread.sleep(20);
            try (Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
                v = c.moveToFirst() ? c.getString(0) : null;
            }
        }
        assertEquals(oczekiwane, v);
    }

    @Test
    public void stolikIPozycjeGotoweOznaczajaRachunekIStatusEkranu() throws Exception {
        MyLocalDB.execute("insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, ID_TW, ILOSC, KDS_ready) values (3, 1, 0, 21, 2, 0)");
        poll("{\"TYP_PRZYW\":4,\"PODPOZ\":0,\"POZ_ST\":11,\"ID_ST\":7,\"ID_TW\":21,\"ILOSC\":2}");
        pole("1", "select KDS_ready from POZRACH where ID_R=3");
        // One ready item sets the bill's KDS_ready to 2; the type 0 alarm for the whole table
        // position below sets it to 1.
        pole("2", "select KDS_ready from RACHUNKI where ID_R=3");
        assertTrue(czekajNaDialog("GOTOWE").contains("SCHAB - Stolik 5(11) - GOTOWE!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The first dialog is closed above so that the next dialog seen is the one for this alarm.
        poll("{\"TYP_PRZYW\":0,\"POZ_ST\":11,\"ID_ST\":7}");
        pole("1", "select KDS_ready from RACHUNKI where ID_R=3");
        assertTrue(czekajNaDialog("Zam. GOTOWE").contains("Stolik: 5(11) - Zam. GOTOWE!"));
    }

    @Test
    public void przywolaniePokazujeStanowisko() throws Exception {
        poll("{\"TYP_PRZYW\":1,\"KOMP_WYS\":\"KASA 1\"}");
        assertTrue(czekajNaDialog("Przywołanie").contains("Przywołanie od: KASA 1"));
        // The toast text carries a trailing newline.
        assertEquals("Przywołanie od: KASA 1\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wagaWypelniaPozycjeIWartoscRachunku() throws Exception {
        // A weighed line: quantity 1 at unit price 40, with ZN_WAGA 2.
        MyLocalDB.execute("insert into POZRACH (ID_R, NR_POZ, NR_POZ_KOR, ID_TW, ILOSC, WART_JB, ZN_WAGA, KDS_ready) values (3, 1, 0, 21, 1, 40, 2, 0)");
        poll("{\"TYP_PRZYW\":2,\"POZ_ST\":11,\"ID_ST\":7,\"ID_TW\":21,\"ILOSC\":0.35}");
        // 0.35 x 40 = 14 becomes the bill value, and the line's ZN_WAGA drops from 2 to 1.
        pole("14", "select WART_BU from RACHUNKI where ID_R=3");
        pole("0.35", "select ILOSC from POZRACH where ID_R=3 and ID_TW=21");
        pole("1", "select ZN_WAGA from POZRACH where ID_R=3 and ID_TW=21");
        assertTrue(czekajNaDialog("wagę").contains("SCHAB - Stolik 5(11) - Wprowadzono wagę"));
    }

    @Test
    public void blokadyZastepujaListeZablokowanych() throws Exception {
        // Article 99 is blocked beforehand; type 3 must remove it, not just add 21 and 22.
        MyLocalDB.execute("insert into ZABLOKOWANE (ID_TW) values (99)");
        poll("{\"TYP_PRZYW\":3,\"blokady_art\":[21,22]}");
        pole("2", "select count(*) from ZABLOKOWANE where ID_TW in (21, 22)");
        pole("0", "select count(*) from ZABLOKOWANE where ID_TW=99");
    }
}
