/*
 * Sends locally stored bills (RACHUNKI rows with their POZRACH items) to the mobile server over
 * one SocketRequester connection as JSON messages, and updates local rows from each reply.
 * sendAllRachunki connects, checks the licence, runs sendRachunkiAwarii and disconnects.
 * sendRachunkiAwarii works in a fixed order: status recovery for rows with nonzero AWARIA, moves
 * (WYS 7), splits and transfers (WYS 4 or 5), ordinary bills, then payments (WYS 21) and
 * reconciliation. Before each send the request timestamp goes both into the JSON "ID" and to
 * RachunekFun.setAwaria. Recovery later passes RA.AWARIA back to requestStatusAgain as that ID,
 * and releaseRachunek runs once a reply has been handled.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;
import pl.aldelin.soga.mobile.definition.jsonOdpowiedz;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;

/**
 * Each instance serves one run: construct it, then call sendAllRachunki, which creates the
 * requester that every instance method except the static helpers relies on.
 */
public class RachunkiWyslijJson {

    /**
     * Used only to open the dialogs of the reconciliation callback.
     */
    public final Context context;
    public final String rachunekId;
    /**
     * True only for a non-null, non-empty id. When true, the ordinary-bill query is limited to
     * that ID_R and the payment and reconciliation phase is skipped.
     */
    public final boolean hasRachunekId;
    /**
     * When true, handleResponse does not settle payments right after a successful WYS 20 or 22
     * bill, so they wait for a WYS 21 pass.
     */
    public final boolean singleMode;
    /**
     * Null until sendAllRachunki runs. addPozycje writes its timeoutSeconds, so calling the send
     * methods earlier fails on a null requester.
     */
    public SocketRequester requester;
    /**
     * Set to true on most server exchanges, successful or failed, and returned by sendAllRachunki
     * as the run's result.
     */
    public boolean sent;

    /**
     * Carries state between consecutive WYS 4/5 rows in one pass: the last target table and
     * position, and the last reply status.
     */
    public static class ProcessContext {
        public int stolId;
        public int pozStol;
        public jsonOdpowiedz lastStatus;

        /**
         * The -1 defaults make the first transfer row always count as a new target. The private
         * constructor limits creation to this class.
         */
        private ProcessContext() {
            this.stolId = -1;
            this.pozStol = -1;
            this.lastStatus = null;
        }
    }

    /**
     * The NOT IN guard removes the bill only when it has no POZRACH items left. idR is
     * concatenated into the SQL, so it must be a numeric string.
     */
    public static void deleteRachunek(String idR) {
        MyLocalDB.execute("delete from RACHUNKI where ID_R not in (select ID_R from POZRACH) and ID_R=" + idR);
    }

    /**
     * CALY_NR is built from the second and third arguments, while ID_ST gets the fourth argument,
     * nrSt. Callers pass their values in differing orders, so check each call site.
     */
    public static void updateRachunekNr(int idR, int idSt, int pozSt, int nrSt) {
        MyLocalDB.execute("update RACHUNKI set CALY_NR='" + Functions.formatPair(idSt, pozSt) + "',ID_ST=" + nrSt + ",POZ_ST=" + pozSt + " where ID_R=" + idR);
    }

    /**
     * Calls setAwaria with 0L, which the recovery query (AWARIA <> 0) does not pick up.
     */
    public static void releaseRachunek(String idR) {
        RachunekFun.setAwaria(idR, 0L);
    }

    public RachunkiWyslijJson(Context context, String rachunekId, boolean singleMode) {
        this.context = context;
        this.rachunekId = rachunekId;
        this.singleMode = singleMode;
        this.hasRachunekId = rachunekId != null && !rachunekId.isEmpty();
        this.sent = false;
    }

    /**
     * Returns sent rather than the phase result, so a run that exchanged anything returns true
     * even when the warning about unsent orders was shown.
     */
    public final boolean sendAllRachunki() {
        this.requester = new SocketRequester();
        if (!this.requester.connect2()) {
            // pozycja bledu w SocketRequester.ConnectError
            switch (requester.lastError.ordinal()) {
                case 1:
                    Constans.showAlert("B\u0142\u0105d po\u0142\u0105czenie z Mobil Serwerem - przekroczono dopuszczalny czas", AlertIcon.ICON_ERROR, false);
                    break;
                case 2:
                    Constans.showAlert(Constans.connectionErrorMessage, AlertIcon.ICON_ERROR, false);
                    break;
                default:
                    Constans.showAlert("B\u0142\u0105d socketu", AlertIcon.ICON_ERROR, false);
                    break;
            }
            return false;
        } else if (!new Licencja().checkLicence(this.requester, false)) {
            this.requester.disconnect();
            return false;
        } else {
            boolean isSuccess = false;
            try {
                // A JSONException from any phase is swallowed and counts as failure, so only the
                // warning alert reports it.
                isSuccess = this.sendRachunkiAwarii();
            } catch (JSONException ignored) {
            }
            if (!isSuccess) {
                Constans.showAlert("Nie wszystkie zam\u00f3wienia zosta\u0142y wys\u0142ane!", AlertIcon.ICON_WARNING, false);
            }
            this.requester.disconnect();
            return this.sent;
        }
    }

