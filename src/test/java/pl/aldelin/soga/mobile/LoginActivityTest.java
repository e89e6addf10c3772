/*
 * Tests the login screen from a fresh install. The first start builds the local database and shows
 * demo mode. PIN entry through onButonClick is refused until a base version and a user exist, and
 * a correct PIN opens the bill list. LoginActivityTask codes 6, 3 and 4 open the parameters
 * screen, open About and exit. Exit is caught by a temporary SecurityManager, and a K17 service
 * message shows as a dialog whose answer is sent back.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.K17Serwis;

/** Start-up, PIN login, parameters, About, exit and K17 messages (jobs 1-4, 9, 34). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StartTestBase {

    @Test
    public void swiezaInstalacjaBudujeBazeZSogaSqlIPokazujeDemo() throws Exception {
        LoginActivity a = startLogowania();
        assertEquals(View.VISIBLE, a.findViewById(R.id.demo).getVisibility());
        assertTrue(Parametry.demo);
        try (Cursor c = MyLocalDB.database.rawQuery("select VER_MOBILE from PROGRAM", null)) {
            assertTrue(c.moveToFirst());
            // The program version the fresh database records.
            assertEquals("4.05", c.getString(0));
        }
        try (Cursor c = MyLocalDB.database.rawQuery("select count(*) from UZYTKOWNICY", null)) {
            c.moveToFirst();
            // A fresh database holds no users, which is why login is refused before an import.
            assertEquals(0, c.getInt(0));
        }
    }

    private static void pin(LoginActivity a, int... przyciski) {
        for (int id : przyciski) a.onButonClick(a.findViewById(id));
        // Presses the given keys in order, then Enter; with no keys it presses Enter alone, an
        // empty PIN.
        a.onButonClick(a.findViewById(R.id.Enter));
    }

    @Test
    public void logowanieBezImportuMowiZeBazaNieZsynchronizowana() throws Exception {
        LoginActivity a = startLogowania();
        pin(a, R.id.Button1, R.id.Button2);
        assertTrue(ostatniDialog().contains("Baza nie została jeszcze zsynchronizowana"));
    }

    @Test
    public void bledneLubPustePinyDajaBledneLogowanieAPoprawnyOtwieraRachunki() throws Exception {
        LoginActivity a = startLogowania();
        MyLocalDB.database.execSQL("update PROGRAM set VER_BASE='1.29'");
        MyLocalDB.database.execSQL("insert into UZYTKOWNICY (ID_UZ, NAME, PASS_POCKET, STATUS) values (3, 'Anna', 'zó;t', '1')");
        // Re-reads the versions so the new VER_BASE takes effect before the PIN is checked.
        MyLocalDB.loadVersions();
        pin(a, R.id.Button9, R.id.Button9);
        assertTrue(ostatniDialog().contains("Błędne logowanie"));
        ok();
        // ok() has closed the first dialog, so the next check can only pass if the empty PIN shows
        // a new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pin(a);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ostatniDialog().contains("Błędne logowanie"));
        ok();
        pin(a, R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4);
        // This login leaves deviceMode 3; the same PIN after an import in PobierzUstawieniaTest
        // leaves 1.
        assertEquals(3, Constans.deviceMode);
        assertEquals(Rachunki.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parametryZapisujaAdresSerweraIOdczytujaGoPoRestarcie() throws Exception {
        LoginActivity a = startLogowania();
        new LoginActivityTask(a, 6).run();
        Intent konfiguracja = shadowOf(a).getNextStartedActivity();
        assertEquals(DialogParametry.class.getName(), konfiguracja.getComponent().getClassName());
        ActivityController<DialogParametry> c = Robolectric.buildActivity(DialogParametry.class, konfiguracja).setup();
        ((EditText) c.get().findViewById(R.id.ip_mobilserwer)).setText("10.1.2.3 2925");
        c.get().onZapisz(null);
        c.destroy();
        // Cleared so the value checked next can only come from the database.
        Parametry.mobileServerIp = null;
        Parametry.loadFromDatabase();
        assertEquals("10.1.2.3 2925", Parametry.mobileServerIp);
        // A second screen, built without the intent, must show the stored address.
        ActivityController<DialogParametry> d = Robolectric.buildActivity(DialogParametry.class).setup();
        assertEquals("10.1.2.3 2925", ((EditText) d.get().findViewById(R.id.ip_mobilserwer)).getText().toString());
        d.destroy();
    }

    @Test
    public void oProgramiePokazujeWersje() throws Exception {
        LoginActivity a = startLogowania();
        new LoginActivityTask(a, 3).run();
        About about = Robolectric.buildActivity(About.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(teksty(about.getWindow().getDecorView()).contains("Wersja 4.05 (167)"));
    }

    @Test
    @SuppressWarnings("removal")
    public void zamknijKonczyProgram() throws Exception {
        LoginActivity a = startLogowania();
        SecurityManager poprzedni = System.getSecurityManager();
        // checkExit throws, so System.exit inside the task becomes a SecurityException with the
        // message "exit <status>" and the test JVM keeps running. checkPermission allows
        // everything else, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission p) { }
        });
        String wyjscie = "";
        // Kept before the task runs, so the check below is made on this object even if the static
        // field changes.
        android.database.sqlite.SQLiteDatabase baza = MyLocalDB.database;   // the one the app works on
        try {
            new LoginActivityTask(a, 4).run();
        } catch (SecurityException e) {
            wyjscie = e.getMessage();
        } finally {
            System.setSecurityManager(poprzedni);
        }
        assertEquals("exit 0", wyjscie);
        assertFalse(baza.isOpen());
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification may be left behind after exit.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void komunikatSerwisuK17PokazujeDialogIPrzekazujeOdpowiedz() throws Exception {
        K17Serwis k17 = K17Serwis.zainstaluj(RuntimeEnvironment.getApplication());
        startLogowania();
        // Lets the login screen finish setting up before the message arrives.
        shadowOf(Looper.getMainLooper()).idle();
        k17.wyslij(3, "Czy zamknąć zmianę?");
        assertTrue(ostatniDialog().contains("Czy zamknąć zmianę?"));
        ok();
        assertEquals("confirm", k17.odpowiedzi.get(k17.odpowiedzi.size() - 1));
    }
}
