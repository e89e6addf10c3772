/*
 * Sends locally stored restaurant receipts (RACHUNKI with POZRACH positions) to a server over a
 * SocketRequester as JSON requests, and writes the server's answers back into the local database.
 * sendRachunki opens the connection and checks the licence, then sendAllRachunki runs fixed phases
 * in order: recovery of interrupted requests, table transfers, split or merged pairs, ordinary
 * receipts, and finally settlement and cleanup. Before each request a time-based request ID is
 * stored in the receipt's AWARIA column and cleared by resetAwaria once the answer is handled, so
 * a request cut off mid-way is found and resolved on the next run. The response handlers share the
 * socketRequester and hasErrors fields, and any method that sends needs sendRachunki to have
 * connected socketRequester first.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.definition.jsonOdpowiedz;
import pl.aldelin.soga.mobile.rozliczenie.FormaPlatP;
import pl.aldelin.soga.mobile.rozliczenie.Rozlicz;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;
import pl.aldelin.soga.mobile.util.Kwoty;

import unnamed.LambdaGroup;

public class RachunkiSendJson {
    /**
     * Used only to show dialogs from the cleanup callback and to build the Rozlicz objects in
     * settleRachunek.
     */
    public final Context context;
    /**
     * filtered is true when the constructor gets a non-empty rachunekId, and it skips the
     * settlement and cleanup phase; silent stops handleSentResponse from settling a receipt
     * straight after sending it.
     */
    public final boolean filtered, silent;
    /**
     * A new instance is created on every sendRachunki call, and every send, read and retry in this
     * class goes through it.
     */
    public SocketRequester socketRequester;
    /**
     * When non-empty, limits the ordinary-receipt phase to this one ID_R; the recovery, transfer
     * and split phases still handle all matching rows.
     */
    public final String rachunekId;
    /**
     * Reset before each send in sendTransfer and set when the send fails, which ends that method's
     * retry loop instead of trying the next table position.
     */
    public boolean connectionFailed;
    /**
     * Its lineIndex is sent as ID_UZ in every receipt and split request.
     */
    public final RachunkiSendJsonBuilder builder;

    /**
     * Set to true by every response handler and by settleRachunek, whatever the outcome, so it
     * ends up true once any request has been answered, not only when one fails; sendRachunki
     * returns it.
     */
    public boolean hasErrors;

    public RachunkiSendJson(Context context, String rachunekId, boolean silent) {
        new RachunkiSendRepository();
        this.context = context;
        this.rachunekId = rachunekId;
        this.silent = silent;
        final int COM_ID_REAL = MyApp.getComId();
        // Built once for the lifetime of this object; requests read only its lineIndex.
        this.builder = new RachunkiSendJsonBuilder(new LambdaGroup((byte) 26), COM_ID_REAL);
        // Example: null or "" gives false, which lets sendAllRachunki run its settlement and
        // cleanup phase.
        this.filtered = rachunekId != null && !rachunekId.isEmpty();
        hasErrors = false;
    }

    /**
     * Connects, checks the licence, runs sendAllRachunki and closes the socket; each failure is
     * reported to the user with an alert or dialog instead of an exception.
     */
    public final boolean sendRachunki() {
        socketRequester = new SocketRequester();

        // A failed connect ends the call before any database row is touched, with one alert chosen
        // by connectError.
        if (!socketRequester.connect()) {
            switch (socketRequester.connectError) {
                case SOCKET_ERROR:
                    Constant.showAlert(
                            "Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas (SE)",
                            AlertIcon.ICON_ERROR,
                            false
                    );
                    break;
                case CONNECT_SERVER_IS_OFF:
                    Constant.showAlert(
                            Constant.connectionError(),
                            AlertIcon.ICON_ERROR,
                            false
                    );
                    break;
                default:
                    Constant.showAlert(
                            "Błąd połączenia sieciowego",
                            AlertIcon.ICON_ERROR,
                            false
                    );
                    break;
            }
            return false;
        }

        Licencja licencjaObj = new Licencja();
        // A licence that does not verify closes the connection and stops before anything is sent.
        if (!licencjaObj.verify(socketRequester, false)) {
            socketRequester.close();
            return false;
        } else {
            boolean kasaWirtualna = licencjaObj.info.pozwalajKaseWirtualna;
            MyApp instance = MyApp.instance;
            // The licence flag is cached in MyApp and in shared preferences, and is written only
            // when it differs from the cached value, which avoids a preferences write on every
            // sync.
            if (instance.licencjaKasaWirtualna != kasaWirtualna) {
                instance.licencjaKasaWirtualna = kasaWirtualna;
                instance.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("licencja_kasa_wirtualna", kasaWirtualna)
                        .apply();
            }
        }

        boolean sendResult = false;
        try {
            sendResult = this.sendAllRachunki();
        } catch (JSONException e) {
            Constant.logMessage("Błąd wysłania: " + e.getMessage());
        }

        // The warning means a phase stopped early; receipts it did not reach keep their status and
        // are picked up by the next call.
        if (!sendResult) {
            new DialogYesNo(MyApp.instance.mainActivityWeakRef)
                    .show(
                            "Nie wszystkie zamówienia zostały wysłane!",
                            AlertIcon.ICON_WARNING,
                            null
                    );
        }

        // Closed only when still connected, because the transfer and retry paths may already have
        // lost the connection.
        if (socketRequester.isConnected()) {
            socketRequester.close();
        }
        // The caller gets hasErrors, not sendResult; see the field comment for when it is set.
        return hasErrors;
    }

    /**
     * Returns false as soon as the transfer, split or ordinary-receipt phase fails, leaving the
     * later phases for the next call. Recovery errors are only shown and do not stop the phases.
     * Every later query filters on AWARIA = 0, so a receipt whose earlier request is still
     * unresolved is never sent again here.
     */
    public final boolean sendAllRachunki() throws JSONException {

        // Phase 1: rows with a non-zero AWARIA still hold the request ID of a send whose answer
        // was never handled; column 8 is that ID.
        Cursor rachAwCrs = MyLocalDB.rawQuery("SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY, IL_OSOB," +
                                      " RA.WYS, UWAGI, RA.AWARIA FROM RACHUNKI RA" +
                                      " INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE RA.AWARIA <> 0", null);
        try {
            String err;
            while (rachAwCrs.moveToNext()) {
                // processAwariaRachunek returns null when the row is handled, or a message that is
                // shown here with the table number from column 2.
                if ((err = processAwariaRachunek(rachAwCrs)) != null) {
                    Constant.showAlert("Błąd w przetwarzaniu rachunku awarii (stolik " + rachAwCrs.getInt(2) + "): " + err, AlertIcon.ICON_ERROR, false);
                }
            }
        } finally {
            if (rachAwCrs != null) rachAwCrs.close();
        }

        // Shared by the three sending loops; a false value ends the current loop and the method.
        boolean success = true;

        // Phase 2: receipts with status PRZENIESIONY are sent as table transfers, starting from
        // their current POZ_ST.
        Cursor cursor = MyLocalDB.rawQuery("SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY," +
                                   " RA.POP_ID_ST, RA.POP_POZ_ST FROM RACHUNKI RA" +
                                   " INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE RA.WYS = ? AND AWARIA = 0",
                new String[]{String.valueOf(RachStatus.PRZENIESIONY)});
        try {
            while (success && cursor.moveToNext()) {
                int posStFinal = cursor.getInt(3);
                success = sendTransfer(cursor, posStFinal);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        if (!success) {
            return false;
        }

        ProcessContext ctx = new ProcessContext();
        // Phase 3: PODZIELONY and POLACZONY rows, ordered by status and table so the two rows of
        // each split or merge come next to each other, first one then its partner.
        cursor = MyLocalDB.rawQuery("SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY, UWAGI," +
                                " RA.POP_ID_ST, RA.POP_POZ_ST, RA.WYS, KODY_RACH, IL_OSOB, RA.TYP FROM RACHUNKI RA" +
                                " INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE RA.WYS IN (?, ?) AND AWARIA = 0" +
                                " ORDER BY RA.WYS, ST.NR_ST, RA.POP_POZ_ST, RA.POZ_ST",
                new String[]{String.valueOf(RachStatus.PODZIELONY), String.valueOf(RachStatus.POLACZONY)});
        try {
            // Toggles on every row, so rows 1, 3, 5 are the first of a pair and rows 2, 4, 6 the
            // second; an odd row count leaves the last row treated as a first one.
            boolean isMasterSplit = false;
            while (success && cursor.moveToNext()) {
                isMasterSplit = !isMasterSplit;
                // rows come in pairs; a new pair starts without a previous response
                if (isMasterSplit) {
                    ctx.lastResponse = null;
                }
                success = sendSplitRachunek(cursor, isMasterSplit, ctx);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        if (!success) {
            return false;
        }

        // Phase 4: the order of these five codes must match the five placeholders in the IN clause
        // below.
        ArrayList<String> params = new ArrayList<>();
        params.add(String.valueOf(RachStatus.READY_TO_SEND));
        params.add(String.valueOf(RachStatus.NIGDY_NIE_WYSLANY));
        params.add(String.valueOf(RachStatus.ROZLICZ_NIE_WYSLANY));
        params.add(String.valueOf(RachStatus.ROZLICZ_BUSY));
        params.add(String.valueOf(RachStatus.STOLIK_ZAJETY));

        // With a filter the parameter list grows to six values, matching the extra "?" appended to
        // the SQL.
        String sqlWhereId = "";
        if (rachunekId != null && !rachunekId.isEmpty()) {
            sqlWhereId = " AND RA.ID_R = ?";
            params.add(rachunekId);
        }

        cursor = MyLocalDB.rawQuery("SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY, IL_OSOB," +
                        " RA.WYS, UWAGI, KODY_RACH, RA.NIP, RA.TYP FROM RACHUNKI RA INNER JOIN STOLY ST" +
                        " ON RA.ID_ST = ST.ID_ST WHERE RA.WYS IN (?,?,?,?,?) AND AWARIA = 0" + sqlWhereId,
                params.toArray(new String[0]));

        try {
            while (success && cursor.moveToNext()) {
                // The cursor columns follow the SELECT below: 0 ID_ST, 1 ID_R, 2 NR_ST, 3 POZ_ST,
                // 4 PROBNY, 5 IL_OSOB, 6 WYS, 7 UWAGI, 8 KODY_RACH, 9 NIP, 10 TYP, and
                // buildRachunekJson and sendRachunekWithRetry read them by these indexes.
                JSONObject json = buildRachunekJson(cursor);

                // A receipt holding an article missing from TOWARY stops the whole phase before
                // anything is sent for it.
                if (!addPozycjeToJson(cursor.getString(1), cursor.getInt(2), json.getJSONArray("pozycje"))) {
                    success = false;
                    break;
                }

                success = sendRachunekWithRetry(cursor, json);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        if (!success) {
            return false;
        }

        // Phase 5 runs only for an unfiltered sync: receipts already sent with ROZLICZ_WYSLANY are
        // settled, and then RachunkiPorzadkuj runs.
        if (!filtered) {
            cursor = MyLocalDB.rawQuery("select RA.ID_R, RA.ID_ST,  RA.POZ_ST, RA.WYS from RACHUNKI RA " +
                            " where RA.WYS = ? and AWARIA = 0",
                    new String[]{String.valueOf(RachStatus.ROZLICZ_WYSLANY)});

            try {
                // Every such row is settled whatever the result; settleRachunek reports nothing
                // back to this loop.
                while(cursor.moveToNext()) {
                    settleRachunek(socketRequester,
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            RachStatus.fromCode(cursor.getInt(3)));
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }


            // Callback that RachunkiPorzadkuj uses to show its messages as dialogs on this
            // object's context.
            PorzadkujCallback callback = new PorzadkujCallback() {
                @Override
                public void showMessage(String message, AlertIcon alertIcon) {
                    new DialogYesNo(context).showOkDialog(message, alertIcon, null);
                }

                @Override
                public void showInfo(String message) {
                    new DialogYesNo(context).showOkDialog(message, AlertIcon.ICON_OK, null);
                }
            };
            RachunkiPorzadkuj rachPorack = new RachunkiPorzadkuj(callback);
            // Cleanup reuses the open connection instead of connecting again.
            rachPorack.socketRequester = this.socketRequester;
            if (rachPorack.enabled) {
                if (rachPorack.run()) {
                    callback.showMessage(
                            rachPorack.message,
                            rachPorack.hasWarnings ? AlertIcon.ICON_WARNING : AlertIcon.ICON_INFO);
                } else {
                    callback.showMessage("Porządkowanie rachunków nie powiodło się!", AlertIcon.ICON_ERROR);
                }
            }
        }

        // Reached when no sending phase failed; settlement and cleanup results do not change the
        // return value.
        return true;
    }

    /**
     * Carries the server's answer for the first row of a split or merge pair into the call for its
     * second row.
     */
    private static class ProcessContext {
        public jsonOdpowiedz lastResponse = null;
    }

    /**
     * Sends one row of a split or merge pair as a "Podzial" request and handles the answer through
     * handleRejectedResponse. Returns false to stop the phase on a send or read failure, an
     * invalid or error answer, an unsupported status or a failed position build. The cursor
     * columns are 0 ID_ST, 1 ID_R, 2 NR_ST, 3 POZ_ST, 4 PROBNY, 5 UWAGI, 6 POP_ID_ST, 7
     * POP_POZ_ST, 8 WYS, 9 KODY_RACH, 10 IL_OSOB, 11 TYP.
     */
    public final boolean sendSplitRachunek(
            Cursor cursor,
            boolean isMasterSplit,
            ProcessContext ctx
    ) throws JSONException {

        final int idStolik = cursor.getInt(0);
        final String idRachunek = cursor.getString(1);
        final int stolik = cursor.getInt(2);
        final int popPozSt = cursor.getInt(7);
        final RachStatus status = RachStatus.fromCode(cursor.getInt(8));
        final int ilOsob = cursor.getInt(10);

        String kodyRach;
        JSONArray podzialArr;
        JSONObject jsonObj, podzialObj;

        long awariaTimestamp;

        // cases are RachStatus ordinals
        switch (status.ordinal()) {
            // For the second row of a pair, when the server answered the first row with
            // ODP_RACHUNEK_PRZEJETY_PRZEZ_POS, this row gets status PRZEJETY_PRZEZ_POS locally and
            // is not sent.
            case 5:
                if (!isMasterSplit && ctx.lastResponse == jsonOdpowiedz.ODP_RACHUNEK_PRZEJETY_PRZEZ_POS) {
                    RachunekFun.updateReceiptStatus(idRachunek, RachStatus.PRZEJETY_PRZEZ_POS);
                    return true;
                }
                break;
            // Same condition as above, but this row's data is deleted instead.
            case 6:
                if (!isMasterSplit && ctx.lastResponse == jsonOdpowiedz.ODP_RACHUNEK_PRZEJETY_PRZEZ_POS) {
                    RachunekFun.deleteReceiptData(idRachunek);
                    return true;
                }
                break;
            // Any other status ordinal returns false, which ends the split loop in
            // sendAllRachunki.
            default:
                return false;
        }

        long awariaTs = System.currentTimeMillis();
        // The request ID is the current time in milliseconds plus a random 0 to 999; example:
        // 1000000 ms plus 437 gives ID "1000437", which is stored in AWARIA and sent as ID.
        awariaTimestamp = (long) (Math.random() * 1000.0) + awariaTs;

        jsonObj = new JSONObject();
        podzialObj = new JSONObject();
        jsonObj.put("Podzial", podzialObj);
        podzialObj.put("ID_ST", idStolik);
        podzialObj.put("ID", String.valueOf(awariaTimestamp));
        podzialObj.put("POZ_ST", cursor.getInt(3));
        podzialObj.put("ID_UZ", builder.lineIndex);
        podzialObj.put("KOMP", MyApp.instance.komp);
        podzialObj.put("POP_ID_ST", cursor.getInt(6));
        podzialObj.put("POP_POZ_ST", popPozSt);
        podzialObj.put("PROBNY", cursor.getInt(4));
        podzialObj.put("IL_OSOB", ilOsob);
        podzialObj.put("pozycje", new JSONArray());
        podzialObj.put("UWAGI", cursor.getString(5));
        podzialObj.put("TYP", cursor.getInt(11));

        kodyRach = cursor.getString(9);
        if (kodyRach != null && !kodyRach.isEmpty()) {
            JSONArray kodyArr = new JSONArray();
            kodyArr.put(kodyRach);
            podzialObj.put("KODY_RACH", kodyArr);
        }

        // Fetched back from the object just built, so addPozycjeToJson fills the same array that
        // is serialised in jsonObj.
        podzialArr = jsonObj.getJSONObject("Podzial").getJSONArray("pozycje");

        // Written before the send so that, if the answer is lost, phase 1 of the next run can ask
        // the server about this ID.
        MyLocalDB.execSqlWithArgs("UPDATE RACHUNKI SET AWARIA = ? WHERE ID_R = ?", new Object[]{awariaTimestamp, idRachunek});

        if (addPozycjeToJson(idRachunek, stolik, podzialArr)) {

            if (!socketRequester.send(jsonObj.toString())) {
                Constant.showAlert(
                        "Błąd wysłania (33): problem z WiFi",
                        AlertIcon.ICON_ERROR,
                        false
                );
                hasErrors = true;
                return false;
            }

            JsonReadStatus thisGetStatus = new JsonReadStatus();
            // A failed direct read falls back to RachunekFun.retryGetStatus with the same request
            // ID before the send counts as failed.
            if (socketRequester.readStatus(thisGetStatus)
                    || RachunekFun.retryGetStatus(socketRequester, awariaTimestamp, thisGetStatus, false)) {
                if (!thisGetStatus.isValid()) {
                    Constant.showAlert("Błąd pakietu odpowiedzi (13)", AlertIcon.ICON_ERROR, false);
                    hasErrors = true;
                    return false;
                }
                if (thisGetStatus.isError()) {
                    String errMsg = thisGetStatus.errorCode + " (03): " + thisGetStatus.message;
                    Constant.showAlert(errMsg, AlertIcon.ICON_ERROR, false);
                    hasErrors = true;
                    return false;
                }

                // handleRejectedResponse updates the local status from the answer and always sets
                // hasErrors.
                jsonOdpowiedz odpowiedz = thisGetStatus.odpowiedz;
                handleRejectedResponse(
                        idRachunek,
                        odpowiedz,
                        thisGetStatus.message,
                        thisGetStatus.pozSt,
                        stolik,
                        idStolik
                );
                // Saved only after a valid, non-error answer; the case checks above read it on the
                // next row.
                ctx.lastResponse = thisGetStatus.odpowiedz;
            } else {
                Constant.showAlert("Błąd wysłania (23): problem z WiFi", AlertIcon.ICON_ERROR, false);
                hasErrors = true;
                return false;
            }

            // Reset awaria data
            resetAwaria(1, idRachunek);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Builds the "Rachunek" body without positions from an ordinary-receipt cursor row; the caller
     * fills "pozycje" and sendRachunekWithRetry adds POZ_ST and ID.
     */
    public final JSONObject buildRachunekJson(Cursor cursor) throws JSONException {

        // Sums the *_POP columns over the receipt's positions; handleSentResponse copies the
        // current values into these columns after each accepted send.
        Cursor summary = MyLocalDB.rawQuery("SELECT SUM(ILOSC_POP) AS IL_POP, SUM(WART_JB_POP) AS WART_POP FROM POZRACH WHERE ID_R = ?",
                new String[]{cursor.getString(1)});
        double ilPop, wartPop;
        try {
            summary.moveToFirst();
            ilPop = summary.getDouble(0);
            wartPop = summary.getDouble(1);
        } finally {
            if (summary != null)
                summary.close();
        }

        String serverMobile = Parametry.serverIp;
        JSONObject rootJson = new JSONObject();
        rootJson.put("pozycje", new JSONArray());
        rootJson.put("ROZNICA_WART", wartPop);
        rootJson.put("ROZNICA_IL", ilPop);
        rootJson.put("ID_ST", cursor.getInt(0));
        rootJson.put("POZ_ST", cursor.getInt(3));
        rootJson.put("KOMP", MyApp.instance.komp);
        rootJson.put("ID_UZ", builder.lineIndex);
        rootJson.put("IL_OSOB", cursor.getInt(5));
        // ETAP is always 1 in this request.
        rootJson.put("ETAP", 1);
        rootJson.put("SERVER_MOBILE", serverMobile);
        rootJson.put("PROBNY", cursor.getInt(4));
        rootJson.put("NIP_NABYWCY", cursor.getString(9));
        rootJson.put("TYP", cursor.getInt(10));
        // UWAGI and KODY_RACH are added only when non-empty, and isEmpty is called on them
        // directly, so these columns are expected to be non-null.
        if (!cursor.getString(7).isEmpty()) {
            rootJson.put("UWAGI", cursor.getString(7));
        }

        // The whole KODY_RACH string becomes a single element of the array.
        String kodyRach = cursor.getString(8);
        if (!kodyRach.isEmpty()) {
            JSONArray kodyArr = new JSONArray().put(kodyRach);
            rootJson.put("KODY_RACH", kodyArr);
        }
        return rootJson;
    }

    /**
     * Applies the server's answer to a split or merge row, or to a recovered request for such a
     * row. Callers pass the server's position as stolikPos, the table number as posSt and the
     * table ID as posPop, so the call to updateRachunekStolik below gets the same argument order
     * as the one in reportWifiError.
     */
    public final void handleRejectedResponse(
            String receiptId,
            jsonOdpowiedz odpowiedz,
            String odpowiedzSt,
            int stolikPos,
            int posSt,
            int posPop
    ) {
        hasErrors = true;

        // cases are jsonOdpowiedz ordinals
        switch (odpowiedz.ordinal()) {
            // The receipt row is deleted only when it has no positions left; otherwise its status
            // becomes WYSLANY.
            case 0:
                MyLocalDB.execSqlWithArgs("delete from RACHUNKI where ID_R not in (select ID_R from POZRACH) and ID_R = ?", new Object[]{receiptId});
                RachunekFun.updateReceiptStatus(receiptId, RachStatus.WYSLANY);
                break;
            // With a server position of 0 nothing is changed locally; otherwise the table position
            // the server gave is stored before the status becomes WYSLANY.
            case 2:
                if (stolikPos == 0) {
                    return;
                }
                MyLocalDB.execSqlWithArgs("delete from RACHUNKI where ID_R not in (select ID_R from POZRACH) and ID_R = ?", new Object[]{receiptId});
                if (receiptId == null || receiptId.isEmpty()) {
                    Constant.logMessage("PUSTE ID_R (1)");
                }
                // A blank or non-numeric ID gives -1, which is then passed on to the update.
                int rachId = parseRachunekId(receiptId);
                RachunkiSendRepository.updateRachunekStolik(rachId, posSt, stolikPos, posPop);
                RachunekFun.updateReceiptStatus(receiptId, RachStatus.WYSLANY);
                break;
            case 3:
                RachunekFun.updateReceiptStatus(receiptId, RachStatus.PRZEJETY_PRZEZ_POS);
                break;
            case 14:
                Constant.logMessage(odpowiedzSt +  " (43)");
                break;
            default:
                Constant.logMessage(odpowiedzSt +  " (43-d)");
                break;
        }
    }

    /**
     * Shows the WiFi alert with the caller's tag and marks the run as having errors. attempt above
     * 0 means the position was already raised by earlier retries, so that position is stored
     * locally.
     */
    public final void reportWifiError(String idRachunek, int stolik, int pozStDef, int idSt, int attempt, String callingMethod) {
        Constant.showAlert(
                "Błąd wysłania (21-" + callingMethod + "): problem z WiFi",
                AlertIcon.ICON_ERROR,
                false
        );

        if (idRachunek == null || idRachunek.isEmpty()) {
            Constant.logMessage("PUSTE ID_R (4)");
        }
        if (attempt > 0) {
            int rachId = parseRachunekId(idRachunek);
            RachunkiSendRepository.updateRachunekStolik(rachId, stolik, pozStDef, idSt);
        }

        hasErrors = true;
    }

    /**
     * numerAwarii only tags the log line, which is skipped for 0; the row always gets AWARIA = 0,
     * so it no longer counts as an unresolved request.
     */
    public static void resetAwaria(int numerAwarii, String idRachunekStr) {
        if (numerAwarii != 0) {
            Constant.logMessage("Zeruj numer awarii: " + numerAwarii);
        }
        MyLocalDB.execSqlWithArgs("UPDATE RACHUNKI SET AWARIA = ? WHERE ID_R = ?", new Object[]{0L, idRachunekStr});
    }

    /**
     * Loads the receipt's payment rows from PLAT_RACH into a Rozlicz, has it finish settlement
     * over sr, and archives it only when handleConnection returns true. hasErrors is set in either
     * case.
     */
    public final void settleRachunek(
            SocketRequester sr,
            String idR,
            String idSt,
            String pozSt,
            RachStatus status
    ) {
        Rozlicz r = new Rozlicz(context, status, idR, idSt, pozSt, null);
        Cursor cursor = MyLocalDB.query("PLAT_RACH", new String[]{
                "KWOTA", "ID_FO", "ID_WL", "KURS", "KWOTA_WL", "SZUFLADA"
        }, "id_r = ?", new String[]{idR}, null, null, null);
        try {
            double kwota;

            while (cursor.moveToNext()) {
                int idFP = cursor.getInt(1);
                int idWl = cursor.getInt(2);
                double kurs = cursor.getDouble(3);
                kwota = cursor.getDouble(0);
                double kwotaWl = cursor.getDouble(4);
                boolean szuflada = cursor.getInt(5) == 1;

                // The second and third arguments are always 0 and an empty string, and the sixth
                // is always false, for payments rebuilt from the database.
                FormaPlatP pl = new FormaPlatP(idFP, 0, "", idWl, kurs, false, kwota, kwotaWl, szuflada);
                r.plats.add(pl);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (r.handleConnection(sr)) {
            r.archive();
        }
        hasErrors = true;
    }

    /**
     * Resolves one row left with a non-zero AWARIA by asking the server for the answer to that
     * stored request ID. Returns null when the row was handled and its AWARIA cleared (settlement
     * paths excepted), or a message for the caller's alert. The cursor columns are 0 ID_ST, 1
     * ID_R, 2 NR_ST, 3 POZ_ST, 4 PROBNY, 5 IL_OSOB, 6 WYS, 7 UWAGI, 8 AWARIA.
     */
    public final String processAwariaRachunek(Cursor cursor) throws JSONException {

        final int idStolik = cursor.getInt(0);
        final String idRachunek = cursor.getString(1);
        final int stolik = cursor.getInt(2);
        final int pozSt = cursor.getInt(3);
        final RachStatus rachStatus = RachStatus.fromCode(cursor.getInt(6));
        final long awariaTimestamp = cursor.getLong(8);

        JsonReadStatus thisGetStatus = new JsonReadStatus();
        // The last argument is true here, unlike in the sending paths, which pass false.
        if (RachunekFun.retryGetStatus(socketRequester, awariaTimestamp, thisGetStatus, true)) {
            if (thisGetStatus.isValid()) {
                // A valid error answer releases the receipt: it is settled only for
                // ROZLICZ_WYSLANY and then AWARIA is cleared, so it can be sent again.
                if (thisGetStatus.isError()) {
                    Constant.logMessage("Powtorz_odpowiedz " + awariaTimestamp
                            + " -> ERROR " + thisGetStatus.errorCode + ": "
                            + thisGetStatus.message + " - odblokowanie rachunku"
                    );

                    if (rachStatus == RachStatus.ROZLICZ_WYSLANY) {
                        settleRachunek(socketRequester, idRachunek, String.valueOf(idStolik), String.valueOf(pozSt), rachStatus);
                    }
                    resetAwaria(7, idRachunek);
                    return null;
                }
            } else {
                return "niepoprawna odpowiedź SOGA";
            }

            // cases are RachStatus ordinals
            switch (rachStatus.ordinal()) {
                // These statuses are treated like ordinary receipts; attempt 0 means a "table
                // busy" answer returns false and changes nothing, and the result is not used.
                case 0:
                case 2:
                case 3:
                case 8:
                case 10:
                    handleSentResponse(
                            idRachunek,
                            thisGetStatus.odpowiedz,
                            0,
                            rachStatus,
                            stolik, pozSt,
                            idStolik
                    );
                    resetAwaria(3, idRachunek);
                    break;
                // Split and merge statuses reuse the handler from sendSplitRachunek.
                case 5:
                case 6:
                    handleRejectedResponse(
                            idRachunek,
                            thisGetStatus.odpowiedz,
                            thisGetStatus.message,
                            thisGetStatus.pozSt,
                            stolik,
                            idStolik
                    );
                    resetAwaria(5, idRachunek);
                    break;
                // Transfers pass attempt 0, so a "table busy" answer leaves the status unchanged.
                case 7:
                    if (idRachunek == null || idRachunek.isEmpty()) {
                        Constant.logMessage("PUSTE ID_R (2)");
                    }
                    int rachId = parseRachunekId(idRachunek);
                    handleTransferResponse(
                            rachId,
                            thisGetStatus.odpowiedz,
                            0,
                            stolik,
                            pozSt,
                            idStolik,
                            thisGetStatus.message
                    );
                    resetAwaria(4, idRachunek);
                    break;
                // Settles without calling resetAwaria, so AWARIA stays as it was.
                case 9:
                    settleRachunek(socketRequester, idRachunek, String.valueOf(idStolik), String.valueOf(pozSt), RachStatus.ROZLICZ_WYSLANY);
                    break;
                // Leaves the row as it is, so it is picked up again on the next run.
                case 11:
                    break;
                // Only this branch also shows an alert here; the caller shows the returned message
                // as well.
                default:
                    Constant.showAlert("Błąd w funkcji GetRachunkiAwariaStatus (34): status: " + rachStatus,
                            AlertIcon.ICON_ERROR, false);
                    return "nieobsługiwany stan rachunku: " + rachStatus;
            }
            return null;
        } else {
            // When the server reports that no answer exists for this ID, the request is taken as
            // never processed, and the row is released the same way as on an error answer.
            if (thisGetStatus.odpowiedz == jsonOdpowiedz.ODP_ODPOWIEDZ_NIE_ISTNIEJE) {
                if (rachStatus == RachStatus.ROZLICZ_WYSLANY) {
                    settleRachunek(socketRequester, idRachunek, String.valueOf(idStolik), String.valueOf(pozSt), rachStatus);
                }
                resetAwaria(7, idRachunek);
                return null;
            }
            return "brak odpowiedzi SOGA na pytanie o status transmisji " + awariaTimestamp;
        }
    }

    /**
     * Returns -1 for null, blank or non-numeric input and logs the reason; example: "42" gives 42,
     * while " 42" gives -1 because only the emptiness check trims.
     */
    public static int parseRachunekId(String idRachunek) {
        int rachId = -1;
        String numTxt;
        if (idRachunek != null && !idRachunek.trim().isEmpty()) {
            numTxt = idRachunek;
            try {
                rachId = Integer.parseInt(numTxt);
            } catch (NumberFormatException e) {
                Constant.logMessage("parseIntSafe error: " + numTxt);
            }
        } else {
            Constant.logMessage("parseIntSafe: empty ID_R!");
        }

        return rachId;
    }

    /**
     * Sends a "Przenies" transfer request for a PRZENIESIONY receipt and moves to the next table
     * position when the server answer is not handled. The cursor columns are 0 ID_ST, 1 ID_R, 2
     * NR_ST, 3 POZ_ST, 4 PROBNY, 5 POP_ID_ST, 6 POP_POZ_ST.
     */
    public final boolean sendTransfer(Cursor cursor, int pozSt) throws JSONException {

        String awarieStr;
        final int idStolik = cursor.getInt(0);
        final int rachId = cursor.getInt(1);
        final int stolik = cursor.getInt(2);

        JSONObject przeniesObj;
        JSONObject json;

        // At most seven positions are tried; example: starting at 3, a transfer still answered as
        // "table busy" tries 3 to 9, and at attempt 6 handleTransferResponse moves the receipt
        // back to its previous table.
        for (int attempt = 0; attempt < 7; attempt++) {

            // A new request ID for every attempt, stored in AWARIA before the send so phase 1 can
            // recover it.
            long timestamp = System.currentTimeMillis() + (long) (Math.random() * 1000.0);
            awarieStr = String.valueOf(rachId);
            MyLocalDB.execSqlWithArgs("UPDATE RACHUNKI SET AWARIA = ? WHERE ID_R = ?", new Object[]{timestamp, awarieStr});

            json = new JSONObject();
            przeniesObj = new JSONObject();
            json.put("Przenies", przeniesObj);
            przeniesObj.put("ID_ST", idStolik);
            przeniesObj.put("ID", String.valueOf(timestamp));
            przeniesObj.put("POZ_ST", pozSt);
            przeniesObj.put("POP_ID_ST", cursor.getInt(5));
            przeniesObj.put("POP_POZ_ST", cursor.getInt(6));
            przeniesObj.put("KOMP", MyApp.instance.komp);

            JsonReadStatus thisGetStatus = new JsonReadStatus();
            connectionFailed = false;
            // true ends the loop with success; false retries on the next position
            boolean done = socketRequester.send(json.toString());
            if (done) {
                // The direct read and then retryGetStatus are both tried before an answer counts
                // as missing.
                if (!socketRequester.readStatus(thisGetStatus)
                        && !RachunekFun.retryGetStatus(socketRequester, timestamp, thisGetStatus, false)) {
                    Constant.showAlert(
                            "Błąd odpowiedzi (24): brak danych z serwera",
                            AlertIcon.ICON_ERROR,
                            false
                    );
                    done = false;
                    connectionFailed = true;
                    hasErrors = true;
                } else {
                    done = thisGetStatus.isValid();
                    if (done && !thisGetStatus.isError()) {
                        boolean handled = handleTransferResponse(
                                rachId,
                                thisGetStatus.odpowiedz,
                                attempt,
                                stolik,
                                pozSt,
                                idStolik,
                                thisGetStatus.message
                        );

                        // AWARIA is cleared only after the answer was applied locally; a false
                        // result keeps it set and raises the position.
                        if (handled) {
                            resetAwaria(2, String.valueOf(rachId));
                        } else {
                            done = false;
                        }
                    } else {
                        Constant.showAlert(thisGetStatus.errorCode + " (02): " + thisGetStatus.message, AlertIcon.ICON_ERROR, false);
                        return false;
                    }
                }
            } else {
                connectionFailed = true;
                // After a raised position, the current one is stored locally before the loop
                // stops.
                if (attempt > 0) {
                    RachunkiSendRepository.updateRachunekStolik(rachId, stolik, pozSt, idStolik);
                }
                hasErrors = true;

                Constant.showAlert(
                        "Błąd wysłania (22): problem z WiFi",
                        AlertIcon.ICON_ERROR,
                        false
                );
            }

            if (done) {
                return true;
            }
            // A lost connection stops retrying, since further positions could not be sent either.
            if (connectionFailed) {
                break;
            }
            pozSt++;
        }

        // Reached after a failed connection or when the loop runs out without a handled answer.
        return false;
    }

    /**
     * Adds the receipt's POZRACH rows, in NR_POZ order, to jsonArray as nested objects. Rows with
     * NR_POZ_KOR 0 become main positions, the following article rows go into their "pozycje", and
     * rows without an article go into the "komentarze" of the last article row. Returns false only
     * for an article missing from TOWARY.
     */
    public final boolean addPozycjeToJson(String rachunekId, int stolik, JSONArray jsonArray) throws JSONException {

        Cursor crs1 = MyLocalDB.rawQuery("select NR_POZ, NR_POZ_KOR, DOD, POZ.ID_TW, ID_TW_POP," +
                        "ILOSC, WART_JN, POZ.KOD_VAT, WART_JB, POZ.VAT_P, UPUST_P, ILOSC_POP, POZ.PRIORYTET," +
                        " POZ.ZN_WAGA, POZ.ZN_CENA, POZIOM," +
                        "TW.TYP_TW, TW.KOD_TW, TW.NAZWA_TW,TW.ID_DR,TW.PLU,UWAGI_POZ," +
                        " POZ.ZN_WAGA_POP, TW.ID_VAT, TW.ID_DR_2, WART_NOM_JB," +
                        " ins_auto " +
                        "FROM POZRACH POZ left join TOWARY TW on POZ.ID_TW=TW.ID_TW" +
                        "  Where ID_R = ? order by NR_POZ", new String[]{rachunekId});
        try {
            // The read timeout grows with the number of positions; example: 10 rows give 10 * 3000
            // + 30000 = 60000.
            socketRequester.timeout = crs1.getCount() * 3_000 + 30_000;

            JSONArray komentarzeArr = null;
            JSONArray podPozycjeArr = null;

            while (crs1.moveToNext()) {
                final int idTw = crs1.getInt(3);
                if (idTw != 0) {
                    // Column 16 is TW.TYP_TW from the left join, so null means ID_TW has no TOWARY
                    // row; such a row with NR_POZ -1 is skipped without an alert.
                    if (crs1.isNull(16)) {
                        if (crs1.getInt(0) != -1) {
                            Constant.showAlert("Rachunek (stolik " + stolik + ") zawiera artykuł (ID " + crs1.getInt(3)
                                            + "), którego nie ma w kartotece. Usuń tę pozycję z zamówienia.",
                                    AlertIcon.ICON_ERROR,
                                    false
                            );
                            return false;
                        }
                    } else {
                        JSONObject pozycjaObj = new JSONObject();
                        // A new comment array for each article row, so later comment rows attach
                        // to this position.
                        komentarzeArr = new JSONArray();
                        try {
                            // A failure here is only shown; the position is still added with
                            // whatever fields were set.
                            RachunkiSendJsonBuilder.populateJson(crs1, pozycjaObj);
                        } catch (JSONException e1) {
                            Constant.showAlert(
                                    "Błąd wysłania pozycji. " + e1.getMessage(),
                                    AlertIcon.ICON_ERROR,
                                    false
                            );
                        }
                        pozycjaObj.put("komentarze", komentarzeArr);
                        // NR_POZ_KOR = 0 starts a main position, others are nested in it
                        if (crs1.getInt(1) == 0) {
                            podPozycjeArr = new JSONArray();
                            jsonArray.put(pozycjaObj);
                            pozycjaObj.put("pozycje", podPozycjeArr);
                        } else if (podPozycjeArr != null) {
                            podPozycjeArr.put(pozycjaObj);
                        }
                    }
                } else if (komentarzeArr != null) {
                    // rows without an article are comments to the preceding position
                    komentarzeArr.put(crs1.getString(21));
                }
            }
        } finally {
            if (crs1 != null) {
                crs1.close();
            }
        }
        return true;
    }

    /**
     * Applies the server's answer to a sent ordinary receipt (or a recovered one). Returns false
     * only for a "table busy" answer before the seventh attempt, telling sendRachunekWithRetry to
     * try the next position. The accepted path makes the sent values the new baseline for the next
     * ROZNICA sums.
     */
    public final boolean handleSentResponse(
            String receiptId,
            jsonOdpowiedz odpowiedz,
            int attempt,
            RachStatus currentStatus,
            int stolik,
            int posStDef,
            int idSt
    ) {
        hasErrors = true;

        // cases are jsonOdpowiedz ordinals
        switch (odpowiedz.ordinal()) {
            // Only this ordinal falls through to the local bookkeeping below; every other case
            // returns first.
            case 0:
                break;
            case 2:
                // On the last of seven attempts the receipt gets STOLIK_ZAJETY, or ROZLICZ_BUSY
                // when it was already waiting for settlement, instead of another retry.
                if (attempt == 6) {
                    RachunekFun.updateReceiptStatus(receiptId,
                            currentStatus != RachStatus.ROZLICZ_NIE_WYSLANY && currentStatus != RachStatus.ROZLICZ_BUSY
                                    ? RachStatus.STOLIK_ZAJETY
                                    : RachStatus.ROZLICZ_BUSY);
                    return true;
                }
                return false;
            case 3:
                RachunekFun.updateReceiptStatus(receiptId, RachStatus.PRZEJETY_PRZEZ_POS);
                return true;
            // The final argument true differs from the other alerts here; the receipt still counts
            // as handled.
            case 1:
            case 14:
                Constant.showAlert(
                        "Błąd pakietu odpowiedzi (41): " + odpowiedz,
                        AlertIcon.ICON_ERROR,
                        true
                );
                return true;
            default:
                Constant.showAlert(
                        "Nieznany status (51): " + odpowiedz,
                        AlertIcon.ICON_ERROR,
                        false
                );
                return true;
        }

        // A raised position is stored locally so the receipt keeps the position the server
        // accepted.
        if (attempt > 0) {
            if (receiptId == null || receiptId.isEmpty()) {
                Constant.logMessage("PUSTE ID_R (3)");
            }
            int rachId = parseRachunekId(receiptId);
            RachunkiSendRepository.updateRachunekStolik(rachId, stolik, posStDef, idSt);
        }
        // Positions with a negative NR_POZ are removed once the server has the receipt.
        MyLocalDB.execSqlWithArgs("DELETE FROM POZRACH WHERE NR_POZ < 0 AND ID_R = ?", new String[]{receiptId});
        MyLocalDB.execSqlWithArgs("update POZRACH set UPUST_P_POP=UPUST_P, ILOSC_POP=ILOSC, WART_JB_POP=WART_JB," +
                                " zn_waga_pop=zn_waga, zn_cena_pop=zn_cena where ID_R = ?",
                        new String[]{receiptId});
        // For each article position, the number of comment rows (ID_TW 0) with the same NR_POZ is
        // stored in UWAGI_ILE_POP.
        Cursor crs2 = MyLocalDB.rawQuery("Select nr_poz from POZRACH where id_tw<>0 and id_r = ?",
                new String[]{receiptId});
        try {
            while (crs2.moveToNext()) {
                int nrPoz = crs2.getInt(0);
                Cursor crs3 = MyLocalDB.rawQuery("SELECT COUNT(*) FROM POZRACH " +
                                "WHERE id_tw = 0 AND id_r = ? AND nr_poz = ?",
                        new String[]{receiptId, String.valueOf(nrPoz)});
                try {
                    if (crs3.moveToFirst()) {
                        int ileUwag = crs3.getInt(0);
                        MyLocalDB.execSqlWithArgs("UPDATE POZRACH SET UWAGI_ILE_POP = ? WHERE id_r = ? AND nr_poz = ?",
                                new Object[]{ileUwag, receiptId, nrPoz});
                    }
                } finally {
                    if (crs3 != null) {
                        crs3.close();
                    }
                }
            }
        } finally {
            if (crs2 != null) {
                crs2.close();
            }
        }
        // A receipt left without positions is deleted locally; the status update below then has no
        // row to change.
        MyLocalDB.execSqlWithArgs("delete from RACHUNKI where ID_R not in (select ID_R from POZRACH) and ID_R = ?",
                new Object[]{receiptId});
        RachStatus dbStatus;
        // Receipts sent for settlement move to ROZLICZ_WYSLANY, all others to WYSLANY.
        if (currentStatus != RachStatus.ROZLICZ_NIE_WYSLANY && currentStatus != RachStatus.ROZLICZ_BUSY) {
            dbStatus = RachStatus.WYSLANY;
        } else {
            dbStatus = RachStatus.ROZLICZ_WYSLANY;
        }
        RachunekFun.updateReceiptStatus(receiptId, dbStatus);
        // Settlement starts at once unless silent; otherwise phase 5 of a later unfiltered sync
        // settles the receipt.
        if (dbStatus == RachStatus.ROZLICZ_WYSLANY && !silent) {
            settleRachunek(socketRequester, receiptId, String.valueOf(idSt), String.valueOf(posStDef), dbStatus);
        }
        return true;
    }

    /**
     * Applies the server's answer to a transfer request. Returns false only for a "table busy"
     * answer before the seventh attempt, telling sendTransfer to try the next position.
     */
    public final boolean handleTransferResponse(
            int rachId,
            jsonOdpowiedz odpowiedz,
            int attempt,
            int stolik,
            int posStDef,
            int idSt,
            String odpowiedzSt
    ) {
        hasErrors = true;

        // cases are jsonOdpowiedz ordinals
        switch (odpowiedz.ordinal()) {
            // A raised position is stored before the status becomes WYSLANY.
            case 0:
                if (attempt > 0) {
                    RachunkiSendRepository.updateRachunekStolik(rachId, stolik, posStDef, idSt);
                }
                MyLocalDB.execSqlWithArgs("UPDATE rachunki SET wys = ? WHERE id_r = ?", new Object[]{
                        RachStatus.WYSLANY,
                        rachId
                });
                return true;
            case 3:
            case 8:
                MyLocalDB.execSqlWithArgs("UPDATE rachunki SET wys = ? WHERE id_r = ?", new Object[]{
                        RachStatus.PRZEJETY_PRZEZ_POS,
                        rachId
                });
                return true;
            case 14:
                Constant.showAlert(
                        odpowiedzSt + " (53)",
                        AlertIcon.ICON_ERROR,
                        false
                );
                return true;
            // After the seventh busy answer the receipt is moved back to POP_ID_ST and POP_POZ_ST,
            // with CALY_NR rebuilt from the previous table's NR_ST and that position.
            case 2:
                if (attempt == 6) {
                    Constant.showAlert(
                            "Nieudane przeniesienie - stolik zajęty (43)",
                            AlertIcon.ICON_ERROR,
                            false
                    );

                    Cursor cursor = MyLocalDB.rawQuery(
                            "Select ST.NR_ST, RA.POP_POZ_ST from RACHUNKI RA" +
                                            " inner join STOLY ST on RA.POP_ID_ST=ST.ID_ST where id_r = ?",
                            new String[]{String.valueOf(rachId)}
                    );
                    try {
                        if (cursor.moveToFirst()) {
                            MyLocalDB.execSqlWithArgs(
                                    "UPDATE RACHUNKI SET ID_ST = POP_ID_ST, POZ_ST = POP_POZ_ST," +
                                                    " CALY_NR = ?, WYS = ? WHERE ID_R = ?",
                                    new Object[]{
                                            Kwoty.formatPair(cursor.getInt(0), cursor.getInt(1)),
                                            RachStatus.WYSLANY,
                                            rachId
                                    }
                            );
                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                    return true;
                }
                return false;
            default:
                Constant.showAlert(
                        odpowiedzSt + " (53-d)",
                        AlertIcon.ICON_ERROR,
                        false
                );
                return true;
        }
    }

    /**
     * Sends one ordinary receipt as a "Rachunek" request, raising POZ_ST after each answer
     * handleSentResponse does not accept. Returns false on a failed send or read, or on an invalid
     * or error answer, which stops phase 4.
     */
    public final boolean sendRachunekWithRetry(Cursor cursor, JSONObject json) throws JSONException {

        final String receiptId = cursor.getString(1);
        final RachStatus rachStatus = RachStatus.fromCode(cursor.getInt(6));

        final int stolik = cursor.getInt(2);
        int pozSt = cursor.getInt(3);
        final int idSt = cursor.getInt(0);

        // Seven attempts; example: POZ_ST 2 with busy answers tries 2 to 7 on attempts 0 to 5, and
        // attempt 6 at position 8 sets the busy status and returns true.
        for (int attempt = 0; attempt < 7; attempt++) {

            long awariaTimestamp = System.currentTimeMillis() + (long) (Math.random() * 1000.0);
            MyLocalDB.execSqlWithArgs("UPDATE RACHUNKI SET AWARIA = ? WHERE ID_R = ?", new Object[]{awariaTimestamp, receiptId});

            JsonReadStatus thisGetStatus = new JsonReadStatus();
            // The same json object is reused, so POZ_ST and ID are overwritten on each attempt
            // before it is wrapped again.
            json.put("POZ_ST", pozSt);
            json.put("ID", String.valueOf(awariaTimestamp));

            JSONObject requestData = new JSONObject();
            requestData.put("Rachunek", json);

            if (!socketRequester.send(requestData.toString())) {
                reportWifiError(receiptId, stolik, pozSt, idSt, attempt, "1");
                return false;
            }
            if (socketRequester.readStatus(thisGetStatus)
                    || RachunekFun.retryGetStatus(socketRequester, awariaTimestamp, thisGetStatus, false)) {
                // Both an invalid answer and an error answer stop here without calling a handler,
                // so AWARIA keeps this attempt's ID.
                if (!thisGetStatus.isValid() || thisGetStatus.isError()) {
                    String errMsg = thisGetStatus.errorCode + " (01): " + thisGetStatus.message;
                    Constant.showAlert(errMsg, AlertIcon.ICON_ERROR, false);
                    return false;
                }

                if (handleSentResponse(
                        receiptId,
                        thisGetStatus.odpowiedz,
                        attempt,
                        rachStatus,
                        stolik, pozSt,
                        idSt
                )) {
                    resetAwaria(6, receiptId);
                    return true;
                } else {
                    pozSt++;
                }

            } else {
                // When the server says no answer exists for the ID, the loop goes on with a new ID
                // and the same position instead of failing.
                if (thisGetStatus.odpowiedz != jsonOdpowiedz.ODP_ODPOWIEDZ_NIE_ISTNIEJE) {
                    reportWifiError(receiptId, stolik, pozSt, idSt, attempt, "2");
                    return false;
                }
            }
        }
        // Reached only when every attempt ended in a missing-answer reply; it counts as success,
        // so phase 4 goes on.
        return true;
    }
}
