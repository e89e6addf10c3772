/*
 * Pays bills 1 and 2 by card through each value of Parametry.terminalType and checks what the
 * device database holds afterwards. The stubs package builds each terminal's answer from the
 * request the app sent. Terminals called by intent are answered through the Rozliczenie screen's
 * activity result, terminals called by link through a response activity launched with a built URI,
 * and the EFT terminal over a local socket. zaplacKarta, pole and odpowiedz come from
 * KasaTestBase. rozliczony is the shared final check.
 */
package pl.aldelin.soga.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import pl.aldelin.soga.mobile.datatype.TerminalType;
import pl.aldelin.soga.mobile.terminal.ResponsePayTel;
import pl.aldelin.soga.mobile.terminal.ResponseVIVA;
import pl.aldelin.utils.i18n.Latin2CharsetConverter;
import stubs.Eservice;
import stubs.PayMax;
import stubs.PayTel;
import stubs.TerminalEft;
import stubs.Viva;

/**
 * Card payment through each terminal type the parameters offer (job 22): bill 1 (37.50) is approved
 * and settled, bill 2 (2000.00, over the stand-ins' limit) is declined and stays open. PayTel's
 * answer cannot be read: the code's decryption key is a placeholder, so every PayTel payment ends
 * with the code's decryption error and the bill stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = K17SocketShadow.class)
public class TerminaleTest extends KasaTestBase {

    /**
     * Polls the main looper until Rozliczenie has started an activity for a result, then takes
     * that request off the queue so that the next call sees the next request.
     */
    private static ShadowActivity.IntentForResult zadanie(Rozliczenie r) throws InterruptedException {
        czekaj(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
        return shadowOf(r).getNextStartedActivityForResult();
    }

    /** Bill 1 settled on the device (WYS 20 or 21), bill 2 still open and without a confirmation. */
    private static void rozliczony() throws InterruptedException {
        // WYS is polled because the settlement can be written only after further looper passes; a
        // value of 20 or more counts as settled, and -1 as open.
        czekaj(() -> Integer.parseInt(pole("select WYS from RACHUNKI where ID_R=1")) >= 20);
        assertTrue(Integer.parseInt(pole("select WYS from RACHUNKI where ID_R=1")) >= 20);
        assertEquals("-1", pole("select WYS from RACHUNKI where ID_R=2"));
        assertNull(pole("select POTWIERDZENIE from PAYMAX where ID_R=2"));
    }

    @Test
    public void payMax() throws Exception {
        Parametry.terminalType = TerminalType.PAYMAX;
        Rozliczenie r = zaplacKarta("1", "37.50");
        ShadowActivity.IntentForResult z = zadanie(r);
        // The amount is sent in hundredths with no separator: 37.50 becomes "3750".
        assertEquals("3750", z.intent.getStringExtra("Sum"));
        shadowOf(r).receiveResult(z.intent, Activity.RESULT_OK, PayMax.odpowiedz(z.intent));
        czekaj(() -> ostatniDialog().contains("Drukować potwierdzenie?"));
        // Answering yes to the print question lets the flow finish and store the confirmation text
        // in PAYMAX for the bill.
        odpowiedz(true);
        assertTrue(pole("select POTWIERDZENIE from PAYMAX where ID_R=1").contains("Kod autoryzacji: 026250"));

        Rozliczenie r2 = zaplacKarta("2", "2000.00");
        z = zadanie(r2);
        shadowOf(r2).receiveResult(z.intent, Activity.RESULT_OK, PayMax.odpowiedz(z.intent));
        czekaj(() -> ostatniDialog().contains("Płatność odrzucona (0)"));
        assertTrue(ostatniDialog().contains("Płatność odrzucona (0)"));

        // A third try on bill 2 gets back only ErrorCode -1, which the app shows as wrong
        // parameters; bill 2 must still be open afterwards.
        Rozliczenie r3 = zaplacKarta("2", "2000.00");
        z = zadanie(r3);
        shadowOf(r3).receiveResult(z.intent, Activity.RESULT_OK, new Intent().putExtra("ErrorCode", "-1"));
        czekaj(() -> ostatniDialog().contains("Błędne parametry (-1)"));
        assertTrue(ostatniDialog().contains("Błędne parametry (-1)"));
        rozliczony();
    }

    @Test
    public void eservice() throws Exception {
        Parametry.terminalType = TerminalType.ESERVICE;
        Rozliczenie r = zaplacKarta("1", "37.50");
        ShadowActivity.IntentForResult z = zadanie(r);
        // The request is recognised by its intent action rather than by a component name.
        assertEquals("com.evopayments.payiso.PERFORM_TRANSACTION", z.intent.getAction());
        shadowOf(r).receiveResult(z.intent, Activity.RESULT_OK, Eservice.odpowiedz(z.intent));
        rozliczony();

        Rozliczenie r2 = zaplacKarta("2", "2000.00");
        z = zadanie(r2);
        shadowOf(r2).receiveResult(z.intent, Activity.RESULT_OK, Eservice.odpowiedz(z.intent));
        // The declined answer brings a payment-error dialog that quotes the terminal's status
        // text.
        czekaj(() -> ostatniDialog().contains("Błąd płatności"));
        assertTrue(ostatniDialog().contains("Not Succeeded"));
        rozliczony();
    }

    /**
     * This terminal is reached by opening a link, not by an activity for result; the link's scheme
     * is checked, and the stub's reply URI reaches ResponseVIVA as an ACTION_VIEW intent.
     */
    private static ResponseVIVA viva(Rozliczenie r) throws InterruptedException {
        czekaj(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent link = shadowOf(r).getNextStartedActivity();
        assertEquals("vivapayclient", link.getData().getScheme());
        return Robolectric.buildActivity(ResponseVIVA.class, new Intent(Intent.ACTION_VIEW, Viva.odpowiedz(link.getData()))).setup().get();
    }

    @Test
    public void viva() throws Exception {
        Parametry.terminalType = TerminalType.VIVA;
        viva(zaplacKarta("1", "37.50"));
        czekaj(() -> ostatniDialog().contains("Drukować potwierdzenie?"));
        odpowiedz(true);
        assertTrue(pole("select POTWIERDZENIE from PAYMAX where ID_R=1").contains("rrn: 000000026250"));

        viva(zaplacKarta("2", "2000.00")).onOK(null);
        czekaj(() -> ostatniDialog().contains("Transakcja została odrzucona"));
        rozliczony();
    }

    @Test
    public void payTel() throws Exception {
        Parametry.terminalType = TerminalType.PAYTEL;
        Rozliczenie r = zaplacKarta("1", "37.50");
        // The started activity carries only a web page URI; its host is checked, and the stub
        // turns that page into the return URI given to ResponsePayTel.
        czekaj(() -> shadowOf(r).peekNextStartedActivity() != null);
        Uri strona = shadowOf(r).getNextStartedActivity().getData();
        assertEquals("www.paytel.pl", strona.getHost());
        Robolectric.buildActivity(ResponsePayTel.class, new Intent(Intent.ACTION_VIEW, PayTel.strona(strona))).setup();
        // The answer ends in the decryption-error dialog; once it is confirmed the payment is
        // reported as failed, bill 1 keeps WYS -1 and no confirmation is stored.
        czekaj(() -> ostatniDialog().contains("Błąd deszyfrowania"));
        odpowiedz(true);
        czekaj(() -> ostatniDialog().contains("Płatność nie powiodła się."));
        assertEquals("-1", pole("select WYS from RACHUNKI where ID_R=1"));
        assertNull(pole("select POTWIERDZENIE from PAYMAX where ID_R=1"));
    }

    @Test
    public void eft() throws Exception {
        // try-with-resources closes the local terminal socket even when an assertion fails.
        try (TerminalEft terminal = new TerminalEft()) {
            Parametry.terminalType = TerminalType.EFT;
            Parametry.eftIp = "127.0.0.1";
            Parametry.eftPort = String.valueOf(terminal.port.getLocalPort());
            // The EFT address and port are saved with saveToDatabase, and a new LoginActivity is
            // set up before the first payment.
            Parametry.saveToDatabase(false);
            Robolectric.buildActivity(LoginActivity.class).setup();
            zaplacKarta("1", "37.50");
            czekaj(() -> ostatniDialog().contains("Drukować potwierdzenie?"));
            odpowiedz(true);
            // The stored confirmation is the terminal's printout, with each line wrapped as L"..."
            // and the lines joined with no separator.
            assertEquals("L\"SPRZEDAZ\"L\"KWOTA 37.50 PLN\"L\"AUTORYZACJA 26250\"", pole("select POTWIERDZENIE from PAYMAX where ID_R=1"));

            zaplacKarta("2", "2000.00");
            czekaj(() -> ostatniDialog().contains("ODMOWA"));
            rozliczony();
        }
    }

    /**
     * Checks only the converter: each char's code point is taken as one Latin-2 byte value.
     */
    @Test
    public void eftTekstLatin2() {
        // The EFT terminal's questions (K3, K4) come in Latin-2: ż 0xBF, ź 0xBC, Ż 0xAF, Ź 0xAC.
        assertEquals("żźŻŹ", new Latin2CharsetConverter().decodeString("\u00bf\u00bc\u00af\u00ac"));
    }
}