    /**
     * Returns false at the first failing move or bill, which skips every later phase. Failed
     * recovery rows and failed payments only raise alerts. The payment and reconciliation step
     * runs only when no single bill id was given.
     */
    public final boolean sendRachunkiAwarii() throws JSONException {
        String column;
        // *** Rachunki awarii
        String query = "SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY, IL_OSOB, RA.WYS, UWAGI, RA.AWARIA " +
                "FROM RACHUNKI RA INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE RA.AWARIA <> 0";
        // Recovery runs first so that bills left with a pending request are resolved before
        // anything new is sent for them. A failing row only raises an alert and the loop goes on.
        try (Cursor cursor = MyLocalDB.database.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                if (!processAwariaRow(cursor)) {
                    Constans.showAlert("B\u0142\u0105d w przetwarzaniu rachunku awarii", AlertIcon.ICON_ERROR, false);
                }
            }
        }

        boolean allRachunkiSent;
        // *** przeniesienia
        query = "SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY, RA.POP_ID_ST, RA.POP_POZ_ST " +
                "FROM RACHUNKI RA INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE RA.WYS = 7 AND AWARIA = 0";
        // Result columns: 0 ID_ST, 1 ID_R, 2 NR_ST, 3 POZ_ST, 4 PROBNY, 5 POP_ID_ST, 6 POP_POZ_ST.
        // POZ_ST is the first position sendPrzeniesienie tries.
        try (Cursor cursor = MyLocalDB.database.rawQuery(query, null)) {
            allRachunkiSent = true;

            // Stops at the first move that returns false. The empty-result case leaves
            // allRachunkiSent true.
            while (allRachunkiSent && cursor.moveToNext()) {
                allRachunkiSent = this.sendPrzeniesienie(cursor, cursor.getInt(3));
            }
        }

