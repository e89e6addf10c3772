/*
 * Settles one bill with the server and mirrors the outcome in the local database. An instance
 * gathers the chosen payments and an optional card terminal confirmation; startSettlement records
 * target and trial flag and starts a network connection, and settleWith connects the given socket
 * and calls sendSettlement, which reads the bill from RACHUNKI, sends a JSON request and acts on
 * the reply status. saveToDatabase and deleteReceipt write or remove the bill's rows, and
 * setStatus keeps the WYS column and the state field in step. Errors are shown in dialogs through
 * showError and Constans.showAlert.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.jsonOdpowiedz;

public class Rozlicz<F extends FormaPlat> {

    /**
     * Mirrors the WYS column of the bill; setStatus changes both together.
     */
    public int state;
    public final String receiptId;
    public final String stationId;
    public String positionId;
    public boolean ready;
    /**
     * Terminal confirmation text; when non-empty it adds a terminal block to the request and a
     * PAYMAX row on save.
     */
    public String confirmation;
    public ArrayList<F> payments;
    public boolean printFlag;
    /**
     * A trial is sent under the "Probny" key and makes saveToDatabase write nothing.
     */
    public boolean trial;
    public String target;
    public String errorText = "";
    public String resultMessage;
    public final RozliczenieCallback callback;
    /**
     * Set by settleWith; sendSettlement reads it, so it must not be called before a socket is set.
     */
    public SocketRequester socket;

    // region public interface RozliczenieCallback
    public interface RozliczenieCallback {

        void showMessage(String resultMessage, AlertIcon level);
    }
    // endregion

    public static void showError(String errMsg) {
        // Shown on the application context rather than on an activity.
        new DialogYesNo(Constans.appContext).showOkDialog(errMsg, AlertIcon.ICON_ERROR, null);
    }

    public Rozlicz(
            final int _state,
            final String _receiptId,
            final String _stationId,
            final String _positionId,
            final RozliczenieCallback _callback) {
        flag = false;
        resultMessage = "";
        target = "";
        confirmation = "";
        trial = false;
        printFlag = false;
        callback = _callback;
        state = _state;
        receiptId = _receiptId;
        stationId = _stationId;
        positionId = _positionId;
        ready = false;
        payments = new ArrayList();
        // States 20, 21 and 22 reload the stored terminal confirmation and print flag so a
        // repeated settlement keeps them; only the first PAYMAX row is read, and other states
        // start empty.
        if (state == 20 || state == 22 || state == 21) {
            confirmation = "";
            // The id goes into the SQL text unquoted, so it must be a plain numeric literal.
            try (Cursor cursor = MyLocalDB.database.query("PAYMAX", new String[]{"POTWIERDZENIE"}, "id_r=" + receiptId, null, null, null, null)) {
                if (cursor.moveToNext()) {
                    confirmation = cursor.getString(0);
                }
            }
            printFlag = Functions.isPrintEnabled(receiptId);
        }
    }

    public boolean flag;

    /**
     * Returns the first payment of that kind; later duplicates are never reached, and null means
     * none.
     */
    public final FormaPlat findPayment(final int kind) {
        for (F fp : payments) {
            if (fp.kind == kind) {
                return fp;
            }
        }
        return null;
    }

    /**
     * Sums every entry, zero amounts and "Reszta" included, as a double.
     */
    public final double totalPaid() {
        double total = 0;
        for (F fp : payments) {
            total += fp.amount;
        }
        return total;
    }

    /**
     * Only the first payment with a non-zero amount and a label other than "Reszta" decides, since
     * state leaves 3 once: for [Reszta 5 active, card 0, cash 20 inactive, card 30 active] the
     * cash entry gives false. An empty list gives false.
     */
    public final boolean hasCardPayment() {
        int state = 3;
        for (F fp : payments) {
            if (state == 3 && fp.amount != 0 && !"Reszta".equals(fp.label)) {
                if (fp.active) {
                    state = 1;
                } else {
                    state = 2;
                }
            }
        }
        return state == 1;
    }

    public final boolean sendSettlement(String receiptId) throws JSONException {
        int warehouseFisk = 0;
        String rachunkiCode = "";
        String nip = "";
        // The timestamp doubles as the request ID and is reused to ask for the status again and to
        // mark a failure.
        long id = System.currentTimeMillis();
        String sql = "SELECT FISK, KODY_RACH, NIP FROM RACHUNKI WHERE ID_R=" + receiptId;

        try (Cursor cursor = MyLocalDB.database.rawQuery(sql, null)) {
            // With no matching row, FISK stays 0 and the code and NIP stay empty.
            if (cursor.moveToFirst()) {
                warehouseFisk = cursor.getInt(0);
                rachunkiCode = cursor.getString(1);
                nip = cursor.getString(2);
            }
        }

        JSONObject msgRozlicz = new JSONObject();
        JSONObject msg = new JSONObject();
        // stationId and positionId must parse as ints, or a NumberFormatException is thrown before
        // anything is sent.
        msg.put("ID_ST", Integer.parseInt(stationId));
        msg.put("ID", String.valueOf(id));
        msg.put("POZ_ST", Integer.parseInt(positionId));
        msg.put("ID_UZ", Constans.deviceMode);
        msg.put("KOMP", Constans.androidId);
        msg.put("NIP_NABYWCY", nip);
        msg.put("FISK", warehouseFisk);
        msg.put("UWAGI", RachunekFun.getUwagi(receiptId));

        if (rachunkiCode.length() != 0) {
            msg.put("KODY_RACH", rachunkiCode);
        }

        final String rozlicz_formy_plat = "Rozlicz_formy_plat";
        final String Probny = "Probny";

        // msg is nested by reference, so the payments and terminal block put into it below still
        // appear when msgRozlicz is serialized.
        msgRozlicz.put(trial ? Probny : rozlicz_formy_plat, msg);

        JSONArray payments = new JSONArray();

        for (FormaPlat payment : (Iterable<FormaPlat>) this.payments) {
            // Zero amounts are left out, as in saveToDatabase.
            if (payment.amount != 0) {
                JSONObject jsonPayment = new JSONObject();
                jsonPayment.put("KWOTA", payment.amount);
                jsonPayment.put("ID_FO", payment.kind);
                jsonPayment.put("ID_WL", payment.precision);
                jsonPayment.put("KURS", payment.divisor);
                jsonPayment.put("KWOTA_WL", payment.total);
                payments.put(jsonPayment);
            }
        }

        msg.put("platnosci", payments);

        // The terminal block goes only with a confirmation; Potwierdzenie is always sent as an
        // empty array.
        if (!confirmation.isEmpty()) {
            JSONObject terminal = new JSONObject();
            terminal.put("Typ", Parametry.terminalType.shortName);
            terminal.put("Wydruk", printFlag);
            terminal.put("Tekst", confirmation);
            terminal.put("Potwierdzenie", new JSONArray());
            msg.put("terminal", terminal);
        }

        JsonReadStatus readStatus = new JsonReadStatus();

        // A failed send shows a network error and returns false without touching the database.
        if (socket.sendJson(msgRozlicz.toString())) {
            boolean response = socket.readResponse(readStatus);
            AlertIcon ai = AlertIcon.ICON_ERROR;
            final boolean dontShow = false;
            boolean ok;

            // If the first read fails, the status is asked for once more under the same id; only
            // when that fails too is the bill marked with setAwaria and both a dialog and an alert
            // shown.
            if (!response && !RachunekFun.requestStatusAgain(socket, id, readStatus, dontShow)) {
                RachunekFun.setAwaria(receiptId, id);
                showError("Błąd odpowiedzi z serwera");
                Constans.showAlert("Błąd nr 66 - WiFi", ai, true);
                ok = false;
            } else {
                // A reply that fails to parse raises an alert and one with an error code raises a
                // dialog; otherwise the status picks the outcome, and only ODP_OK returns true.
                if (readStatus.parseStatus()) {
                    if (!readStatus.hasError()) {
                        final jsonOdpowiedz status = readStatus.status;
                        switch (status) {
                            case ODP_OK:
                                // PROBNY is incremented on every successful reply, trial requests
                                // included.
                                MyLocalDB.execute("Update RACHUNKI set PROBNY=PROBNY+1 where id_r=" + receiptId);
                                resultMessage = "Rachunek został rozliczony";
                                ok = true;
                                break;
                            case ODP_PROBLEM_Z_DRUKARKA:
                                resultMessage = "Nie ustawiono drukarki dla rachunków";
                                ok = false;
                                break;
                            case ODP_RACHUNEK_PRZEJETY_PRZEZ_POS:
                                resultMessage = "Rachunek został przejęty przez inny terminal! Rozliczenie nie jest możliwe !";
                                // The bill's rows are deleted first, so the RACHUNKI update inside
                                // setStatus matches no row and only the in-memory state becomes 3.
                                deleteReceipt();
                                setStatus(3);
                                ok = false;
                                break;
                            case ODP_RACHUNEK_JUZ_ROZLICZONY:
                                resultMessage = "Rachunek został już rozliczony na POS";
                                // The bill's rows are deleted and state is left as it was.
                                deleteReceipt();
                                ok = false;
                                break;
                            default:
                                resultMessage = readStatus.errorMessage;
                                ok = false;
                                break;
                        }
                    } else {
                        showError(readStatus.errorCode + ": " + readStatus.errorMessage);
                        ok = false;
                    }
                } else {
                    Constans.showAlert("Błąd pakietu odpowiedzi nr 6", ai, true);
                    ok = false;
                }
            }
            return ok;
        } else {
            showError("Błąd sieci");
            return false;
        }
    }

    public final void saveToDatabase() {
        String receiptId = this.receiptId;
        // A trial writes nothing and leaves state unchanged.
        if (this.trial) {
            return;
        }
        // Saved again (after the terminal's confirmation), a bill settled locally keeps its state.
        if (state == 20 || state == 22) {
            setStatus(state);
        } else if (state != -1 && state != 1 && state != 2) {
            setStatus(21);
        } else {
            setStatus(20);
        }


        // Earlier payment and confirmation rows are removed so a repeated save replaces them
        // instead of adding duplicates.
        String qry = "delete from PLAT_RACH where ID_R=" + receiptId;
        MyLocalDB.execute(qry);

        qry = "delete from PAYMAX where ID_R=" + receiptId;
        MyLocalDB.execute(qry);

        //--- zapis potwierdzenia z terminala
        if (!confirmation.isEmpty()) {
            // Single quotes are doubled to fit the SQL literal, so It's is stored from It''s.
            qry = "insert into PAYMAX (ID_R, POTWIERDZENIE) values (" + receiptId + ",'" + confirmation.replace("'", "''") + "')";
            MyLocalDB.execute(qry);
            int wydruk = printFlag ? 1 : 0;
            // UPDATE when Functions.isPrintEnabled reports true for this bill, otherwise INSERT.
            if (Functions.isPrintEnabled(receiptId)) {
                qry = "UPDATE PAYMAX_PARAM set WYDRUK=" + wydruk + " where ID_R=" + receiptId;
            } else {
                qry = "INSERT INTO PAYMAX_PARAM(WYDRUK, ID_R) VALUES(" + wydruk + "," + receiptId + ");";
            }
            MyLocalDB.execute(qry);
            // The confirmation is also appended to a timestamped terminal.txt file.
            Functions.appendToFile(confirmation, Functions.timestampedFileName("terminal.txt"));
        }
        // --- zapis platnosci wybranych przy rozliczaniu
        for (F fp : payments) {
            if (fp.amount == 0) {
                continue;
            }
            Object[] val = new Object[6];
            val[0] = receiptId;
            val[1] = fp.amount;
            val[2] = fp.kind;
            val[3] = fp.precision;
            val[4] = fp.divisor;
            val[5] = fp.total;

            qry = "INSERT INTO PLAT_RACH (ID_R, KWOTA, ID_FO, ID_WL, KURS, KWOTA_WL) VALUES (?, ?, ?, ?, ?, ?)";

            // Values are bound as arguments, so they need no quoting here.
            MyLocalDB.database.execSQL(qry, val);
        }
    }

    public final void startSettlement(String target, boolean trial) {

        this.trial = trial;
        this.target = target;
        // Returns at once; further work goes through the CallbackAdapter that holds this instance.
        new ConnectNetwork(Constans.appContext, new CallbackAdapter(4, this)).connect();
    }

    public final void setStatus(int state) {
        // The WYS column is written first and the field second.
        String query = "Update RACHUNKI set WYS=" + state + " where id_r=" + receiptId;
        MyLocalDB.execute(query);
        this.state = state;
    }

    public final boolean settleWith(SocketRequester _socket) {
        this.socket = _socket;

        // Once connected the result of sendSettlement is returned; a JSONException while building
        // the request yields false with no message.
        if (socket.connect2()) {
            try {
                return sendSettlement(receiptId);
            } catch (JSONException e) {
                return false;
            }
        }

        // On a failed connect the message follows socket.lastError, and false is always returned.
        switch (socket.lastError) {
            case CONNECT_SERVER_IS_OFF: {
                showError(Constans.connectionErrorMessage);
            }
            break;
            case SOCKET_ERROR: {
                showError("Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas");
            }
            break;
            default: {
                showError("Bład socket");
            }
            break;
        }
        return false;
    }

    public final void deleteReceipt() {
        String receiptId = this.receiptId;
        // Rows in the dependent tables are removed before the RACHUNKI row itself.
        String qry = "delete from POZRACH where ID_R=" + receiptId;
        MyLocalDB.execute(qry);

        qry = "delete from PLAT_RACH where ID_R=" + receiptId;
        MyLocalDB.execute(qry);

        qry = "delete from PAYMAX where ID_R=" + receiptId;
        MyLocalDB.execute(qry);

        qry = "delete from RACHUNKI where ID_R=" + receiptId;
        MyLocalDB.execute(qry);
    }
}
