/*
 * Tests import from a local restaurant server stub seeded from stubs/seed.sql. Setup starts the
 * stub, opens the login screen and stores the stub's address as the app's server. pobierz binds
 * SOGAImport by hand, opens the settings screen and hands the service its start intent. It then
 * waits on the import's static status and idles the looper until the screen shows its end. The
 * tests check the message, row counts, the demo flag and a PIN login after import.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.aldelin.soga.mobile.definition.StatusImportu;
import stubs.SerwerRestauracji;

/** "Pobierz ustawienia" imports settings and menu from the restaurant server (job 6); "Inicjalizacja bazy" rebuilds and imports again (job 7). */
@RunWith(RobolectricTestRunner.class)
public class PobierzUstawieniaTest extends StartTestBase {
    private SerwerRestauracji serwer;
    private LoginActivity logowanie;

    @Before
    public void startSerwera() throws Exception {
        serwer = new SerwerRestauracji(0, "stubs/seed.sql");
        siecZInternetem();
        logowanie = startLogowania();
        // the app's own setting: server address "host port"
        Parametry.mobileServerIp = "127.0.0.1 " + serwer.port;
        Parametry.saveToDatabase(false);
    }

    @After
    public void stopSerwera() throws Exception {
        serwer.close();
    }

    /** Runs the settings screen the login screen started, with its import service bound, until the screen shows its end. */
    private PobierzUstawienia pobierz(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SOGAImport serwis = Robolectric.buildService(SOGAImport.class).create().get();
        // Robolectric binds no real services, so a bind for SOGAImport is answered with this
        // instance's binder, built from the screen's intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SOGAImport.class),
                new ComponentName(app, SOGAImport.class), serwis.onBind(intent));
        PobierzUstawienia ekran = Robolectric.buildActivity(PobierzUstawienia.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start;
        // Skips other queued service starts until the one for SOGAImport.
        do start = shadowOf(app).getNextStartedService();
        while (!SOGAImport.class.getName().equals(start.getComponent().getClassName()));
        // Called directly because Robolectric does not deliver the start itself.
        serwis.onStartCommand(start, 0, 1);
        // the import thread ends on a final status, a finished import having closed the database;
        // only then does the screen's poller run
        for (int i = 0; i < 1000 && !(SOGAImport.importStatus.ordinal() >= StatusImportu.IMPORT_TIME_OUT.ordinal()
                || SOGAImport.importStatus.ordinal() >= 1 && SOGAImport.importStatus.ordinal() <= 2 && !MyLocalDB.database.isOpen()); i++)
            Thread.sleep(50);
        // Gives the screen at most 10 x 250 ms of looper time, 2.5 s, to make ViewOK visible.
        for (int i = 0; i < 10 && ekran.findViewById(R.id.ViewOK).getVisibility() != View.VISIBLE; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return ekran;
    }

    private Intent kliknijPobierz() {
        // QuickMenu is the login screen's "Pobierz ustawienia" entry; the settings screen it
        // starts is returned unstarted.
        logowanie.getSupportActionBar().getCustomView().findViewById(R.id.QuickMenu).performClick();
        return shadowOf(logowanie).getNextStartedActivity();
    }

    private static int ile(String tabela) {
        try (Cursor c = MyLocalDB.database.rawQuery("select count(*) from " + tabela, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String komunikat(PobierzUstawienia ekran) {
        return ((TextView) ekran.findViewById(R.id.ProgresMessage)).getText().toString();
    }

    @Test
    public void importujeDaneSerweraIKelnerLogujeSiePinem() throws Exception {
        PobierzUstawienia ekran = pobierz(kliknijPobierz());

        assertEquals("Import zakończony sukcesem", komunikat(ekran));
        // Counts come from the stub's seed data.
        assertEquals(2, ile("UZYTKOWNICY"));
        assertEquals(12, ile("TOWARY"));
        assertEquals(9, ile("EKRANY"));
        assertFalse(Parametry.demo);
        logowanie = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.INVISIBLE, logowanie.findViewById(R.id.demo).getVisibility());
        for (int id : new int[]{R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Enter})
            logowanie.onButonClick(logowanie.findViewById(id));
        // A login after import leaves deviceMode 1.
        assertEquals(1, Constans.deviceMode);
        assertEquals(Rachunki.class.getName(), shadowOf(logowanie).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bezSerweraPokazujeBladPolaczenia() throws Exception {
        // Closed before the import, so the app finds no server at its address.
        serwer.close();
        PobierzUstawienia ekran = pobierz(kliknijPobierz());

        assertEquals(StatusImportu.IMPORT_MOBIL_SERVER_OFF.message, komunikat(ekran));
        assertTrue(Parametry.demo);
        assertEquals(0, ile("UZYTKOWNICY"));
    }

    @Test
    public void inicjalizacjaBazyBudujeJaOdNowaIImportujePonownie() throws Exception {
        pobierz(kliknijPobierz());
        // A bill added after the first import; the rebuild must remove it.
        MyLocalDB.execute("insert into RACHUNKI (ID_ST, POZ_ST) values (1, 11)");

        new LoginActivityTask(logowanie, 2).run();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PobierzUstawienia ekran = pobierz(shadowOf(logowanie).getNextStartedActivity());

        assertEquals("Import zakończony sukcesem", komunikat(ekran));
        assertEquals(0, ile("RACHUNKI"));
        assertEquals(2, ile("UZYTKOWNICY"));
        // The server address survives the rebuild and second import.
        assertEquals("127.0.0.1 " + serwer.port, Parametry.mobileServerIp);
    }
}
