package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Local fiscal receipt, drawer and printer error on the K17 device (job 23), its keyboard (job 35). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = K17SocketShadow.class)
public class UrzadzenieK17Test extends KasaTestBase {

    @Test
    public void paragonKartaOtwieraSzufladeDrukujePozycjeIOznaczaRachunekFiskalny() throws Exception {
        Constans.hasK17Service = true;
        zaplacKarta("1", "37.50");
        czekaj(() -> "1".equals(pole("select FISK from RACHUNKI where ID_R=1")));
        assertEquals("1", pole("select FISK from RACHUNKI where ID_R=1"));
        assertEquals("szuflada", drukarka.wydruk.get(0));
        assertTrue(drukarka.wydruk.toString(), drukarka.wydruk.containsAll(java.util.List.of(
                "Żurek 2.0 x A/6.25/12.5/", "Kotlet 1.0 x B/25.0/25.0/", "płatność 37.5/Karta", "SUMA 37.5", "7/2026")));
    }

    @Test
    public void klawiaturaK17WpisujePinILoguje() throws Exception {
        Constans.hasK17Service = true;
        Constans.deviceMode = 0;
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int klawisz : new int[]{5, 6, 7, 9, 4}) drukarka.nacisnij(klawisz);
        czekaj(() -> Constans.deviceMode == 3);
        assertEquals(3, Constans.deviceMode);
        assertEquals(Rachunki.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bladDrukarkiPytaOPowtorzenieAPoPowtorzeniuDrukuje() throws Exception {
        Constans.hasK17Service = true;
        drukarka.blad = 5;
        zaplacKarta("1", "37.50");
        czekaj(() -> ostatniDialog().contains("Czy powtórzyć wydruk paragonu?"));
        assertTrue(ostatniDialog().contains("Błąd wydruku paragonu"));
        assertEquals("0", pole("select FISK from RACHUNKI where ID_R=1"));
        drukarka.blad = 0;
        odpowiedz(true);
        czekaj(() -> "1".equals(pole("select FISK from RACHUNKI where ID_R=1")));
        assertTrue(drukarka.wydruk.contains("SUMA 37.5"));
    }
}
