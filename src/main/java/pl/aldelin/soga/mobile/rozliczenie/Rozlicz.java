/*
 * Settles one receipt against the mobile server and records the result locally. The constructor
 * loads any stored terminal confirmation and print flag, and start opens a network connection.
 * onConnected then calls sendSettlement, which builds and sends the JSON request from the payments
 * list. saveLocal stores the status, payments and terminal data, and finish queues the result
 * dialog. The fields message, status, failed and socketRequester are shared state: earlier steps
 * fill them in and later steps read them.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.JsonReadStatus;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.SocketRequester;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.definition.TerminalType;
import pl.aldelin.soga.mobile.definition.jsonOdpowiedz;
import pl.aldelin.soga.mobile.util.Pliki;

import unnamed.MapBuilder;
import unnamed.SettlementCallback;
import unnamed.SettlementTask;

public class Rozlicz<F extends FormaPlat> {

    public SocketRequester socketRequester;
    public String description = "";
    public boolean failed;
    public String message;
    public String note;
    public String terminalConfirmation;
    public boolean probny;
    public boolean wydruk;
    public final Context context;
    public final RozliczenieCallback callback;
    public RachStatus status;
    public final String receiptId;
    public final String deskId;
    public String printerId;
    public boolean handled;
    /**
     * Payment forms of this settlement. Zero-amount entries stay in the list, but sending, saving
     * and archiving skip them.
     */
    public ArrayList payments;

    public Rozlicz(Context context, RachStatus status, String receiptId, String deskId, String printerId, RozliczenieCallback callback) {
        boolean bWydruk = false;
        failed = false;
        message = "";
        note = "";
        terminalConfirmation = "";
        probny = false;
        wydruk = false;
        this.context = context;
        this.callback = callback;
        this.status = status;
        this.receiptId = receiptId;
        this.deskId = deskId;
        this.printerId = printerId;
        handled = false;
        payments = new ArrayList();

        // Stored terminal data is read only for receipts already in a settlement state. For any
        // other status terminalConfirmation stays empty and wydruk stays false.
        if (status == RachStatus.ROZLICZ_NIE_WYSLANY || status == RachStatus.ROZLICZ_BUSY || status == RachStatus.ROZLICZ_WYSLANY) {
            terminalConfirmation = "";
            Cursor cursor = MyLocalDB.query("PAYMAX", new String[]{"POTWIERDZENIE"}, MapBuilder.concat("id_r=", receiptId), null, null, null, null);
            // On any failure the cursor is closed and any close error is attached as suppressed
            // before rethrowing. On success it is closed after the block, so it is closed on both
            // paths.
            try {
                if (cursor.moveToNext())
                    terminalConfirmation = cursor.getString(0);
            } catch (Throwable local) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        local.addSuppressed(closeError);
                    }
                }
                throw local;
            }
            cursor.close();

            Cursor paxCursor = MyLocalDB.rawQuery("SELECT WYDRUK FROM PAYMAX_PARAM WHERE ID_R = ?", new String[]{receiptId});
            try {
                // WYDRUK counts as set only when it equals 1; no row or any other value leaves it
                // false.
                if (paxCursor.moveToFirst()) bWydruk = paxCursor.getInt(0) == 1;
            } catch (Throwable local) {
                if (paxCursor != null) {
                    try {
                        paxCursor.close();
                    } catch (Throwable closeError) {
                        local.addSuppressed(closeError);
                    }
                }
                throw local;
            }
            paxCursor.close();
            wydruk = bWydruk;
        }
    }

    /**
     * Archives the payments of the receipt and removes the receipt.
     */
    public final void archive() {
        try {
            new ArchiwumRepository();
            ArrayList list = getPlatnosci();
            ArchiwumRepository.save(receiptId, terminalConfirmation, list);
        } catch (RuntimeException e) {
            // archiving errors are ignored, the receipt is removed anyway
        }
        // Only RuntimeException is swallowed above; an Error thrown while saving propagates and
        // skips this delete.
        RachunekFun.delete(receiptId);
    }

    public final FormaPlat findFormaPlat(int formaId) {
        // Linear search that returns the first payment form with the given id, or null when none
        // matches.
        Iterator<FormaPlat> it = payments.iterator();
        while (it.hasNext()) {
            FormaPlat fp = it.next();
            if (fp.id == formaId) return fp;
        }
        return null;
    }

    public final double getTotal() {
        // Sums every entry, including zero amounts and any Reszta entry; for example, amounts
        // 50.0, 0 and 20.0 give 70.0.
        Iterator<FormaPlat> it = payments.iterator();
        double sum = 0;
        while (it.hasNext()) {
            FormaPlat fp = it.next();
            sum += fp.amount;
        }
        return sum;
    }

    /**
     * Checks whether the first non-zero payment other than "Reszta" is marked.
     */
    public final boolean isFirstPaymentMarked() {
        Iterator<FormaPlat> it = payments.iterator();
        // State 3 means no deciding payment has been seen yet. The first entry with a non-zero
        // amount and a name other than Reszta sets 1 when marked or 2 when not, and later entries
        // are ignored. For example, Reszta 5 marked, Card 0, Cash 10 unmarked gives 2 and so
        // false; an empty list stays at 3, which is also false.
        int state = 3;
        while (it.hasNext()) {
            FormaPlat fp = it.next();
            if (state == 3) {
                if (fp.amount == 0 || "Reszta".equals(fp.name)) continue;
                if (fp.marked) state = 1;
                else state = 2;
            }
        }
        return state == 1;
    }

    public final ArrayList getPlatnosci() {
        // Builds archive records in list order for non-zero payments only.
        ArrayList list = new ArrayList();
        Iterator<FormaPlat> it = payments.iterator();
        while (it.hasNext()) {
            FormaPlat fp = it.next();
            if (fp.amount != 0) {
                list.add(new ArchiwumRepository.Platnosc(
                        fp.id, fp.currencyId, fp.amount, fp.currencyAmount, fp.rate));
            }
        }
        return list;
    }

    public final boolean sendSettlement(final String receiptId) throws JSONException {
        // This timestamp serves as the request ID, as the key for recovering a lost response, and
        // as the AWARIA value when no response arrives.
        final long time = System.currentTimeMillis();

        // Defaults used when the receipt has no RACHUNKI row.
        int fisk = 0; String KODY_STRING = ""; String nip = "";

        Cursor cursor = MyLocalDB.rawQuery("SELECT FISK, KODY_RACH, NIP FROM RACHUNKI WHERE ID_R = ?", new String[]{receiptId});

        try {
            if (cursor.moveToFirst()) {
                int fiskRow = cursor.getInt(0);
                String KODY_STRINGRow = cursor.getString(1);
                String nipRow = cursor.getString(2);
                fisk = fiskRow;
                KODY_STRING = KODY_STRINGRow;
                nip = nipRow;
            }
        } catch (Throwable error) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
            }
            throw error;
        }

        cursor.close();

        JSONObject outer = new JSONObject();
        JSONObject rr = new JSONObject();
        // deskId and printerId must be decimal integer strings; otherwise Integer.parseInt throws
        // NumberFormatException before anything is sent.
        rr.put("ID_ST", Integer.parseInt(deskId));
        rr.put("ID", String.valueOf(time));
        rr.put("POZ_ST", Integer.parseInt(printerId));
        rr.put("ID_UZ", MyApp.getUserId());
        rr.put("KOMP", MyApp.instance.deviceName);
        rr.put("NIP_NABYWCY", nip);
        rr.put("FISK", fisk);
        rr.put("UWAGI", RachunekFun.getUwagi(receiptId));
        // An empty code string leaves this key out of the request entirely.
        if (!KODY_STRING.isEmpty()) {
            rr.put("KODY_RACH", KODY_STRING);
        }

        // The same body goes under Probny for a trial settlement or under Rozlicz_formy_plat
        // otherwise. rr is still filled after this point, and those additions reach the output
        // because outer holds the object itself.
        if (probny) {
            outer.put("Probny", rr);
        } else {
            outer.put("Rozlicz_formy_plat", rr);
        }

        JSONArray platnosciArray = new JSONArray();
        Iterator<FormaPlat> paymentIterator = this.payments.iterator();

        while (paymentIterator.hasNext()) {
            FormaPlat pl = paymentIterator.next();
            if (pl.amount != 0) {
                JSONObject Prr = new JSONObject();
                Prr.put("KWOTA", pl.amount);
                Prr.put("ID_FO", pl.id);
                Prr.put("ID_WL", pl.currencyId);
                Prr.put("KURS", pl.rate);
                Prr.put("KWOTA_WL", pl.currencyAmount);
                platnosciArray.put(Prr);
            }
        }
        rr.put("platnosci", platnosciArray);

        // The terminal section is added only when a confirmation exists.
        if (!terminalConfirmation.isEmpty()) {
            boolean paxOk = MyApp.instance.paxEnabled;

            TerminalType typ = Parametry.terminalType;
            boolean wydruk_biezacy = wydruk;
            // The confirmation is non-empty here, so this is true exactly when pax is enabled, the
            // terminal type is neither NONE nor EFT, and wydruk is set; Wydruk is then sent as
            // false. For example, wydruk true with an EFT terminal sends Wydruk true.
            boolean terminalRozniYACzyNie = paxOk && typ != TerminalType.NONE && typ != TerminalType.EFT && wydruk_biezacy &&
                    !terminalConfirmation.isEmpty();
            JSONObject Terminalrr = new JSONObject();
            Terminalrr.put("Typ", Parametry.terminalType.code);
            Terminalrr.put("Wydruk", wydruk && !terminalRozniYACzyNie);
            Terminalrr.put("Tekst", terminalConfirmation);
            JSONArray Potwierdzenie = new JSONArray();
            Terminalrr.put("Potwierdzenie", Potwierdzenie);
            rr.put("terminal", Terminalrr);
        }

        JsonReadStatus readStatus = new JsonReadStatus();
        // Failures are handled in this order: a send error shows a network error, and no response
        // even after recoverResponse marks the receipt with AWARIA. An invalid packet is reported,
        // and a server error shows its code and message. Only response ordinal 0 returns true.
        if (socketRequester.send(outer.toString())) {
            if (socketRequester.readResponse(readStatus) || RachunekFun.recoverResponse(socketRequester, time, readStatus, false)) {
                if (!readStatus.isValid()) {
                    Constant.reportError("Błąd pakietu odpowiedzi nr 6", AlertIcon.ICON_ERROR, true);
                    return false;
                } else {
                    if (!readStatus.isError()) {
                        jsonOdpowiedz rodzajOdpowiedzi = readStatus.responseType;
                        String wiadomosc = readStatus.message;
                        // Branches use the ordinal of jsonOdpowiedz, so reordering that enum's
                        // constants changes which branch each response takes.
                        switch (rodzajOdpowiedzi.ordinal()) {
                            case 0:
                                // Success increments the receipt's PROBNY counter for both trial
                                // and real settlements.
                                MyLocalDB.execSql("Update RACHUNKI set PROBNY=PROBNY+1 where id_r = ?", new String[]{receiptId});
                                message = "Rachunek został rozliczony";
                                return true;
                            case 10:
                                message = "Nie ustawiono drukarki dla rachunków";
                                return false;
                            case 13:
                                message = "Rachunek został już rozliczony na POS";
                                // Responses 13 and 3 delete the local receipt; 3 also sets the
                                // status field to PRZEJETY_PRZEZ_POS.
                                RachunekFun.delete(this.receiptId);
                                return false;
                            case 3:
                                message = "Rachunek został przejęty przez inny terminal! Rozliczenie nie jest możliwe !";
                                RachunekFun.delete(this.receiptId);
                                setStatus(RachStatus.PRZEJETY_PRZEZ_POS);
                                return false;
                            default:
                                message = wiadomosc;
                                return false;
                        }
                    } else {
                        showError(readStatus.code + ": " + readStatus.message);
                        return false;
                    }
                }
            } else {
                // AWARIA receives the same timestamp that was sent as the request ID.
                MyLocalDB.execSql("UPDATE RACHUNKI SET AWARIA = ? WHERE ID_R = ?", new Object[]{time, receiptId});
                showError("Błąd odpowiedzi z serwera");
                Constant.reportError("Błąd nr 66 - WiFi", AlertIcon.ICON_ERROR, true);
                return false;
            }
        } else {
            showError("Błąd sieci");
            return false;
        }
    }

    public final void saveLocal() {
        // A trial settlement changes no status, payment or terminal rows.
        if (!probny) {
            // Receipts never sent, ready to send or with an occupied table become
            // ROZLICZ_NIE_WYSLANY. Every other status becomes ROZLICZ_WYSLANY, and setStatus
            // writes it to RACHUNKI as well.
            if (status == RachStatus.NIGDY_NIE_WYSLANY || status == RachStatus.READY_TO_SEND || status == RachStatus.STOLIK_ZAJETY) {
                setStatus(RachStatus.ROZLICZ_NIE_WYSLANY);
            } else {
                setStatus(RachStatus.ROZLICZ_WYSLANY);
            }

            String[] idObject = new String[]{receiptId};
            String[] idconfirmObject = new String[]{receiptId};
            // Old payment and confirmation rows are deleted first, so repeated saves replace them
            // rather than duplicate them. With an empty confirmation, the PAYMAX row simply ends
            // up removed.
            MyLocalDB.execSql("delete from PLAT_RACH where ID_R = ?", idObject);
            MyLocalDB.execSql("delete from PAYMAX where ID_R = ?", idconfirmObject);
            if (!terminalConfirmation.isEmpty()) {
                MyLocalDB.execSql("insert into PAYMAX (ID_R, POTWIERDZENIE) values (?,?)",
                        new String[]{receiptId, terminalConfirmation});

                int wydruk_i = 0;

                if (wydruk) wydruk_i = 1;

                // PAYMAX_PARAM is upserted by hand: probe for a row, then update it or insert one,
                // so this path never adds a second row for the receipt.
                boolean foundPx = false;
                Cursor c = MyLocalDB.rawQuery("SELECT 1 FROM PAYMAX_PARAM WHERE ID_R = ?",
                        new String[]{receiptId});

                try {
                    if (c.moveToFirst()) foundPx = true;
                } catch (Throwable error) {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                c.close();

                if (foundPx) {
                    MyLocalDB.execSql("UPDATE PAYMAX_PARAM set WYDRUK = ? WHERE ID_R = ?", new Object[]{wydruk_i, receiptId});
                } else {
                    MyLocalDB.execSql("INSERT INTO PAYMAX_PARAM(WYDRUK, ID_R) VALUES(?,?)", new Object[]{wydruk_i, receiptId});
                }

                Pliki.write(terminalConfirmation, Pliki.getFile("terminal.txt"));
            }

            Iterator<FormaPlat> paymentIterator = payments.iterator();

            while (paymentIterator.hasNext()) {
                FormaPlat pl = paymentIterator.next();
                if (pl.amount != 0) {
                    MyLocalDB.execSql("INSERT INTO PLAT_RACH (ID_R, KWOTA, ID_FO, ID_WL, KURS, KWOTA_WL) VALUES (?, ?, ?, ?, ?, ?)", new Object[]{receiptId, pl.amount, pl.id, pl.currencyId, pl.rate, pl.currencyAmount});
                }
            }
        }
    }

    public final void start(Context context, String note, boolean probny) {
        // probny and note must be set before connecting, because sendSettlement reads probny and
        // finish reads note.
        this.probny = probny;
        this.note = note;
        // The connection result is handed to a SettlementCallback bound to this object and
        // context.
        ConnectNetwork connectionNetwork = new ConnectNetwork(context, new SettlementCallback(this, context, (byte) 7));
        connectionNetwork.connect();
    }

    public final void setStatus(RachStatus status) {
        // The string form of status is spliced into the SQL for WYS, and the field is updated only
        // after the write.
        MyLocalDB.execSql("Update RACHUNKI set WYS=" + status + " where id_r = ?", new String[]{receiptId});
        this.status = status;
    }

    public final void showError(String komunikat) {
        (new DialogYesNo(context)).showMessage(komunikat, AlertIcon.ICON_ERROR, null);
    }

    public final boolean onConnected(final SocketRequester socketRequester) {
        this.socketRequester = socketRequester;
        // The requester is stored first because sendSettlement reads the field rather than an
        // argument. A JSONException while building the request yields false.
        if (socketRequester.isConnected()) {
            try {
                return sendSettlement(receiptId);
            } catch (JSONException e) {
                return false;
            }
        } else {
            // Connection failures branch on the ordinal of the requester state: 2 and 3 get
            // specific messages and any other state gets a generic socket error. Every branch
            // returns false.
            switch (socketRequester.state.ordinal()) {
                case 2:
                    showError("Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas");
                    break;
                case 3:
                    showError(Constant.getConnectionError());
                    break;
                default:
                    showError("Bład socket");
            }

            return false;
        }
    }

    public final void finish(final boolean success) {
        failed = success ^ true;
        // A non-empty note is placed before the message with a blank line; for example, note
        // "Table 4" and message "OK" give "Table 4\n\nOK".
        message = note.isEmpty() ^ true ? note + "\n\n" + message : message;
        // The task goes into the static DialogYesNo.pendingTask, which all callers share, before
        // showNextDialog runs.
        DialogYesNo.pendingTask = new SettlementTask(this, success);
        DialogYesNo.showNextDialog();
    }

    public interface RozliczenieCallback {
        void onResult(String msg, AlertIcon icon);
    }
}
