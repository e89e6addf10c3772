/*
 * Runs a card sale against the terminal and turns the outcome into a Response. authorize resets
 * the cancel flag, installs fresh message handlers for the request's print buffer and callback,
 * then calls awaitAuthorization. That sends an S1 sale request and loops on handleIncoming until
 * an S2 result arrives, 100 seconds pass, or cancelled is set. Each incoming packet may update a
 * progress dialog (I1) and is passed to the handlers, which send the needed replies. connection,
 * provider and cancelled must be assigned before authorize is called.
 */
package pl.aldelin.utils.comm.eft;

import android.util.Log;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.utils.comm.Connection;
import pl.aldelin.utils.comm.InvalidPacketException;
import pl.aldelin.utils.comm.ProtocolError;
import pl.aldelin.utils.comm.eft.packets.I1Packet;
import pl.aldelin.utils.comm.eft.packets.S1Packet;
import pl.aldelin.utils.comm.eft.packets.S2Packet;
import pl.aldelin.utils.i18n.Latin2CharsetConverter;
import unnamed.ProgressTextUpdater;

public final class EFTService {

    public EFTMessageHandlers handlers;
    public Connection connection;
    public EFTServiceProvider provider;
    /**
     * Must be non-null before authorize. Setting it from another thread stops the wait loop before
     * its next receive.
     */
    public AtomicBoolean cancelled;


    public static class Request {
        public double amount;
        public String cashierId;
        public String operatorId;
        public PrintBuffer buffer;
        public PrintCallback progress;
        public DialogManager.ProgressAdapter dialog;
    } //Request

    public interface ProgressCallback {
    } //ProgressCallback

    public class Response {
        public boolean approved = false;
        public String message = "";
        public PrintBuffer buffer = null;
    } //Response

    /**
     * Errors become a declined Response only when they are ProtocolError, InvalidPacketException
     * or InterruptedException. In that case the exception message becomes Response.message.
     */
    public final Response authorize(Request request) {
        cancelled.set(false);

        Response response = new Response();
        response.approved = false;
        // Handlers are replaced on each call, so print state from an earlier request is not
        // reused.
        handlers = new EFTMessageHandlers(request.buffer, request.progress);

        try {
            return awaitAuthorization(request);
        }
        catch (Exception err) {
            if (!(err instanceof ProtocolError) && !(err instanceof InvalidPacketException) && !(err instanceof InterruptedException))
                throw sneakyThrow(err);
            response.message = err.getMessage();
        }
        return response;
    } //authorize

    public class DeviceInfoResponse {

    } //DeviceInfoResponse

    public final Response awaitAuthorization(Request request) throws ProtocolError {
        Protocol protocol = new Protocol(connection);
        Response response = new Response();

        response.buffer = request.buffer;
        Packet question = new S1Packet();
        // Each request takes the next value of provider.port as its packet code. For example, 7
        // becomes 8 and stays 8 in the provider.
        question.setCode(++provider.port);
        question.setDataField(0, String.valueOf('S')); // Sprzedaż
        question.setTruncatedField(request.cashierId, 1, 20); // ID kasjera
        question.setTruncatedField(request.operatorId, 2, 20); // ID operatora
        // Converts to the smallest unit. For example, 10.5 becomes "1050", and "%.0f" rounds any
        // fraction.
        question.setTruncatedField(String.format(Locale.US, "%.0f", request.amount * 100.00), 3, 12); // Kwota sprzedaży
        question.setTruncatedField(String.format(Locale.US, "%.0f", 0.00), 4, 12); // Kwota cashback
        question.setTruncatedField(String.format(Locale.US, "%.0f", 0.00), 5, 12); // Kwota podatku
        // Pads or cuts the currency to exactly three characters.
        question.setDataField(6, String.format("%-3.3s", "PLN")); // Waluta
        question.setTruncatedField(String.format(Locale.US, "%.0f", 0.00), 7, 12); // Kwota waluty w groszach
        question.setTruncatedField(String.format(Locale.US, "%.0f", 0.00), 8, 12); // Kurs waluty

        protocol.sendWithRetry(question);

        // The deadline is checked only between receives, so the real wait can exceed it by up to
        // one read timeout.
        long timeDeadline = System.currentTimeMillis() + 100000; // 100 sekund timeout
        while(!cancelled.get()) {
            // Sprawdzenie timeout :
            if(System.currentTimeMillis() > timeDeadline) {
                response.approved = false;
                response.message = "Upłynął czas oczekiwania na autoryzację transakcji";
                return response;
            }

            try {
                if(handleIncoming(protocol, request, response))
                    return response;
            }
            catch (ProtocolError err) {
                // An IOERROR keeps the loop waiting. Every other ProtocolError reason aborts the
                // wait and reaches authorize.
                if(err.reason != ProtocolError.What.IOERROR)
                    throw err;
            }
        }

        response.approved = false;
        response.message = "Autoryzacja przerwana";
        return response;
    } //awaitAuthorization

    public final boolean handleIncoming(Protocol protocol, Request request, Response response) throws ProtocolError {
        // The loop repeats only on checksum errors. The first packet that arrives intact ends the
        // call with true or false.
        int attempts = 3;
        ProtocolError catched = null;
        while(attempts > 0) {
            Packet packet = null;
            try {
                packet = protocol.receive();
            }
            catch (ProtocolError err) {
                if(err.reason == ProtocolError.What.CHKSUM) {
                    attempts--;
                    catched = err;
                    continue;
                }

                // Errors other than CHKSUM propagate at once, without using up attempts.
                throw err;
            }

            String type = packet.getType();
            Log.d("EFT socket (TCP)", type);

            if(request.dialog != null && packet.getType().equals("I1")) {
                I1Packet question = new I1Packet(packet, "I1");

                try {
                    Integer.parseInt(question.getField(0));
                }
                catch (Exception err) {}

                // Field 1 of I1 is the progress text. It is shown only while the dialog exists,
                // and the update is posted to the UI thread.
                String second_line = question.getField(1).replace('\37', ' ');
                String second_option = new Latin2CharsetConverter().decodeString(second_line);
                DialogManager.ProgressAdapter progress = request.dialog;
                if(progress.dialog != null)
                    progress.activity.runOnUiThread(new ProgressTextUpdater(progress, second_option, (byte) 0));
            }
            // Its return value is ignored. For I1 and S2 it sends nothing, because those types are
            // not handled there.
            handlers.handlePacket(packet, protocol);

            if(type.equals("S2")) {
                S2Packet result = new S2Packet(packet, "S2");
                // A result code that parses to 0 (for example "000") means approved, and any other
                // number means declined.
                response.approved = (Integer.parseInt(result.getField(0)) == 0);
                result.getField(1); // bank terminal id
                result.getField(2); // transaction date
                result.getField(3); // transaction time
                result.getField(4); // transaction number
                // The parsed values are discarded. A non-numeric amount still throws
                // NumberFormatException out of authorize.
                Double.parseDouble(result.getField(5)); // transaction amount
                Double.parseDouble(result.getField(6)); // cashback amount
                result.getField(7); // authorization code
                String message = result.getField(8);
                response.message = new Latin2CharsetConverter().decodeString(message);
                return true;
            }

            return false;
        }
        // Reached only after three checksum failures in a row, and rethrows the last of them.
        throw catched;
    } // handleIncoming

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the checked exception as is. The RuntimeException return type
        // supports "throw sneakyThrow(...)".
        throw (T) thrown;
    }

} //EFTService