        if (!allRachunkiSent) {
            return false;
        } else {
            ProcessContext ctx = new ProcessContext();
            // The ORDER BY puts all WYS 4 rows before WYS 5 and groups them by table and previous
            // position. sendRachunek's ProcessContext depends on that grouping to tell a new
            // target from a repeat.
            query = "SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY, UWAGI, RA.POP_ID_ST, RA.POP_POZ_ST, RA.WYS, KODY_RACH, IL_OSOB, RA.TYP FROM RACHUNKI RA INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE (RA.WYS = 4 OR RA.WYS = 5) AND AWARIA = 0 ORDER BY RA.WYS, ST.NR_ST, RA.POP_POZ_ST, RA.POZ_ST";
            try (Cursor cursor = MyLocalDB.database.rawQuery(query, null)) {
                // One status object is shared by every row, which is why sendRachunek clears its
                // fields after each successful reply.
                JsonReadStatus jsonReadStatus = new JsonReadStatus();
                while (cursor.moveToNext()) {
                    if (!sendRachunek(cursor, ctx, jsonReadStatus)) {
                        return false;
                    }
                }
            }

            // rachunekId is appended to the SQL as is, so it must be numeric.
            column = (!this.hasRachunekId) ? "" : "AND id_r=" + rachunekId;
            query = "SELECT RA.ID_ST, RA.ID_R, ST.NR_ST, RA.POZ_ST, RA.PROBNY, IL_OSOB, RA.WYS, UWAGI, KODY_RACH, RA.NIP, RA.TYP " +
                    "FROM RACHUNKI RA INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE (RA.WYS IN (1,-1,20,22,2)) AND AWARIA = 0 " + column;
            try (Cursor cursor = MyLocalDB.database.rawQuery(query, null)) {
                allRachunkiSent = true;
                while (allRachunkiSent && cursor.moveToNext()) {
                    // Columns here: 0 ID_ST, 1 ID_R, 2 NR_ST, 3 POZ_ST, 4 PROBNY, 5 IL_OSOB, 6
                    // WYS, 7 UWAGI, 8 KODY_RACH, 9 NIP, 10 TYP. addPozycje fills the empty
                    // "pozycje" array that buildRachunekJson created.
                    JSONObject jSONObject = buildRachunekJson(cursor);
                    addPozycje(cursor.getString(1), jSONObject.getJSONArray("pozycje"));
                    allRachunkiSent = sendRachunekWithRetry(cursor, jSONObject);
                }
            }

            if (!allRachunkiSent) {
                return false;
            } else {
                if (!this.hasRachunekId) {
                    SocketRequester requester = this.requester;
                    // Columns: 0 ID_R, 1 ID_ST, 2 POZ_ST, 3 WYS. sendPlatnosci reports nothing
                    // back, so a failed settlement does not stop the loop.
                    String sql = "select RA.ID_R, RA.ID_ST,  RA.POZ_ST, RA.WYS from RACHUNKI RA  where RA.WYS=21 and AWARIA = 0";
                    try (Cursor cursor = MyLocalDB.database.rawQuery(sql, null)) {
                        while (cursor.moveToNext()) {
                            this.sendPlatnosci(requester, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                        }
                    }
                    // Both callbacks show an OK dialog. Errors also use ICON_OK, while showMessage
                    // passes the caller's icon.
                    PorzadkujCallback callback = new PorzadkujCallback() {
                        @Override
                        public void showMessage(String message, AlertIcon icon) {
                            new DialogYesNo(RachunkiWyslijJson.this.context).showOkDialog(message, icon, null);
                        }

                        @Override
                        public void showError(String error) {
                            new DialogYesNo(RachunkiWyslijJson.this.context).showOkDialog(error, AlertIcon.ICON_OK, null);
                        }
                    };
                    RachunkiPorzadkuj porzadkuj = new RachunkiPorzadkuj(callback);
                    // The reconciler reuses the open connection, so this must happen before
                    // sendAllRachunki disconnects.
                    porzadkuj.so = this.requester;
                    if (porzadkuj.serverConfigured) {
                        // Whether reconciliation succeeds or fails, the phase still returns true
                        // once the message is shown.
                        if (porzadkuj.fetchAndCompareBills()) {
                            callback.showMessage(porzadkuj.message, porzadkuj.wasTakenOver ? AlertIcon.ICON_WARNING : AlertIcon.ICON_INFO);
                            return true;
                        }
                        callback.showMessage("Porz\u0105dkowanie rachunk\u00f3w nie powiod\u0142o si\u0119!", AlertIcon.ICON_ERROR);
                        return true;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Sends one WYS 4 or 5 row as a "Podzial" message. It returns false on a send, read or parse
     * failure or a server error, and that stops the pass. The AWARIA stamp is not cleared on those
     * paths, so the next run's recovery query picks the row up. Column 7 (POP_POZ_ST) is the
     * target position tracked in ctx, while column 3 goes out as POZ_ST.
     */
    public final boolean sendRachunek(Cursor cursor, ProcessContext ctx, JsonReadStatus status) throws JSONException {
        // Wysylanie podzialu/przeniesienia rachunku (WYS 4 lub 5)
        long timestamp = System.currentTimeMillis();
        String idR = cursor.getString(1);
        int nrSt = cursor.getInt(2);
        int idSt = cursor.getInt(0);
        int pozStol = cursor.getInt(7);
        // Only WYS 4 takes part in target tracking. WYS 5 rows always get sent.
        boolean isPrzenies = cursor.getInt(8) == 4;
        // Example: rows for ID_ST 5 with POP_POZ_ST 1, 1, 2. The first and third rows are new
        // targets and the second is not.
        boolean isNewTarget = isPrzenies && (idSt != ctx.stolId || pozStol != ctx.pozStol);

        if (isNewTarget) {
            ctx.stolId = idSt;
            ctx.pozStol = pozStol;
        }

        // If the previous reply for the same target was ODP_RACHUNEK_PRZEJETY_PRZEZ_POS, the row
        // is only marked with setWysylka(3) and nothing is sent.
        if (isPrzenies && !isNewTarget && ctx.lastStatus == jsonOdpowiedz.ODP_RACHUNEK_PRZEJETY_PRZEZ_POS) {
            RachunekFun.setWysylka(3, idR);
            return true;
        }

        JSONObject root = new JSONObject();
        JSONObject podzial = new JSONObject();
        root.put("Podzial", podzial);
        podzial.put("ID_ST", idSt);
        podzial.put("ID", String.valueOf(timestamp));
        podzial.put("POZ_ST", cursor.getInt(3));
        podzial.put("ID_UZ", Constans.deviceMode);
        podzial.put("KOMP", Constans.androidId);
        podzial.put("POP_ID_ST", cursor.getInt(6));
        podzial.put("POP_POZ_ST", pozStol);
        podzial.put("PROBNY", cursor.getInt(4));
        int ilOsob = cursor.getInt(10);
        podzial.put("IL_OSOB", ilOsob);
        podzial.put("pozycje", new JSONArray());
        podzial.put("UWAGI", cursor.getString(5));
        podzial.put("TYP", cursor.getInt(11));
        String kodyRach = cursor.getString(9);
        if (kodyRach != null && !kodyRach.isEmpty()) {
            JSONArray kodyArray = new JSONArray();
            kodyArray.put(kodyRach);
            podzial.put("KODY_RACH", kodyArray);
        }

        JSONArray pozycje = root.getJSONObject("Podzial").getJSONArray("pozycje");
        // The stamp is stored before the items are read and the message is sent, so an interrupted
        // exchange can still be recovered by this timestamp.
        RachunekFun.setAwaria(idR, timestamp);
        this.addPozycje(idR, pozycje);

        if (!this.requester.sendJson(root.toString())) {
            Constans.showAlert("B\u0142\u0105d wys\u0142ania (33): problem z WiFi", AlertIcon.ICON_ERROR, false);
            this.sent = true;
            return false;
        }

        // When the direct read fails, the status is requested again by the same timestamp before
        // the exchange counts as failed.
        if (!this.requester.readResponse(status) && !RachunekFun.requestStatusAgain(this.requester, timestamp, status, false)) {
            Constans.showAlert("B\u0142\u0105d wys\u0142ania (23): problem z WiFi", AlertIcon.ICON_ERROR, false);
            this.sent = true;
            return false;
        }

        if (!status.parseStatus()) {
            Constans.showAlert("B\u0142\u0105d pakietu odpowiedzi (13)", AlertIcon.ICON_ERROR, false);
            this.sent = true;
            return false;
        }

        if (status.hasError()) {
            Constans.showAlert(status.errorCode + " (03): " + status.errorMessage, AlertIcon.ICON_ERROR, false);
            this.sent = true;
            return false;
        } else {
            // handlePozycjaResponse receives nrSt in its idSt parameter and idSt in its nrSt
            // parameter.
            this.handlePozycjaResponse(idR, status.status, status.errorMessage, status.position, nrSt, idSt);
            ctx.lastStatus = status.status;
            releaseRachunek(idR);
            // Clears the shared status so that values from this reply cannot leak into the next
            // row's handling.
            status.buffer = "";
            status.errorMessage = "";
            status.errorCode = 0;
            status.position = 0;
            return true;
        }
    }

    /**
     * Builds a Rozlicz from the PLAT_RACH rows of one bill and settles it over the given
     * connection. With no PLAT_RACH rows, settleWith gets the Rozlicz without any added payments.
     */
    public final void sendPlatnosci(SocketRequester socketRequester, String idR, String idSt, String pozSt, int wys) {
        Rozlicz rozlicz = new Rozlicz(wys, idR, idSt, pozSt, null);
        String[] columns = new String[]{"KWOTA", "ID_FO", "ID_WL", "KURS", "KWOTA_WL", "SZUFLADA"};
        String where = "id_r=" + idR;
        try (Cursor cursor = MyLocalDB.database.query("PLAT_RACH", columns, where, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Argument order: ID_FO, 0, "", ID_WL, KURS, false, KWOTA, KWOTA_WL, and SZUFLADA
                // equal to 1 as a flag.
                Rozliczenie.FormaPlatP platP = new Rozliczenie.FormaPlatP(
                        cursor.getInt(1),
                        0,
                        "",
                        cursor.getInt(2),
                        cursor.getDouble(3),
                        false,
                        cursor.getDouble(0),
                        cursor.getDouble(4),
                        cursor.getInt(5) == 1
                );
                rozlicz.payments.add(platP);
            }
        }

        // The local receipt is archived and deleted only after the server accepts the settlement.
        // `sent` is set either way.
        if (rozlicz.settleWith(socketRequester)) {
            ArchiwumRepository.archiwizuj(rozlicz.receiptId, rozlicz.confirmation, ArchiwumRepository.platnosci(rozlicz.payments));
            rozlicz.deleteReceipt();
        }
        this.sent = true;
    }


    /**
     * Appends a bill's items to pozycje in NR_POZ order. A row with ID_TW 0 is a comment attached
     * to the most recent item. A row with NR_POZ_KOR 0 is a top-level item, and any other item row
     * nests under the last top-level item.
     */
    public final void addPozycje(String rachunekId, JSONArray pozycje) throws JSONException {
        String sql = "select NR_POZ, NR_POZ_KOR, DOD, POZ.ID_TW, ID_TW_POP,ILOSC, WART_JN, POZ.KOD_VAT, WART_JB, POZ.VAT_P, UPUST_P, ILOSC_POP, POZ.PRIORYTET, POZ.ZN_WAGA, POZ.ZN_CENA, POZIOM,TW.TYP_TW, TW.KOD_TW, TW.NAZWA_TW,TW.ID_DR,TW.PLU,UWAGI_POZ, POZ.ZN_WAGA_POP, TW.ID_VAT, TW.ID_DR_2, WART_NOM_JB FROM POZRACH POZ left join TOWARY TW on POZ.ID_TW=TW.ID_TW  Where ID_R=" + rachunekId + " order by NR_POZ";
        Cursor cursor = MyLocalDB.database.rawQuery(sql, null);
        JSONArray subPozycje = null;
        JSONArray komentarze = null;

        try {
            // The read timeout grows with the row count. For example, 10 rows give 10*3+30 = 60
            // seconds.
            this.requester.timeoutSeconds = cursor.getCount() * 3 + 30;

            while (cursor.moveToNext()) {
                // Each item row opens a new comment array, so later comment rows attach to this
                // item, nested or not.
                if (cursor.getInt(3) != 0) {
                    JSONObject pozycja = new JSONObject();
                    komentarze = new JSONArray();
                    fillPozycja(cursor, pozycja);

                    // A top-level item starts a fresh sub-item array. Later nested items go there
                    // until the next top-level item.
                    if (cursor.getInt(1) == 0) {
                        subPozycje = new JSONArray();
                        pozycje.put(pozycja);
                        pozycja.put("pozycje", subPozycje);
                    } else if (subPozycje != null) {
                        subPozycje.put(pozycja);
                    }
                    pozycja.put("komentarze", komentarze);
                } else if (komentarze != null) {
                    komentarze.put(cursor.getString(21));
                }
            }
        } finally {
            cursor.close();
        }
    }


    /**
     * Maps one addPozycje row onto the JSON keys. Column indexes follow the select in addPozycje,
     * so both must change together.
     */
    public static void fillPozycja(Cursor cursor, JSONObject pozycja) {
        try {
            pozycja.put("NR_POZ", cursor.getInt(0));
            pozycja.put("NR_POZ_KOR", cursor.getInt(1));
            pozycja.put("DOD", cursor.getInt(2));
            pozycja.put("ID_TW", cursor.getInt(3));
            pozycja.put("ID_TW_POP", cursor.getInt(4));
            pozycja.put("ILOSC", cursor.getDouble(5));
            pozycja.put("WART_JN", cursor.getDouble(6));
            pozycja.put("KOD_VAT", cursor.getString(7));
            pozycja.put("ID_VAT", cursor.getInt(23));
            pozycja.put("WART_JB", cursor.getDouble(8));
            pozycja.put("WART_NOM_JB", cursor.getDouble(25));
            pozycja.put("VAT_P", cursor.getDouble(9));
            pozycja.put("UPUST_P", cursor.getDouble(10));
            // ZN_WAGA and ZN_WAGA_POP are used as indexes into zn_wagaType.values(), so an
            // out-of-range stored value throws ArrayIndexOutOfBoundsException, which the catch
            // below does not handle.
            if ((zn_wagaType.values()[cursor.getInt(13)] == zn_wagaType.WAZONY) &&
                    (zn_wagaType.values()[cursor.getInt(22)] == zn_wagaType.WAZONY_USUNIETY)) {
                // When the item is weighed now and was weighed-removed before, the current ILOSC
                // is sent as ILOSC_POP instead of the stored previous quantity.
                pozycja.put("ILOSC_POP", cursor.getDouble(5));
            } else {
                pozycja.put("ILOSC_POP", cursor.getDouble(11));
            }
            pozycja.put("PRIORYTET", cursor.getInt(12));
            pozycja.put("ZN_WAGA", cursor.getInt(13));
            pozycja.put("ZN_CENA", cursor.getInt(14));
            pozycja.put("POZIOM", cursor.getInt(15));
            pozycja.put("TYP_TW", cursor.getString(16));
            pozycja.put("KOD_TW", cursor.getString(17));
            pozycja.put("NAZWA_TW", cursor.getString(18));
            pozycja.put("ID_DR", cursor.getInt(19));
            pozycja.put("PLU", cursor.getInt(20));
            pozycja.put("ID_DR_2", cursor.getInt(24));
        } catch (JSONException e) {
            Constans.showAlert("B\u0142\u0105d wys\u0142ania pozycji. " + e.getMessage(), AlertIcon.ICON_ERROR, false);
        }
    }

    /**
     * Sends an ordinary bill as a "Rachunek" message. Each try gets a new ID timestamp and AWARIA
     * stamp. A send or read failure sets sent, while a parse or server error returns false without
     * setting it.
     */
    public final boolean sendRachunekWithRetry(Cursor cursor, JSONObject rachunek) throws JSONException {
        // Przy odmowie serwera ponawia na kolejnej pozycji stolika (do 7 prob)
        int pozSt = cursor.getInt(3);
        int idSt = cursor.getInt(0);
        int nrSt = cursor.getInt(2);
        String idR = cursor.getString(1);
        int wys = cursor.getInt(6);

        // Up to 7 tries. Example: starting at POZ_ST 1, if the server refuses twice, the third try
        // (attempt 2) uses position 3.
        for (int attempt = 0; attempt < 7; ++attempt) {
            JsonReadStatus status = new JsonReadStatus();
            rachunek.put("POZ_ST", pozSt);
            long timestamp = System.currentTimeMillis();
            rachunek.put("ID", String.valueOf(timestamp));
            RachunekFun.setAwaria(idR, timestamp);

            JSONObject message = new JSONObject().put("Rachunek", rachunek);

            if (!this.requester.sendJson(message.toString())) {
                Constans.showAlert("B\u0142\u0105d wys\u0142ania (21): problem z WiFi", AlertIcon.ICON_ERROR, false);
                // After a move to a later position, the local numbering is updated to the position
                // just tried before giving up.
                if (attempt > 0) {
                    updateRachunekNr(Integer.parseInt(idR), nrSt, pozSt, idSt);
                }
                this.sent = true;
                return false;
            }

            if (!this.requester.readResponse(status) && !RachunekFun.requestStatusAgain(this.requester, timestamp, status, false)) {
                Constans.showAlert("B\u0142\u0105d wys\u0142ania (21): problem z WiFi", AlertIcon.ICON_ERROR, false);
                if (attempt > 0) {
                    updateRachunekNr(Integer.parseInt(idR), nrSt, pozSt, idSt);
                }
                this.sent = true;
                return false;
            }

            if (!status.parseStatus() || status.hasError()) {
                Constans.showAlert(status.errorCode + " (01): " + status.errorMessage, AlertIcon.ICON_ERROR, false);
                return false;
            }

            // handleResponse returns false only for the occupied-position reply before the last
            // try. At attempt 6 it returns true, so the loop ends there.
            if (this.handleResponse(attempt, wys, nrSt, pozSt, idSt, idR, status.status)) {
                releaseRachunek(idR);
                return true;
            }

            // Reached only when the server refused this position, so the next try uses the
            // following one.
            ++pozSt;
        }

        return true;
    }

    /**
     * Sends a "Przenies" message for a WYS 7 row, trying positions from startPozSt upward for up
     * to 7 tries. Returns false only on a send, read or parse failure or a server error.
     */
    public final boolean sendPrzeniesienie(Cursor cursor, int startPozSt) throws JSONException {
        // Parses the table and bill ids from their string columns, so a non-numeric value throws
        // NumberFormatException.
        int nrSt = Integer.parseInt(cursor.getString(2));
        int idR = Integer.parseInt(cursor.getString(1));
        int idSt = Integer.parseInt(cursor.getString(0));
        int pozSt = startPozSt;

        for (int attempt = 0; attempt < 7; ++attempt, ++pozSt) {
            boolean isSuccess;
            boolean shouldReleaseAwaria;

            long timestamp = System.currentTimeMillis();
            RachunekFun.setAwaria(String.valueOf(idR), timestamp);

            JSONObject root = new JSONObject();
            JSONObject przenies = new JSONObject();
            root.put("Przenies", przenies);
            przenies.put("ID_ST", idSt);
            przenies.put("ID", String.valueOf(timestamp));
            przenies.put("POZ_ST", pozSt);
            przenies.put("POP_ID_ST", cursor.getInt(5));
            przenies.put("POP_POZ_ST", cursor.getInt(6));
            przenies.put("KOMP", Constans.androidId);

            JsonReadStatus status = new JsonReadStatus();
            isSuccess = this.requester.sendJson(root.toString());

            // Covers both a failed send and a failed read whose status re-request also failed.
            // readResponse is not called when the send already failed.
            if (!isSuccess ||
                    (!this.requester.readResponse(status) &&
                            !RachunekFun.requestStatusAgain(this.requester, timestamp, status, false))) {

                if (attempt > 0) {
                    updateRachunekNr(idR, nrSt, pozSt, idSt);
                }

                this.sent = true;
                Constans.showAlert("B\u0142\u0105d wys\u0142ania (22): problem z WiFi", AlertIcon.ICON_ERROR, false);
                shouldReleaseAwaria = true;
                isSuccess = false;
            } else if (!(isSuccess = status.parseStatus()) || status.hasError()) {
                Constans.showAlert(status.errorCode + " (02): " + status.errorMessage, AlertIcon.ICON_ERROR, false);
                shouldReleaseAwaria = true;
                isSuccess = false;
            } else {
                // handleMoveResponse returns true for every reply except an occupied table before
                // attempt 6, including its alert-only cases, so those count as success here.
                if (this.handleMoveResponse(idR, attempt, nrSt, pozSt, idSt, status.errorMessage, status.status)) {
                    shouldReleaseAwaria = false;
                    isSuccess = true;
                } else {
                    // stolik zajety: kolejna proba na nastepnej pozycji, bez zmiany znacznika awarii
                    continue;
                }
            }

            // On failure the timestamp is stored again, which keeps the row for status recovery.
            // On success the marker is cleared through releaseRachunek.
            if (shouldReleaseAwaria) {
                RachunekFun.setAwaria(String.valueOf(idR), timestamp);
            } else {
                releaseRachunek(String.valueOf(idR));
            }

            return isSuccess;
        }

        return false;
    }

    /**
     * Applies a split or transfer reply to the local bill and always sets sent.
     */
    public final void handlePozycjaResponse(String idR, jsonOdpowiedz status, String message, int pozycjaNr, int idSt, int nrSt) {
        this.sent = true;
        // wg pozycji stalej w jsonOdpowiedz, 0 - odpowiedz poprawna
        switch (status.ordinal()) {
            case 0:
                deleteRachunek(idR);
                RachunekFun.setWysylka(0, idR);
                break;
            case 2:
                // An occupied-table reply without a position number leaves the local bill
                // unchanged.
                if (pozycjaNr == 0) return;
                deleteRachunek(idR);
                // The server-given position becomes the bill's POZ_ST, with idSt and nrSt
                // forwarded as this method received them.
                updateRachunekNr(Integer.parseInt(idR), idSt, pozycjaNr, nrSt);
                RachunekFun.setWysylka(0, idR);
                break;
            case 3:
                RachunekFun.setWysylka(3, idR);
                break;
            case 14:
                Constans.showAlert(message + " (43)", AlertIcon.ICON_ERROR, false);
                break;
            default:
                Constans.showAlert(message + " (43-d)", AlertIcon.ICON_ERROR, false);
        }
    }

    /**
     * Applies a move reply and sets sent. Returns false only for an occupied table before the last
     * try, which tells sendPrzeniesienie to try the next position.
     */
    public final boolean handleMoveResponse(int idR, int attempt, int idSt, int pozSt, int nrSt, String message, jsonOdpowiedz odpowiedz) {
        this.sent = true;
        // wg pozycji stalej w jsonOdpowiedz, 0 - odpowiedz poprawna
        switch (odpowiedz.ordinal()) {
            case 0:
                // On a later try the bill's numbering is updated to the position the server
                // accepted.
                if (attempt > 0) {
                    updateRachunekNr(idR, idSt, pozSt, nrSt);
                }
                MyLocalDB.execute("update RACHUNKI set WYS=0 where ID_R=" + idR);
                break;
            case 14:
                Constans.showAlert(message + " (53)", AlertIcon.ICON_ERROR, false);
                break;
            case 2:
                // On the last try the bill goes back to its previous table and position, with
                // CALY_NR rebuilt from that table's NR_ST and POP_POZ_ST.
                if (attempt == 6) {
                    Constans.showAlert("Nieudane przeniesienie - stolik zaj\u0119ty (43)", AlertIcon.ICON_WARNING, false);
                    String query = "Select ST.NR_ST, RA.POP_POZ_ST from RACHUNKI RA inner join STOLY ST on RA.POP_ID_ST=ST.ID_ST where id_r=" + idR;

                    try (Cursor cursor = MyLocalDB.database.rawQuery(query, null)) {
                        if (cursor.moveToFirst()) {
                            MyLocalDB.execute(
                                    "update RACHUNKI set ID_ST=POP_ID_ST,POZ_ST=POP_POZ_ST, CALY_NR='"
                                            + Functions.formatPair(cursor.getInt(0), cursor.getInt(1))
                                            + "',WYS=0 where ID_R=" + idR
                            );
                        }
                        return true;
                    }
                }
                return false;
            // Replies 3 and 8 both mark the bill WYS 3.
            case 3:
            case 8:
                MyLocalDB.execute("update RACHUNKI set WYS=3 where ID_R=" + idR);
                break;
            default:
                Constans.showAlert(message + " (53-d)", AlertIcon.ICON_ERROR, false);
        }
        return true;
    }

    /**
     * Applies an ordinary-bill reply and always sets sent. It returns false only for reply 2
     * before retryCount 6, which tells the caller to retry on the next position.
     */
    public final boolean handleResponse(int retryCount, int wysylka, int rachId, int newPos, int oldPos, String idR, jsonOdpowiedz odpowiedz) {
        this.sent = true;
        // wg pozycji stalej w jsonOdpowiedz, 0 - odpowiedz poprawna
        if (odpowiedz.ordinal() != 0) {
            switch (odpowiedz.ordinal()) {
                case 3:
                    RachunekFun.setWysylka(3, idR);
                    break;
                case 2:
                    if (retryCount == 6) {
                        // At the last try the refused bill is marked 2, or 22 when it was 20 or
                        // 22. Example: WYS 20 becomes 22, WYS 1 becomes 2.
                        int status = (wysylka != 20 && wysylka != 22) ? 2 : 22;
                        RachunekFun.setWysylka(status, idR);
                    } else {
                        return false;
                    }
                    break;
                case 1:
                case 14:
                    // Replies 1 and 14 raise an alert with true as the third argument, while other
                    // failures pass false.
                    Constans.showAlert("B\u0142\u0105d pakietu odpowiedzi (41): " + odpowiedz, AlertIcon.ICON_ERROR, true);
                    break;
                default:
                    Constans.showAlert("Nieznany status (51): " + odpowiedz, AlertIcon.ICON_ERROR, false);
                    break;
            }
        } else {
            // On a success after retries, the bill takes the position that was just accepted.
            if (retryCount > 0) {
                updateRachunekNr(Integer.parseInt(idR), rachId, newPos, oldPos);
            }

            RachunekFun.deleteNegativeItems(idR);
            // Copies the current values into the _POP columns, which later sends use as the
            // previous state, for example the sums in buildRachunekJson.
            MyLocalDB.execute("update POZRACH set UPUST_P_POP=UPUST_P, ILOSC_POP=ILOSC, WART_JB_POP=WART_JB, zn_waga_pop=zn_waga where ID_R=" + idR);


            // For each real item, the matching comment rows (ID_TW 0 with the same NR_POZ) are
            // counted and stored in UWAGI_ILE_POP.
            String query = "Select nr_poz from POZRACH where id_tw<>0 and id_r=" + idR;
            try (Cursor cursor = MyLocalDB.database.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        String subQuery = "Select count(*) from POZRACH where id_tw=0 and id_r=" + idR + " and nr_poz=" + cursor.getInt(0);
                        try (Cursor subCursor = MyLocalDB.database.rawQuery(subQuery, null)) {
                            if (subCursor.moveToFirst()) {
                                MyLocalDB.execute("update POZRACH set UWAGI_ILE_POP=" + subCursor.getInt(0) + " where ID_R=" + idR + " and nr_poz=" + cursor.getInt(0));
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }


            deleteRachunek(idR);

            // Bills sent as 20 or 22 become 21, meaning payments are still pending. All others
            // become 0.
            wysylka = (wysylka == 20 || wysylka == 22) ? 21 : 0;
            RachunekFun.setWysylka(wysylka, idR);
            // oldPos goes out as the table id and newPos as the position, which matches how both
            // callers fill these parameters.
            if (wysylka == 21 && !this.singleMode) {
                sendPlatnosci(this.requester, idR, String.valueOf(oldPos), String.valueOf(newPos), wysylka);
            }
        }

        return true;
    }

    /**
     * Resolves one bill left with a nonzero AWARIA. It asks the server for the status of the
     * request identified by that value, then dispatches by WYS to the same handler a live reply
     * would use. Returns false, without releasing, when the status cannot be fetched or parsed or
     * reports an error.
     */
    public final boolean processAwariaRow(Cursor cursor) throws JSONException {
        // Columns: 0 ID_ST, 1 ID_R, 2 NR_ST, 3 POZ_ST, 4 PROBNY, 5 IL_OSOB, 6 WYS, 7 UWAGI, 8
        // AWARIA. Here stol holds NR_ST and nr_stolu holds ID_ST.
        long seed = cursor.getLong(8);
        String idR = cursor.getString(1);
        int status = cursor.getInt(6);
        int pozycja = cursor.getInt(3);
        int stol = cursor.getInt(2);
        int nr_stolu = cursor.getInt(0);

        JsonReadStatus jsonReadStatus = new JsonReadStatus();
        // The final true argument differs from the false used after a failed live read.
        if (!RachunekFun.requestStatusAgain(this.requester, seed, jsonReadStatus, true) ||
                !jsonReadStatus.parseStatus() || jsonReadStatus.hasError()) {
            return false;
        }

        // The WYS groups -1/1/2 and 20/22 make the same handleResponse call. WYS 0 and any
        // unlisted value end in the alert below and return false.
        switch (status) {
            case -1:
            case 1:
            case 2:
                this.handleResponse(0, status, stol, pozycja, nr_stolu, idR, jsonReadStatus.status);
                releaseRachunek(idR);
                return true;
            case 0:
                // Nieobslugiwane
                break;
            // This branch calls sendPlatnosci without releaseRachunek.
            case 21:
                // Wysylanie poleceń zapłaty.
                this.sendPlatnosci(this.requester, idR, String.valueOf(nr_stolu), String.valueOf(pozycja), status);
                return true;
            // Passes attempt 0, so an occupied-table reply returns false without any restore, and
            // its result is ignored.
            case 7:
                this.handleMoveResponse(Integer.parseInt(idR), 0, stol, pozycja, nr_stolu, jsonReadStatus.errorMessage, jsonReadStatus.status);
                releaseRachunek(idR);
                return true;
            case 4:
            case 5:
                this.handlePozycjaResponse(idR, jsonReadStatus.status, jsonReadStatus.errorMessage, jsonReadStatus.position, stol, nr_stolu);
                releaseRachunek(idR);
                return true;
            case 20:
            case 22:
                this.handleResponse(0, status, stol, pozycja, nr_stolu, idR, jsonReadStatus.status);
                releaseRachunek(idR);
                return true;
        }

        Constans.showAlert("B\u0142\u0105d w funkcji GetRachunkiAwariaStatus (34): status: " + status, AlertIcon.ICON_ERROR, false);
        return false;
    }

    /**
     * Builds the "Rachunek" body from the ordinary-bill row. POZ_ST and ID are set again by
     * sendRachunekWithRetry on every try, and the "pozycje" array is filled by addPozycje.
     */
    public static JSONObject buildRachunekJson(Cursor cursor) throws JSONException {
        double rozniceWart = 0.0;
        double roznicaIl = 0.0;
        String[] idR = new String[]{cursor.getString(1)};

        // The two sums come from the _POP columns of the bill's items and are sent as ROZNICA_IL
        // and ROZNICA_WART. This query binds the id as a parameter.
        try (Cursor mobileCursor = MyLocalDB.database.rawQuery("SELECT SUM(ILOSC_POP) AS IL_POP, SUM(WART_JB_POP) AS WART_POP FROM POZRACH WHERE ID_R = ?", idR)) {
            mobileCursor.moveToFirst();
            roznicaIl = mobileCursor.getDouble(0);
            rozniceWart = mobileCursor.getDouble(1);
        }

        JSONObject rachunekJson = new JSONObject();
        JSONArray pozycje = new JSONArray();
        rachunekJson.put("pozycje", pozycje);
        rachunekJson.put("ROZNICA_WART", rozniceWart);
        rachunekJson.put("ROZNICA_IL", roznicaIl);
        rachunekJson.put("ID_ST", cursor.getInt(0));
        rachunekJson.put("POZ_ST", cursor.getInt(3));
        rachunekJson.put("KOMP", Constans.androidId);
        rachunekJson.put("ID_UZ", Constans.deviceMode);
        rachunekJson.put("IL_OSOB", cursor.getInt(5));
        rachunekJson.put("ETAP", 1);
        rachunekJson.put("SERVER_MOBILE", Parametry.mobileServerIp);
        rachunekJson.put("PROBNY", cursor.getInt(4));
        rachunekJson.put("NIP_NABYWCY", cursor.getString(9));
        rachunekJson.put("TYP", cursor.getInt(10));
        // UWAGI and KODY_RACH are added only when non-empty. KODY_RACH is sent as a one-element
        // array.
        if (!cursor.getString(7).isEmpty()) {
            rachunekJson.put("UWAGI", cursor.getString(7));
        }

        if (!cursor.getString(8).isEmpty()) {
            JSONArray arr = new JSONArray();
            arr.put(cursor.getString(8));
            rachunekJson.put("KODY_RACH", arr);
        }

        return rachunekJson;
    }

}
