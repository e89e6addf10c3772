/*
 * Drives the app's calls to the vendor services against the producent object of StartTestBase:
 * update check and download, crash report upload, parameters kept in the cloud, and push messages.
 * Fields on producent set its answers and record what arrives. Several steps finish in the
 * background, so tests press dialog buttons through nacisnij, which drains the main looper around
 * the click. They also poll with sleeps of 20 ms, up to 1000 rounds. LoginActivityTask with a menu
 * number runs a login-screen menu job directly.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The vendor's services, against their stand-in: update (job 8), crash report (10), cloud parameters (5), push (33). */
@RunWith(RobolectricTestRunner.class)
public class SerwisyProducentaTest extends StartTestBase {

    private static void nacisnij(int przycisk) {
        // Runs pending main-thread tasks, so the dialog just requested is showing before its
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(przycisk).performClick();
        // Runs what the click posted, such as the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nowszaWersjaPobieraApkIOddajeJaInstalatorowi() throws Exception {
        // The server offers version code 170 named 4.10, with a four-byte package body.
        producent.versionCode = 170;
        producent.versionName = "4.10";
        producent.apk = new byte[]{'P', 'K', 3, 4};
        siecZInternetem();
        LoginActivity a = startLogowania();
        // the check at start offers the newer version
        assertTrue(czekajNaDialog("Nowa wersja").contains("Nowa wersja 4.10 dostępna"));
        nacisnij(DialogInterface.BUTTON_NEGATIVE);

        // menu "Aktualizacja": this build may install packages, so the update screen fetches the APK
        new LoginActivityTask(a, 1).run();
        PobierzAktualizacje ekran = Robolectric.buildActivity(PobierzAktualizacje.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(czekajNaDialog("Czy pobrać").contains("Czy pobrać"));
        // Confirms the download. The question whether to abort that follows is answered no, so the
        // download goes on.
        nacisnij(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ostatniDialog().contains("Przerwać aktualizację?"));
        nacisnij(DialogInterface.BUTTON_NEGATIVE);
        Intent instalator = null;
        // Polls for up to 20 s, advancing the main looper's clock along with the wall clock, until
        // the update screen starts the installer.
        for (int i = 0; i < 1000 && instalator == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            instalator = shadowOf(ekran).getNextStartedActivity();
        }
        // The downloaded package goes to the system installer as a VIEW of the APK MIME type,
        // through a content URI of the app's file provider.
        assertEquals(Intent.ACTION_VIEW, instalator.getAction());
        assertEquals("application/vnd.android.package-archive", instalator.getType());
        assertEquals("pl.aldelin.soga.mobile.fileprovider", instalator.getData().getAuthority());
    }

    @Test
    public void takaSamaWersjaJestAktualna() throws Exception {
        producent.versionCode = 167;
        producent.versionName = "4.05";
        // a store build: no permission to install packages, so "Aktualizacja" asks the version record
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("pl.aldelin.soga.mobile").requestedPermissions = new String[0];
        LoginActivity a = startLogowania();
        new LoginActivityTask(a, 1).run();
        assertTrue(czekajNaDialog("jest aktualna").contains("Obecna wersja aplikacji 4.05 jest aktualna (kod: 167)."));
    }

    @Test
    public void raportAwariiTrafiaDoProducentaZaZgoda() throws Exception {
        startLogowania();
        // Stores a crash under stacktrace and message; commit writes it synchronously, before the
        // crash screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SOGAcrash", Context.MODE_PRIVATE).edit()
                .putString("stacktrace", "java.lang.IllegalStateException: test\n\tat X.y(X.java:1)")
                .putString("message", "test").commit();
        CustomExceptionActivity ekran = Robolectric.buildActivity(CustomExceptionActivity.class).setup().get();
        assertTrue(ostatniDialog().contains("Czy wyrażasz zgodę"));
        nacisnij(DialogInterface.BUTTON_POSITIVE);
        // Waits up to 20 s for the crash screen to move on after the upload.
        for (int i = 0; i < 1000 && shadowOf(ekran).getNextStartedActivity() == null; i++) Thread.sleep(20);
        assertEquals(1, producent.raporty.size());
        assertTrue(producent.raporty.get(0).get("memo").startsWith("java.lang.IllegalStateException: test"));
        // Exactly one report arrives, with the stack trace under memo and the message under
        // exception.
        assertEquals("test", producent.raporty.get(0).get("exception"));
    }

    @Test
    public void parametryZapisaneWChmurzeWracajaPoInicjalizacjiBazy() throws Exception {
        LoginActivity a = startLogowania();
        ActivityController<DialogParametry> c = Robolectric.buildActivity(DialogParametry.class).setup();
        ((EditText) c.get().findViewById(R.id.ip_mobilserwer)).setText("10.1.2.3 2925");
        // Saving also sends the parameters to the cloud, keyed by this device's androidId.
        c.get().onZapisz(null);
        // the start-up may have sent the earlier parameters first
        for (int i = 0; i < 1000 && !String.valueOf(producent.parametry.get(Constans.androidId)).contains("10.1.2.3 2925"); i++) Thread.sleep(20);
        assertEquals("10.1.2.3 2925", producent.parametry.get(Constans.androidId).get("IP_MOBILSERWER").getAsString());

        // "Inicjalizacja bazy" builds the database anew and loads the parameters back
        new LoginActivityTask(a, 2).run();
        nacisnij(DialogInterface.BUTTON_POSITIVE);
        // Each round runs main-thread tasks and re-reads the parameters from the rebuilt database.
        // The loop stops once the cloud copy has restored the address, or after 20 s.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Parametry.loadFromDatabase();
            if ("10.1.2.3 2925".equals(Parametry.mobileServerIp)) break;
            Thread.sleep(20);
        }
        assertEquals("10.1.2.3 2925", Parametry.mobileServerIp);
    }

    @Test
    public void wiadomoscPushPokazujePowiadomienieZTekstemWersji() throws Exception {
        startLogowania();
        Bundle b = new Bundle();
        // The gcm.n keys carry the notification's title and body; versionCode, infoIfOld and
        // infoIfNew travel as data entries.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Kelner");
        b.putString("gcm.n.body", "Jest nowa wersja");
        b.putString("versionCode", "170");
        b.putString("infoIfOld", "Zaktualizuj program");
        b.putString("infoIfNew", "Masz najnowszą wersję");
        MyFirebaseMessagingService serwis = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        serwis.onMessageReceived(new RemoteMessage(b));
        NotificationManager nm = (NotificationManager) serwis.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts the notification with id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Kelner", n.extras.getString(Notification.EXTRA_TITLE));
        // The body is followed by a blank line and infoIfOld, not infoIfNew, for the advertised
        // code 170.
        assertEquals("Jest nowa wersja\n\nZaktualizuj program", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
