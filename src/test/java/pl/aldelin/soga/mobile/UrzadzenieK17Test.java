/*
 * Runs the K17 paths with K17SocketShadow registered as a Robolectric shadow. drukarka, from
 * KasaTestBase, records every printed line and drawer command in wydruk in order, takes key
 * presses through nacisnij, and reports a printer error while its blad field is nonzero. Each test
 * turns Constans.hasK17Service on first, then pays bill 1 by card, works the bills menu or types
 * on the keyboard. It then polls the looper until the FISK column, the print log or the login
 * state shows the effect.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubs.K17Serwis;

/**
 * Local fiscal receipt, drawer and printer error on the K17 device (job 23), fiscal reports and
 * drawer from the bills menu (job 24), its keyboard (job 35).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = K17SocketShadow.class)
public class UrzadzenieK17Test extends KasaTestBase {

    @Test
    public void paragonKartaOtwieraSzufladeDrukujePozycjeIOznaczaRachunekFiskalny() throws Exception {
        Constans.hasK17Service = true;
        zaplacKarta("1", "37.50");
        // FISK turns 1 once the receipt is printed; it is polled because the printing ends only
        // after further looper passes.
        czekaj(() -> "1".equals(pole("select FISK from RACHUNKI where ID_R=1")));
        assertEquals("1", pole("select FISK from RACHUNKI where ID_R=1"));
        // The drawer opens first, before any receipt line reaches the log.
        assertEquals("szuflada", drukarka.wydruk.get(0));
        // containsAll checks the receipt lines without fixing their order after the drawer entry.
        assertTrue(drukarka.wydruk.toString(), drukarka.wydruk.containsAll(java.util.List.of(
                "Żurek 2.0 x A/6.25/12.5/", "Kotlet 1.0 x B/25.0/25.0/", "płatność 37.5/Karta", "SUMA 37.5", "7/2026")));
    }

    /** Picks an entry of the bills main menu (with K17: 1 daily, 2 monthly, 3 periodic report, 4 drawer). */
    private static void menu(Rachunki rachunki, int pozycja) {
        rachunki.getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu).performClick();
        // Items are picked by list position, so the numbers depend on the menu order with K17 on.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(pozycja);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog wybor(Rachunki rachunki) {
        // The monthly and periodic reports ask for dates in the MonthYearPickerDialog fragment,
        // whose dialog holds the pickers and the OK button.
        return ((DialogFragment) rachunki.getSupportFragmentManager().findFragmentByTag("MonthYearPickerDialog")).getDialog();
    }

    @Test
    public void raportyISzufladaZMenuRachunkow() throws Exception {
        Constans.hasK17Service = true;
        Parametry.drawerMenu = true;
        Rachunki rachunki = Robolectric.buildActivity(Rachunki.class).setup().get();
        Calendar dzis = Calendar.getInstance();
        // The year goes out as year minus 2000, and the month as Calendar's zero-based value, so
        // the daily report adds 1 while the periodic reports send it unchanged.
        int rok = dzis.get(Calendar.YEAR) - 2000, miesiac = dzis.get(Calendar.MONTH), dzien = dzis.get(Calendar.DAY_OF_MONTH);

        menu(rachunki, 1);
        // The daily report runs only after its yes/no question is answered with yes.
        odpowiedz(true);
        menu(rachunki, 2);
        wybor(rachunki).findViewById(R.id.rap_ok1).performClick();
        // For the periodic report the start-day picker is set to 1 before OK, which puts 1 into
        // the third field of its command.
        menu(rachunki, 3);
        ((NumberPicker) wybor(rachunki).findViewById(R.id.picker_day1)).setValue(1);
        wybor(rachunki).findViewById(R.id.rap_ok1).performClick();
        menu(rachunki, 4);
        czekaj(() -> drukarka.wydruk.contains("szuflada"));
        // The print log must hold exactly these four commands, in the order the menu items were
        // picked.
        assertEquals(java.util.List.of("raport dobowy 1;" + rok + ";" + (miesiac + 1) + ";" + dzien + ";",
                "raport okresowy " + rok + ";" + miesiac + ";;;;;6",
                "raport okresowy " + rok + ";" + miesiac + ";1;" + rok + ";" + miesiac + ";" + dzien, "szuflada"), drukarka.wydruk);
    }

    @Test
    public void klawiaturaK17WpisujePinILoguje() throws Exception {
        // K17Serwis is installed into the application before the login screen starts, so that key
        // presses from drukarka can reach it.
        K17Serwis.zainstaluj(RuntimeEnvironment.getApplication());
        Constans.hasK17Service = true;
        Constans.deviceMode = 0;
        LoginActivity a = startLogowania();
        for (int klawisz : new int[]{5, 6, 7, 9}) {   // typed one key at a time, as a waiter does
            int n = a.pin.length();
            drukarka.nacisnij(klawisz);
            // Each wait makes sure the key has reached the PIN before the next one is pressed.
            czekaj(() -> a.pin.length() > n);
        }
        // Key 4 acts as the confirmation: after it, deviceMode becomes 3 and the bills screen is
        // started.
        drukarka.nacisnij(4);
        czekaj(() -> Constans.deviceMode == 3);
        assertEquals(3, Constans.deviceMode);
        assertEquals(Rachunki.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bladDrukarkiPytaOPowtorzenieAPoPowtorzeniuDrukuje() throws Exception {
        Constans.hasK17Service = true;
        // A nonzero blad makes the printer report that error code for the receipt.
        drukarka.blad = 5;
        zaplacKarta("1", "37.50");
        // The error code read back from the printer is shown first.
        czekaj(() -> ostatniDialog().contains("Next fiscal error: 5") || ostatniDialog().contains("Czy powtórzyć"));
        assertTrue(ostatniDialog().contains("Next fiscal error: 5"));
        odpowiedz(true);
        czekaj(() -> ostatniDialog().contains("Czy powtórzyć wydruk paragonu?"));
        assertTrue(ostatniDialog().contains("Błąd wydruku paragonu"));
        // FISK stays 0 while the receipt has not been printed.
        assertEquals("0", pole("select FISK from RACHUNKI where ID_R=1"));
        // Clearing blad before answering yes lets the repeated print succeed.
        drukarka.blad = 0;
        odpowiedz(true);
        czekaj(() -> "1".equals(pole("select FISK from RACHUNKI where ID_R=1")));
        assertTrue(drukarka.wydruk.contains("SUMA 37.5"));
    }
}
